/*
 * Checks, under Robolectric, the main activity that AppRunner.start returns. One test checks that
 * the bottom tab bar, with its restaurants tab, is visible and that the action bar shows. The
 * other takes the network away, makes a request, and waits for the offline snackbar to check that
 * its colour is red.
 */
package activities

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AppRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashHandsOverToMainActivityWithItsBottomBar() {
        val main = AppRunner.start()

        val bar = main.findViewById<View>(R.id.holder_bottom_tabs)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(main.getString(R.string.restaurants), main.findViewById<TextView>(R.id.restaurants_tab).text.toString())
        assertTrue(main.supportActionBar!!.isShowing)
    }

    @Test
    fun requestWhileOfflineShowsRedSnackbar() {
        val main = AppRunner.start()
        // Clearing the shadow's active network info makes the connectivity manager report no
        // network, so the cuisines button's request finds the app offline.
        shadowOf(main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

        main.findViewById<View>(R.id.btn_cuisines).performClick()

        var snackbar: TextView? = null
        AppRunner.waitUntil(what = "the offline snackbar") {
            snackbar = findText(main.window.decorView, "No Internet connection")
            snackbar != null
        }
        // The background checked is on the view two levels above the message text, and the cast
        // holds only while that background is a ColorDrawable.
        val background = (snackbar!!.parent.parent as View).background as ColorDrawable
        assertEquals(main.getColor(R.color.red_color), background.color)
    }

    /**
     * Searches the view tree depth first for the first TextView whose text equals text exactly,
     * and returns null when none matches, so waitUntil keeps polling until the snackbar appears.
     */
    private fun findText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
