/*
 * A bound service that keeps location tracking running and passes reports on to one
 * ReportCallback. On creation it registers itself with the LocationInfo singleton, starts location
 * and sets a repeating 30-second timer. Binding puts it in the foreground and returns a
 * LocalBinder, which the client uses to reach the instance and call setCallback. Location fixes
 * and timer ticks both go through one main-looper Handler, so the callback always runs on the main
 * thread. onDestroy clears that queue before detaching from LocationInfo.
 */
package com.torteren.location.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import unnamed.LocationInfo
import unnamed.NotificationHelper
import unnamed.ReportCallback

/**
 *说明:  定位上报服务
 */
class RecordService : Service(), LocationInfo.LocationListener {
    /**
     * Returns the running instance itself, so a client in the same process can call setCallback on
     * it directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): RecordService = this@RecordService
    }

    companion object {
        private const val WHAT_REPORT = 10
        private const val WHAT_SCHEDULE = 11
        private const val DELAY_MILLIS = 30000L
        /**
         * This flag lives in the companion, so it is shared by the process; it is true between
         * onCreate and onDestroy.
         */
        private var running = false

        /**
         * 绑定定位服务
         */
        fun bindService(context: Context, connection: ServiceConnection?) {
            val intent = Intent(context, RecordService::class.java)
            // A null connection throws here. BIND_AUTO_CREATE creates the service on first bind,
            // and that is what runs onCreate and starts location.
            context.bindService(intent, connection!!, Context.BIND_AUTO_CREATE)
        }

        /**
         * 解绑定位服务
         */
        fun unbindService(context: Context, serviceConnection: ServiceConnection) {
            context.unbindService(serviceConnection)
        }

    }

    private var callback: ReportCallback? = null

    /**
     * Returning false lets the Handler's own handleMessage run as well, and here that is the
     * default no-op.
     */
    private val handler = Handler(Looper.getMainLooper()) { message ->
        when (message.what) {
            WHAT_REPORT -> callback?.onLocationUpdated()
            WHAT_SCHEDULE -> {
                callback?.onScheduledReport()
                // Each tick sets up the next one, so onScheduledReport fires every DELAY_MILLIS
                // until cancelSchedule removes the pending message.
                scheduleReport()
            }
        }
        false
    }


    fun register() {
        LocationInfo.getInstance().addLocationListener(this)
        LocationInfo.getInstance().initLocation(this, false)
        LocationInfo.getInstance().startLocation()
    }

    fun setCallback(callback: ReportCallback?) {
        this.callback = callback
    }

    private fun showForegroundNotification() {
        val builder = NotificationHelper.instance.buildSystemNotification()
            .setOngoing(true)
            .setTicker("手机定位")
            .setContentText("上报位置中...")
            .setDefaults(Notification.DEFAULT_ALL)
        val notification = builder.build()
        startForeground(NotificationHelper.getBaseNotificationId(), notification)
    }

    private fun requestReport() {
        // Removing first keeps at most one WHAT_REPORT in the queue. A burst of fixes that arrives
        // before the main looper runs gives a single onLocationUpdated.
        handler.removeMessages(WHAT_REPORT)
        handler.sendEmptyMessage(WHAT_REPORT)
    }

    private fun scheduleReport() {
        // This keeps a single pending tick, so a second call resets the 30-second countdown
        // instead of doubling the rate.
        handler.removeMessages(WHAT_SCHEDULE)

        //延迟上报位置
        handler.sendEmptyMessageDelayed(WHAT_SCHEDULE, DELAY_MILLIS)
    }

    private fun cancelReport() {
        handler.removeMessages(WHAT_REPORT)
    }

    private fun cancelSchedule() {
        handler.removeMessages(WHAT_SCHEDULE)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // The foreground notification starts at bind, not at creation.
        showForegroundNotification()
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        running = true
        register()

        ///延迟上报,每隔30秒调用
        scheduleReport()
    }

    /**
     * The pending messages are removed first, so WHAT_SCHEDULE cannot re-arm after the service is
     * gone, and the location singleton lets go of this service.
     */
    override fun onDestroy() {
        cancelReport()
        cancelSchedule()
        LocationInfo.getInstance().removeListener(this)
        LocationInfo.getInstance().stopLocation()
        running = false
        super.onDestroy()
    }

    /**
     * The coordinates, address and city code are not passed on. The callback only learns that a
     * fix arrived.
     */
    override fun onLocationChanged(latitude: Double, longitude: Double, address: String, cityCode: String) {
        ///上报定位
        requestReport()
    }

    override fun onLocationError(code: Int, errorInfo: String) {
    }

}
