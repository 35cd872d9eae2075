package unnamed

import android.util.Log

/** The analytics service is not rebuilt: events are written to the log. */
object UmengAnalytics {
    fun logEvent(eventId: String) {
        Log.i("UmengAnalytics", eventId)
    }
}
