/*
 * A lazily created singleton that registers two notification channels and produces preset
 * notification builders. The instance is built on first access through Holder, and its init block
 * creates the channels at that moment. On API 26 and above, "other" is registered with importance
 * 1 and no badge, and "system" with importance 4 and a badge; below API 26 nothing is registered.
 * buildNotification presets the app name as title, the current time, and the app logo as both
 * small and large icon. buildSystemNotification picks the "system" channel.
 */
package unnamed

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.torteren.location.App
import com.phonelocationfy.traces.R

class NotificationHelper private constructor() {

    companion object {
        /**
         * 在android 8.0以上，
         * 创建通知时需要传入一个渠道Id值，
         * 同一渠道的通知拥有相同的性质（弹出、声音）
         * 也就是说在系统设置里，可以看到消息的渠道
         * 一般会根据不同的消息类型可能需要设置成不同的渠道
         */
        private var systemChannelId = "system"
        private var systemChannelName = "系统通知"
        private var systemChannelImportance = 4

        private var otherChannelId = "other"
        private var otherChannelName = "其他消息"
        private var otherChannelImportance = 1

        /**
         * Exposed only through getBaseNotificationId.
         */
        private var baseNotificationId = 100

        val instance: NotificationHelper
            get() = Holder.instance

        fun getBaseNotificationId(): Int {
            return  baseNotificationId
        }
    }

    /**
     * The JVM initialises this nested object on first use, so the single instance is created
     * lazily and only once, even with concurrent callers.
     */
    private object Holder {
        val instance: NotificationHelper = NotificationHelper()
    }

    /**
     * Channel registration lives in the constructor, so it runs exactly once, when the singleton
     * is first built.
     */
    init {
        createChannels()
    }

    /**
     * 创建通道
     */
    private fun createChannels() {
        // NotificationChannel exists only from API 26, so earlier versions skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return
        }
        createChannel(otherChannelId, otherChannelName, otherChannelImportance, false)
        createChannel(systemChannelId,systemChannelName,systemChannelImportance,true)
    }

    /**
     * 创建指定 [channelId] 的通道
     * @param channelName 自定义的通道名成
     * @param channelImportance 通道重要程度
     * @param enableBadge 通道是否有角标
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(
        channelId: String,
        channelName: String,
        channelImportance: Int,
        enableBadge: Boolean,
    ) {
        val channel = NotificationChannel(channelId,channelName, channelImportance)
        channel.setShowBadge(enableBadge)
        // Takes its context from App.instance rather than from a caller, so App must already be
        // initialised.
        val notificationManager = App.instance.applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * 构建普通通知
     */
    fun buildNotification(channelId: String?): NotificationCompat.Builder {
        val context = App.instance.applicationContext
        // channelId is asserted with !!, so a null id throws NullPointerException before any
        // builder is made. The title string comes from another module's R class.
        return NotificationCompat.Builder(context, channelId!!)
            .setContentTitle(App.instance.getString(com.qq.e.R.string.app_name))
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.icon_app_logo)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.icon_app_logo))
    }

    /**
     * A shortcut for a builder on the "system" channel, the one registered with a badge and the
     * higher importance.
     */
    fun buildSystemNotification(): NotificationCompat.Builder {
        return buildNotification(systemChannelId)
    }
}
