package activities

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
}
