package unnamed

/** What RecordService calls: on every location change and on the 30 s schedule. */
interface ReportCallback {
    fun onLocationUpdated()
    fun onScheduledReport()
}
