/*
 * Checks the Settings screen: each test opens it through AccountSteps.openSettings and then drives
 * a form or an alert. accountSettings waits until AccountSettingsFragment is the current fragment
 * with a view, so each form read follows the tap that opened it. A save is checked first by its
 * snackbar, waiting it out, and then by the application's state or a direct Networker call. A
 * Networker call reaches the shop without going through the screens.
 */
package fragments

import activities.SplashActivity
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import application.FastFoodApplication
import com.landadex.fastfood.R
import kotlinx.coroutines.runBlocking
import networking.Networker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import support.AccountSteps
import support.AppRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun changesTheNameAndShowsTheEmail() {
        val main = AppRunner.start()
        val email = AppRunner.signInAsNewUser("Ann Old")
        val settings = AccountSteps.openSettings(main)
        // signInAsNewUser returns the new account's e-mail, which Settings must show unchanged.
        assertEquals(email, settings.findViewById<TextView>(R.id.email_txt2).text.toString())
        settings.findViewById<View>(R.id.notifications).performClick()
        // The notifications row only starts the system's app-notification settings, so the check
        // is on the started intent's action.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(main).nextStartedActivity.action)

        settings.findViewById<View>(R.id.change_names_container).performClick()
        val form = accountSettings(main)
        val names = form.findViewById<EditText>(R.id.user_names)
        assertEquals("Ann Old", names.text.toString())
        names.setText("Ann Renamed")
        form.findViewById<Button>(R.id.btn_save).performClick()
        AccountSteps.waitForSnack(main, "Your profile is saved")
        // The snackbar alone does not prove the change, so the wait also checks the name the
        // application holds.
        AppRunner.waitUntil(what = "the new name") { FastFoodApplication.instance.currentUserUserProfile?.names == "Ann Renamed" }
        main.onBackPressed()
        // Going back from the form must land on Settings again with its view rebuilt; the name
        // label and the visible bottom tabs confirm it.
        AppRunner.waitUntil(what = "Settings") { (main.getCurrentFragment() as? SettingsFragment)?.view != null }
        assertEquals("Ann Renamed", main.findViewById<TextView>(R.id.names_txt2).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.holder_bottom_tabs).visibility)

        main.findViewById<View>(R.id.change_email_container).performClick()
        assertEquals(email, accountSettings(main).findViewById<EditText>(R.id.email).text.toString())
    }

    @Test
    fun changesThePasswordAfterRefusingAWrongCurrentOne() {
        val main = AppRunner.start()
        val email = AppRunner.signInAsNewUser()
        AccountSteps.openSettings(main).findViewById<View>(R.id.change_pass_container).performClick()
        val form = accountSettings(main)
        // A wrong current password with matching new ones isolates the current-password check.
        form.findViewById<EditText>(R.id.old_password).setText("not-my-password")
        form.findViewById<EditText>(R.id.new_password).setText("newsecret1")
        form.findViewById<EditText>(R.id.new_password2).setText("newsecret1")
        form.findViewById<Button>(R.id.btn_save).performClick()
        AccountSteps.waitForSnack(main, "The current password is wrong")

        // Only the current password is replaced; the new ones stay filled from the first attempt.
        form.findViewById<EditText>(R.id.old_password).setText(AppRunner.PASSWORD)
        form.findViewById<Button>(R.id.btn_save).performClick()
        AccountSteps.waitForSnack(main, "Your password is changed")
        // Logging in through Networker with the new password shows the change reached the shop,
        // not just the screen.
        assertTrue(runBlocking { Networker.login(email, "newsecret1") }.status)
    }

    @Test
    fun switchesTheLanguageWhichOutlivesLoggingOut() {
        val main = AppRunner.start()
        AccountSteps.openSettings(main).findViewById<View>(R.id.language).performClick()
        assertEquals("Choose a language", AccountSteps.alertText())
        // After btn_cancel the app starts SplashActivity and kills its process, which
        // ShadowProcess records instead of ending the test.
        AccountSteps.alertButton(R.id.btn_cancel)
        assertEquals(SplashActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))

        val again = AppRunner.start()
        // A second start reads the stored language, so the new activity's first locale is English.
        assertEquals("en", again.resources.configuration.locales[0].language)
        AppRunner.signInAsNewUser()
        AccountSteps.openSettings(again).findViewById<View>(R.id.log_out).performClick()
        assertEquals("Do you want to log out?", AccountSteps.alertText())
        AccountSteps.alertButton(R.id.btn_ok)
        AppRunner.waitUntil(what = "the sign-in button") { again.findViewById<View>(R.id.btn_sign_in) != null }
        // Logout leaves isLoggedIn false while the language choice is kept, which the next request
        // checks.
        assertFalse(FastFoodApplication.instance.isLoggedIn())
        // The shop answers in the chosen language.
        assertEquals("Lozenets", runBlocking { Networker.getRegionsByCityId("1") }.regions!!.first { it.id == "11" }.title)
    }

    private fun accountSettings(main: activities.MainActivity): View {
        // After this wait, getCurrentFragment()!! cannot be null, since the wait required an
        // AccountSettingsFragment with a view.
        AppRunner.waitUntil(what = "the account form") { (main.getCurrentFragment() as? AccountSettingsFragment)?.view != null }
        return main.getCurrentFragment()!!.requireView()
    }
}
