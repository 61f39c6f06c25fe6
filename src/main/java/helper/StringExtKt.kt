/*
 * Adds String extensions that bold the first occurrence of a substring, which must be present, and
 * that return a string equal to the receiver.
 */
@file:JvmName("StringExtKt")

package helper

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

fun String.getBoldSpannable(boldPartString: String): SpannableString {
    val styleText = SpannableString(this)
    styleText.setSpan(StyleSpan(Typeface.BOLD), this.indexOf(boldPartString),
        this.indexOf(boldPartString) + boldPartString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return styleText
}

fun String.empty(): String{
    return ""+this
}
