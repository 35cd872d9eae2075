package unnamed

import android.app.Activity
import android.app.Dialog

/** A centred dialog on a transparent window; the content view draws the card. */
class CommonDialog(activity: Activity) : Dialog(activity, com.cssq.base.R.style.NormalDialogStyle)
