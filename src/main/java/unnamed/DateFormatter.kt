package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object DateFormatter {
    /** Parses a server time "yyyy-MM-dd HH:mm:ss"; "" or an unreadable text gives 0. */
    fun parseTime(time: String): Long = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }

    fun formatTime(time: Long): String = DateUtil.format(time)
}
