package unnamed

object TimeFormatter {
    fun format(time: Long): String = DateUtil.format(time)

    fun formatTime(time: Long): String = format(time)
}
