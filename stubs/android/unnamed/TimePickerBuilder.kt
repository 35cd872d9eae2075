// Stand-in for the date-time picker library's builder (Android-PickerView's TimePickerBuilder; the library is not
// served), with the members TrackActivity calls.
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View
import java.util.Calendar
import java.util.Date

class TimePickerBuilder(internal val context: Context, internal val onTimeSelect: (Date, View?) -> Unit) {

    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var textColorCenter: Int? = null
    internal var outSideColor: Int? = null
    internal var contentTextSizeSp = 18
    internal var bgColor = Color.WHITE
    internal var layoutRes = 0
    internal var customLayout: (View) -> Unit = {}
    internal var date: Calendar = Calendar.getInstance()
    internal var onCancel: (View) -> Unit = {}

    /** Which fields have a wheel: year, month, day, hour, minute, second. */
    fun setType(type: BooleanArray) = apply { this.type = type }

    /** The colour of the picked values on the wheels. */
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }

    /** Outside colour: the shade over the screen around the picker (its alpha is used). */
    fun setOutSideColor(color: Int) = apply { outSideColor = color }

    /** Content text size of the wheels, in sp. */
    fun setContentTextSize(sizeSp: Int) = apply { contentTextSizeSp = sizeSp }

    /** Background colour of the picker. */
    fun setBgColor(color: Int) = apply { bgColor = color }

    /** Visible item count of each wheel: Android's NumberPicker always shows three, so the count is not applied. */
    fun setItemVisibleCount(count: Int) = this

    /** The picker's layout, which must hold a LinearLayout @id/timepicker for the wheels; [customLayout] gets its view. */
    fun setLayoutRes(res: Int, customLayout: (View) -> Unit) = apply {
        layoutRes = res
        this.customLayout = customLayout
    }

    /** The date the wheels start at. */
    fun setDate(date: Calendar) = apply { this.date = date }

    /** Runs when the picker is cancelled (back key or a tap outside it). */
    fun addOnCancelClickListener(listener: (View) -> Unit) = apply { onCancel = listener }

    fun build() = TimePickerView(this)
}
