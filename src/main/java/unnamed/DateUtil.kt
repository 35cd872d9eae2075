package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    /** "yyyy-MM-dd HH:mm": the labels and the getUserPosList startTime/endTime format. */
    fun format(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))

    /** Parses a server time "yyyy-MM-dd HH:mm:ss"; "" or an unreadable text gives 0. */
    fun parseTime(time: String): Long = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time)?.time ?: 0L
    } catch (e: ParseException) {
        0L
    }

    /** True when [date] is not older than 6 months before now. */
    fun isWithinHalfYear(date: Date): Boolean {
        val limit = Calendar.getInstance()
        limit.add(Calendar.MONTH, -6)
        return !date.before(limit.time)
    }
}
