/*
 * Builds styled text by applying spans to a range found either from the first occurrence of a
 * substring or from the start up to an index. One variant stacks underline, bold, click and color
 * spans on a single match. Any searched text must occur in the full text.
 */
package helper

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

class SpannableHelper {

    companion object{

        /**
         * Only the first occurrence is styled: for "Hello world" and "world", the span covers 6 to
         * 11.
         */
        fun getSpanString(fullText : String, spanned : String, styleSpan : StyleSpan):Spannable{
            val spannableTitle: Spannable = SpannableStringBuilder(fullText)
            spannableTitle.setSpan(
                styleSpan,
                fullText.indexOf(spanned),
                fullText.indexOf(spanned) + spanned.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            return spannableTitle

        }

        /**
         * index is the exclusive end and must lie within the text length.
         */
        fun getSpanStringFromStartToIndex(fullText : String, index: Int, styleSpan : StyleSpan):Spannable{
            val spannableTitle: Spannable = SpannableStringBuilder(fullText)
            spannableTitle.setSpan(
                styleSpan,
                0,
                index,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            return spannableTitle

        }

        fun getColorSpanStringFromStartToIndex(fullText : String, index: Int, styleSpan :  ForegroundColorSpan):Spannable{
            val spannableTitle: Spannable = SpannableStringBuilder(fullText)
            // Exclusive flags keep text later inserted at either edge out of the color, unlike the
            // inclusive spans above.
            spannableTitle.setSpan(
                styleSpan,
                0,
                index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannableTitle

        }


        /**
         * Mutates and returns the same SpannableString: for "Read the terms" and "terms", all four
         * spans cover 9 to 14. The click span only responds if the TextView uses a link movement
         * method.
         */
        fun getUnderlineBoldLinkSpan(fullText : SpannableString, searchString : String, clickObject : ClickableSpan, color: Int):SpannableString{

            val underlineSpan = UnderlineSpan()
            fullText.setSpan(underlineSpan, fullText.indexOf(searchString), fullText.indexOf(searchString) + searchString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            fullText.setSpan(
                StyleSpan(Typeface.BOLD),
                fullText.indexOf(searchString),
                fullText.indexOf(searchString) + searchString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            fullText.setSpan(clickObject, fullText.indexOf(searchString), fullText.indexOf(searchString) + searchString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            fullText.setSpan(
                ForegroundColorSpan(color),
                fullText.indexOf(searchString),
                fullText.indexOf(searchString) + searchString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            return fullText
        }




    }

}
