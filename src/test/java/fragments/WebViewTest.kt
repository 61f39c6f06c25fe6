/*
 * Checks that the terms link on the sign-in picker opens the terms page. The test finds the single
 * ClickableSpan in the terms text and calls its onClick directly, as a tap on the link would. It
 * then waits for WebViewFragment and checks the WebView's loaded URL and the action-bar title.
 */
package fragments

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.landadex.fastfood.R
import constants.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AccountSteps
import support.AppRunner

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Test
    fun showsTheTermsFromTheSignInChoice() {
        val main = AppRunner.start()
        val terms = AccountSteps.openPicker(main).findViewById<TextView>(R.id.txt_terms_privacy)
        val text = terms.text as Spanned
        // single() also requires exactly one link in the text; a second link would fail the test.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(terms)

        AppRunner.waitUntil(what = "the terms page") { (main.getCurrentFragment() as? WebViewFragment)?.view != null }
        val web = main.getCurrentFragment()!!.requireView().findViewById<WebView>(R.id.webview)
        // lastLoadedUrl records the URL handed to loadUrl without fetching it.
        assertEquals(Constants.TERMS_URL, shadowOf(web).lastLoadedUrl)
        assertEquals("Terms of use", main.supportActionBar!!.title)
    }
}
