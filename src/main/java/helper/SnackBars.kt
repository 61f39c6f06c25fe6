/*
 * Shows a long-duration snackbar on the activity's decor view, with its background taken from a
 * color resource and its message centered.
 */
package helper

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import zendesk.commonui.R

object SnackBars {

        fun showSnackBar(activity: Activity, message: String, backgroundColorId : Int){


            val snackBar : Snackbar = Snackbar.make(activity.window.decorView, message, Snackbar.LENGTH_LONG)
            val color : Int = ContextCompat.getColor(activity, backgroundColorId)
            snackBar.view.setBackgroundColor(color)

            // The snackbar's own text view is found by the snackbar_text id so that its alignment
            // can be changed.
            val textView = snackBar.view.findViewById<TextView>(R.id.snackbar_text)
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER

            snackBar.show()

        }

}
