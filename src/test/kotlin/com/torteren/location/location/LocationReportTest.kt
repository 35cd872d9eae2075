/*
 * Checks location reporting end to end under Robolectric. FedGeocoder stands in for the platform
 * geocoder so each fix gets an address. serviceForBinding creates a RecordService and registers
 * its binder, so MainActivity's bind receives that same instance. fix feeds GPS fixes through the
 * shadow LocationManager, and positionsOf reads back from the test server what a friend would see.
 * Every service created here is kept in services and destroyed after the test.
 */
package com.torteren.location.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.ComponentName
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.phonelocationfy.traces.R
import com.torteren.location.TestServer
import com.torteren.location.befriend
import com.torteren.location.loginUser
import com.torteren.location.repository.bean.LoginInfoModel
import com.torteren.location.service.RecordService
import com.torteren.location.settle
import com.torteren.location.ui.main.MainActivity
import com.torteren.location.waitFor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ServiceController
import unnamed.LocationInfo
import unnamed.UserSession
import java.time.Duration
import java.time.LocalDate
import java.util.Locale

/** The device's geocoding service: every fix resolves to [ADDRESS] (Robolectric's own geocoder knows no addresses). */
@Implements(Geocoder::class)
class FedGeocoder {
    /**
     * Shadows the listener form of getFromLocation: the listener is called at once, on the
     * caller's thread, with one address whose first line is ADDRESS, whatever the coordinates or
     * maxResults.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(mutableListOf(Address(Locale.CHINA).apply { setAddressLine(0, ADDRESS) }))

    companion object {
        const val ADDRESS = "北京市东城区东长安街1号"

        // isPresent is static on Geocoder, so its shadow is a JVM static too; answering true
        // reports geocoding as available.
        @JvmStatic
        @Implementation
        fun isPresent() = true
    }
}

/** MainActivity binds RecordService, which reports this device's fixes to the server; the tabs show the address. */
@RunWith(RobolectricTestRunner::class)
class LocationReportTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every service the test creates, so that stopService can destroy each one afterwards.
     */
    private val services = mutableListOf<ServiceController<RecordService>>()

    /** What Android does for bindService(BIND_AUTO_CREATE): it creates the service and hands its binder to the caller. */
    private fun serviceForBinding(): RecordService {
        val created = Robolectric.buildService(RecordService::class.java).create().also { services += it }.get()
        // From here on, binding to RecordService in this application hands over created's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RecordService::class.java), created.onBind(Intent()))
        return created
    }

    private fun fix(latitude: Double, longitude: Double) =
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 5f
            // Each fix carries the current wall-clock time and an accuracy of 5 m.
            time = System.currentTimeMillis()
        })

    /** [me]'s positions as the friend [viewer] gets them from the server (asked with the viewer's token). */
    private fun positionsOf(me: LoginInfoModel, viewer: LoginInfoModel): JsonArray {
        val day = LocalDate.now()
        // Asks for the whole current day, from 00:00 to 23:59.
        val body = """{"friendId":${me.id},"startTime":"$day 00:00","endTime":"$day 23:59"}"""
        // Sent with the viewer's token, so the server answers as the friend sees it.
        val request = Request.Builder().url("${TestServer.server.url}api/getUserPosList").header("token", viewer.token!!)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // Returns the reply's "data" array; use closes the response.
        return OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject["data"].asJsonArray }
    }

    @Before
    fun server() {
        TestServer.server
    }

    @After
    fun stopService() {
        services.forEach { it.destroy() }
    }

    @Test
    @Config(shadows = [FedGeocoder::class])
    fun fixIsReportedOnChangeAndEvery30sAndTheTabsShowItsAddress() {
        val friend = loginUser()
        val me = loginUser()
        befriend(me, friend)
        UserSession.saveLoginInfo(me)
        // Permissions are granted before the service and the activity start.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val recordService = serviceForBinding()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity must hold the very instance registered above, which shows it bound the
        // service.
        waitFor { main.recordService === recordService }
        val notification = shadowOf(recordService).lastForegroundNotification
        assertEquals("上报位置中...", shadowOf(notification).contentText)

        fix(39.9087, 116.3975)
        // Polls the server until the first fix appears there.
        waitFor { positionsOf(me, friend).size() == 1 }
        val reported = positionsOf(me, friend)[0].asJsonObject["content"].asJsonObject
        assertEquals(FedGeocoder.ADDRESS, reported["address"].asString)
        assertEquals(39.9087, reported["lat"].asDouble, 1e-6)
        assertEquals(116.3975, reported["lng"].asDouble, 1e-6)
        assertEquals(FedGeocoder.ADDRESS, main.findViewById<TextView>(R.id.address_text).text.toString())
        val notice = main.findViewById<TextView>(R.id.tv_notice)
        // The notice names the friend by mobile and the address resolved for the fix.
        waitFor { notice.text.toString() == "您将向您的好友【${friend.mobile}】发送通知，你已到达【${FedGeocoder.ADDRESS}】" }

        // With no new fix, moving the main looper 30 s on is enough to produce the second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        waitFor { positionsOf(me, friend).size() == 2 }

        // once destroyed, the service takes no more fixes, also when a new one starts the location source again
        services.removeAt(0).destroy()
        // The new service is tracked as well; it is not bound to MainActivity.
        services += Robolectric.buildService(RecordService::class.java).create()
        fix(39.91, 116.4)
        settle()
        // The count stays at two: the destroyed service reported nothing for the new fix.
        assertEquals(2, positionsOf(me, friend).size())
    }
}
