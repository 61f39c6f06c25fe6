package helper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Turns the day keys of a restaurant's delivery and working hours ("Mon" .. "Sun", the short
 * English names that MenuFragment also builds with SimpleDateFormat("EEE", Locale.ENGLISH)) into
 * full day names.
 */
object DayOfWeeksMapper {

    private val days = mapOf(
        "Mon" to Calendar.MONDAY,
        "Tue" to Calendar.TUESDAY,
        "Wed" to Calendar.WEDNESDAY,
        "Thu" to Calendar.THURSDAY,
        "Fri" to Calendar.FRIDAY,
        "Sat" to Calendar.SATURDAY,
        "Sun" to Calendar.SUNDAY
    )

    /**
     * The full name of the day in the given locale, e.g. "Mon" with Locale.US gives "Monday". A key
     * that is no known day comes back unchanged.
     */
    fun parseDayOfWeek(key: String, locale: Locale): String {
        val day = days[key] ?: return key
        val calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, day) }
        return SimpleDateFormat("EEEE", locale).format(calendar.time)
    }
}
