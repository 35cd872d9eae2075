package unnamed

/**
 * MainActivity's side of [ReportCallback]: a location change uploads; the 30 s schedule (RecordService's
 * "延迟上报位置") uploads the last fix again and refreshes unread.
 */
interface RecordServiceCallback : ReportCallback {
    fun onUploadLocation()
    fun onRefreshUnread()

    override fun onLocationUpdated() = onUploadLocation()

    override fun onScheduledReport() {
        onUploadLocation()
        onRefreshUnread()
    }
}
