package com.torteren.location

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

/** The stub backend, one for the whole test run; the app is pointed at it through the api.base.url setting. */
object TestServer {
    val server: StubServer by lazy { StubServer(0).apply { start(); System.setProperty("api.base.url", url) } }
}

/**
 * Runs the main looper until [done] holds, for up to [timeoutMs] of real time (network answers come from
 * other threads). With [stepMs] the looper's clock also moves on by that much each round.
 */
fun waitFor(timeoutMs: Long = 10_000, stepMs: Long = 0, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    val looper = shadowOf(Looper.getMainLooper())
    while (true) {
        if (stepMs > 0) looper.idleFor(Duration.ofMillis(stepMs)) else looper.idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}

/** Lets the app run for [realMs] of real time (its looper clock moving 100 ms a round), for answers that nothing waits on. */
fun settle(realMs: Long = 1500) {
    runCatching { waitFor(realMs, 100) { false } }
}

/** The texts of the visible TextViews under [view], in layout order. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.texts() = visibleTexts(window.decorView)

/** The dialog shown last, if still showing. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Taps the view with [text] inside [root]. */
fun clickText(root: View, text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text?.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    var view = checkNotNull(find(root)) { "no view with text $text" }
    while (!view.isClickable && view.parent is View) view = view.parent as View // a tap lands on the clickable holder
    view.performClick()
}

/** A fresh tourist through the app's own call (as the splash screen makes one); that session stays logged in. */
fun loginTourist(): com.torteren.location.repository.bean.LoginInfoModel = kotlinx.coroutines.runBlocking {
    TestServer.server
    settle(300) // answers still in flight for an earlier test's screens land before this session is set
    unnamed.NetRepository().doRegisterTourist().data().also { unnamed.UserSession.saveLoginInfo(it) }
}

/** The payload of a successful call (fails the test with the server's message otherwise). */
fun <T> com.cssq.base.net.Result<T>.data(): T =
    (this as? com.cssq.base.net.Result.Success)?.data ?: error("call failed: $this")

private var mobileSeq = java.util.Random().nextInt(90_000_000)

/** A mobile number no other user of this test run has. */
fun newMobile(): String = "139%08d".format(mobileSeq++)

/**
 * A tourist who binds [mobile] with the SMS code the server logged, through the app's repository calls;
 * that user stays logged in (UserSession), as after SMS login.
 */
fun loginUser(mobile: String = newMobile()): com.torteren.location.repository.bean.LoginInfoModel = kotlinx.coroutines.runBlocking {
    val repository = unnamed.NetRepository().also { TestServer.server }
    settle(300) // as in loginTourist
    unnamed.UserSession.saveLoginInfo(repository.doRegisterTourist().data())
    repository.sendVerifyCode(hashMapOf("mobile" to mobile)).data()
    repository.doRegisterByMobile(hashMapOf("mobile" to mobile, "verifyCode" to TestServer.server.lastSmsCode(mobile)))
        .data().also { unnamed.UserSession.saveLoginInfo(it) }
}

/**
 * The logged-in user buys the first VIP plan: the test's own paid billing call, then the member info is
 * refreshed as the Mine tab does it (getCenterInfo -> UserSession.saveMemberInfo).
 */
fun buyVip(activity: Activity) {
    kotlinx.coroutines.runBlocking {
        val order = unnamed.NetRepository().buyVipAli(hashMapOf("vipConfigId" to 1, "oaid" to "")).data()
        com.alipay.sdk.app.PayTask.setTestPaid(true)
        try {
            com.alipay.sdk.app.PayTask(activity).payV2(order.applyPayStr!!, true)
        } finally {
            com.alipay.sdk.app.PayTask.setTestPaid(false)
        }
    }
    com.torteren.location.ui.mine.viewmodel.MineFragmentViewModel().getUserInfo()
    waitFor { unnamed.UserSession.isVip() }
}

/** [a] and [b] become friends through the app's calls (request, then agree); [b] stays logged in. */
fun befriend(a: com.torteren.location.repository.bean.LoginInfoModel, b: com.torteren.location.repository.bean.LoginInfoModel) =
    kotlinx.coroutines.runBlocking {
        val repository = unnamed.NetRepository()
        unnamed.UserSession.saveLoginInfo(a)
        repository.addFriend(hashMapOf("phone" to b.mobile!!)).data()
        unnamed.UserSession.saveLoginInfo(b)
        val request = repository.getNotifyList(hashMapOf("page" to 0, "pageSize" to 100, "type" to 2)).data().data!!
            .first { it.from_id.toString() == a.id && it.is_agree == 0 }
        repository.agreeFriend(hashMapOf("id" to request.id!!, "isAgree" to 1)).data()
    }

/** The text of the latest toast, whether made by Toast.makeText or by DoKit's ToastUtils (a custom view holding the text). */
fun latestToast(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    val toast = org.robolectric.shadows.ShadowToast.getLatestToast() ?: return null
    @Suppress("DEPRECATION")
    return toast.view?.let { visibleTexts(it).joinToString("") }?.ifEmpty { null } ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
}

/** MainActivity for the logged-in user, as the splash opens it once the first-launch agreement and guide were seen. */
fun launchMain(): org.robolectric.android.controller.ActivityController<com.torteren.location.ui.main.MainActivity> {
    com.cssq.base.util.MMKVUtil.save("has_show_agreement", true)
    com.cssq.base.util.MMKVUtil.save("is_touch_guide_dialog", true)
    return Robolectric.buildActivity(com.torteren.location.ui.main.MainActivity::class.java).setup()
}

/** Checks that the confirm dialog on top (DialogHelper's common one) shows [text], and taps its confirm button. */
fun confirmDialog(text: String) {
    val dialog = checkNotNull(shownDialog()) { "no dialog shown" }
    check(text in visibleTexts(dialog.window!!.decorView)) { "the dialog shows ${visibleTexts(dialog.window!!.decorView)}" }
    dialog.findViewById<View>(com.phonelocationfy.traces.R.id.ll_sure).performClick()
}

private val toastsRead = java.util.Collections.newSetFromMap(java.util.WeakHashMap<android.widget.Toast, Boolean>())
private val toastText = org.robolectric.shadows.ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }

/**
 * Waits for a toast [text] not found here before (the looper clock moving on meanwhile), so that a later toast,
 * such as one for an earlier test's screens, does not hide it.
 */
fun waitToast(text: String) {
    val toasts = shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<App>()).shownToasts
    waitFor(stepMs = 100) {
        toasts.firstOrNull { it !in toastsRead && toastText.get(shadowOf(it))?.toString() == text }?.let { toastsRead.add(it) } ?: false
    }
}
