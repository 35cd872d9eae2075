/*
 * Tests the tools tab's entries and the screens they start. tapEntry puts a fresh ToolFragment in
 * a plain FragmentActivity, taps one entry and returns the intent recorded by the shadow; tests
 * pass that intent to the target activity. The host activity is reused for the whole test and
 * destroyed in tearDown. Buttons on these screens ignore taps that follow an earlier one too
 * closely, so later() moves the main looper clock 600 ms ahead between taps. Playback, saving and
 * the QR image are checked through Robolectric shadows and ZXing.
 */
package com.torteren.location.tool

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.phonelocationfy.traces.R
import com.torteren.location.databinding.FragmentToolBinding
import com.torteren.location.buyVip
import com.torteren.location.latestToast
import com.torteren.location.loginTourist
import com.torteren.location.loginUser
import com.torteren.location.shownDialog
import com.torteren.location.texts
import com.torteren.location.ui.home.activity.EmergencyActivity
import com.torteren.location.ui.login.activity.SmsLoginActivity
import com.torteren.location.ui.tool.ToolFragment
import com.torteren.location.ui.tool.activity.CreateQrActivity
import com.torteren.location.ui.tool.activity.KnowActivity
import com.torteren.location.ui.tool.activity.MockAlarmActivity
import com.torteren.location.ui.vip.VipActivity
import com.torteren.location.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.time.Duration

/** The tools tab and its screens. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built by the first tapEntry and reused, so later taps replace the fragment instead of
     * building a new host.
     */
    private var host: ActivityController<FragmentActivity>? = null

    @After
    fun tearDown() {
        host?.destroy() // the tab listens on EventBus, which outlives the test
    }

    /** Taps an entry of the tools tab and returns the screen it starts. */
    private fun tapEntry(entry: (FragmentToolBinding) -> View): Intent {
        val controller = host ?: Robolectric.buildActivity(FragmentActivity::class.java).setup().also { host = it }
        val tab = ToolFragment()
        // commitNow attaches the fragment at once, so its binding exists before the tap.
        controller.get().supportFragmentManager.beginTransaction().replace(android.R.id.content, tab).commitNow()
        entry(tab.mDataBinding).performClick()
        // Returns null if the tap started nothing; callers dereference the result.
        return shadowOf(controller.get()).nextStartedActivity
    }

    /** Lets the debounced buttons take the next tap. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /**
     * Tells the icons apart by the drawable resource each was created from.
     */
    private fun ImageView.iconRes() = shadowOf(drawable).createdFromResId

    @Test
    fun alarmSirenLoopsUntilTheSecondTap() {
        // a sound that can't be loaded: the tap leaves the siren off
        val intent = tapEntry { it.secondToolLayout }
        // No media info is registered yet, so the shadow player cannot load the sound and the
        // siren stays off.
        val silent = Robolectric.buildActivity(MockAlarmActivity::class.java, intent).setup().get().mDataBinding.ivPlay
        silent.performClick()
        assertEquals(R.drawable.icon_mock_alarm_close, silent.iconRes())

        // Registers a 3000 ms sound with no preparation delay for the raw resource URI, so a
        // player given that URI can load and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.mock_clock}"),
            ShadowMediaPlayer.MediaInfo(3000, 0))
        val players = mutableListOf<MediaPlayer>()
        // Every player the screen creates is collected, so the test can inspect the one in use.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val screen = Robolectric.buildActivity(MockAlarmActivity::class.java, intent).setup().get()
        val play = screen.mDataBinding.ivPlay
        assertEquals(R.drawable.icon_mock_alarm_close, play.iconRes())
        play.performClick()
        waitFor { play.iconRes() == R.drawable.icon_mock_alarm_open }
        val player = players.single()
        // single() also asserts that the tap created exactly one player.
        assertTrue(player.isPlaying && player.isLooping)
        later()
        play.performClick()
        waitFor { play.iconRes() == R.drawable.icon_mock_alarm_close }
        // The END state after the second tap means the player was released, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun qrMakerChecksTheInputThenShowsAndSavesTheCode() {
        val screen = Robolectric.buildActivity(CreateQrActivity::class.java, tapEntry { it.rightLayout }).setup().get()
        val binding = screen.mDataBinding
        // Waits out the debounce, taps create and returns the toast that the tap produced.
        fun submit(): String? {
            later()
            binding.stvCreateQr.performClick()
            return latestToast()
        }
        assertEquals("姓名不能为空", submit())
        binding.etName.setText("张三")
        assertEquals("手机号不能为空", submit())
        binding.etPhone.setText("12345678901")
        // An 11-digit number can still fail the phone check.
        assertEquals("请输入正确的手机号", submit())
        // Invalid input must not open the result dialog.
        assertNull(shownDialog())
        binding.etPhone.setText("13812345678")
        binding.etAddress.setText("北京")
        submit()
        val dialog = shownDialog()!!
        val qr = (dialog.findViewById<ImageView>(R.id.qrcode_image).drawable as BitmapDrawable).bitmap
        // Copies the bitmap into ARGB ints, the form that RGBLuminanceSource takes.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // The decoded text lists each field with its label, one per line, including the empty
        // message line.
        assertEquals("姓名：张三\n电话:13812345678\n居住地址:北京\n留言:\n",
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text)
        // Saving: the image goes into the Pictures collection of MediaStore.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val resolver = shadowOf(screen.contentResolver)
        val image = ByteArrayOutputStream()
        // The shadow resolver answers the first insert with id 1; the image is written to that item.
        resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), image)
        later()
        dialog.findViewById<View>(R.id.stv_save).performClick()
        assertEquals("保存成功", latestToast())
        // A PNG file starts with byte 0x89 followed by the ASCII letters "PNG", so bytes 1 to 3
        // confirm the format.
        assertEquals("PNG", String(image.toByteArray(), 1, 3))
        // single() also asserts that the save made exactly one insert.
        assertEquals("image/png", resolver.insertStatements.single().contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
    }

    @Test
    fun safetyTipsListShows() {
        val screen = Robolectric.buildActivity(KnowActivity::class.java, tapEntry { it.firstToolLayout }).setup().get()
        // The content layout holds exactly four children.
        assertEquals(4, screen.mDataBinding.llContent.childCount)
        assertTrue(screen.texts().contains("02、点击生成二维码点击生成二维码，并保存到本地相册"))
    }

    @Test
    fun emergencyEntryGoesThroughTheLoginAndVipGates() {
        // A tourist is sent to SMS login, a logged-in user without VIP is sent to the VIP page,
        // and a VIP reaches the emergency screen. Each tapEntry builds a new tab that reads the
        // current session.
        loginTourist()
        assertEquals(SmsLoginActivity::class.java.name, tapEntry { it.thirdToolLayout }.component!!.className)
        loginUser()
        assertEquals(VipActivity::class.java.name, tapEntry { it.thirdToolLayout }.component!!.className)
        buyVip(host!!.get())
        assertEquals(EmergencyActivity::class.java.name, tapEntry { it.thirdToolLayout }.component!!.className)
    }
}
