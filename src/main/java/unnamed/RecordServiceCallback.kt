package unnamed

/** MainActivity's side of [ReportCallback]: a location change uploads, the schedule refreshes unread. */
interface RecordServiceCallback : ReportCallback {
    fun onUploadLocation()
    fun onRefreshUnread()

    override fun onLocationUpdated() = onUploadLocation()

    override fun onScheduledReport() = onRefreshUnread()
}
