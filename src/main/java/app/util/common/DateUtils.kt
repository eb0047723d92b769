package app.util.common

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /** One month before today (the default start of a date range). */
    fun getDefaultStartDate(): Date = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time

    /** Today (the default end of a date range). */
    fun getDefaultEndDate(): Date = Date()

    /** "yyyy-MM-dd". */
    fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)

    /** Parses date with pattern; throws java.text.ParseException when it does not match. */
    fun parse(date: String?, pattern: String): Date =
        SimpleDateFormat(pattern, Locale.getDefault()).parse(date ?: "")!!
}
