package common.util.core

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The days on which the phone was charging (the charging screen records every reading it gets),
 * kept in Preferences as "yyyy-MM-dd" dates joined by commas.
 */
object CalendarData {
    private const val KEY = "charge_days"

    private fun format() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private fun recorded(): List<String> = Preferences.getString(KEY).split(",").filter { it.isNotEmpty() }

    fun record(timeMillis: Long, percent: Int) {
        val day = format().format(Date(timeMillis))
        val days = recorded()
        if (day !in days) {
            Preferences.putString(KEY, (days + day).joinToString(","))
        }
    }

    /** Day numbers (1..31) recorded in the current month, in the order they were recorded. */
    fun getDays(): List<Int> {
        val month = SimpleDateFormat("yyyy-MM", Locale.US).format(Calendar.getInstance().time)
        return recorded().filter { it.startsWith("$month-") }.map { it.substring(8).toInt() }
    }
}
