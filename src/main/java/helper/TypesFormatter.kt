/*
 * Turns second-based timestamps into formatted dates and numbers into two-decimal amounts, and
 * falls back to an empty string when formatting fails.
 */
package helper

import android.text.format.DateFormat
import java.util.Calendar
import java.util.Locale

object TypesFormatter {
    fun timeStampToString(
        timestamp: Long?,
        format: String = "dd/MM/yyyy HH:mm"
    ): String {
        if(timestamp == null) return ""
        return try {
            val calendar: Calendar = Calendar.getInstance(Locale.getDefault()).apply {
                // Seconds are scaled to milliseconds, so 86400 gives 02/01/1970 00:00 when the
                // default zone is UTC.
                timeInMillis = timestamp * 1000L
            }
            DateFormat.format(format, calendar).toString()

        } catch (e: Exception) {
            ""
        }
    }

    fun numberFormatToCurrency(number: Any?,currencySymbol: String = ""): String {
        val stringOfCurrency = numberFormat(number)
        return if(currencySymbol.isNotEmpty()){
            stringOfCurrency + currencySymbol
        }else{
            stringOfCurrency
        }.replace(",",".")
    }
    private fun numberFormat(number: Any?): String {
        var formatted = ""
        try {
            when {
                // Types other than Double, Float, Int and String, such as Long, match no branch
                // and return an empty string.
                number == null || number == 0 -> {
                    formatted = String.format("%.2f", 0.0)
                }
                number is Double || number is Float || number is Int -> {
                    formatted = String.format("%.2f", number)
                }
                number is String -> {
                    formatted = String.format("%.2f", number.toDouble())
                }
            }
        } catch (e: NumberFormatException) {
            // an unparsable string yields an empty result
        }
        return formatted
    }
}
