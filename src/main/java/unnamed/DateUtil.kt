package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    /** "yyyy-MM-dd HH:mm": the labels and the getUserPosList startTime/endTime format. */
    fun format(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time))

    /** True when [date] is not older than 6 months before now. */
    fun isWithinHalfYear(date: Date): Boolean {
        val limit = Calendar.getInstance()
        limit.add(Calendar.MONTH, -6)
        return !date.before(limit.time)
    }
}
