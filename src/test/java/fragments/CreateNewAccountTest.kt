/*
 * Tests the account-creation form reached from the sign-in picker. A fresh address signs the user
 * in and lands on the restaurant list. An address already in use is refused with an alert and no
 * session. A reply arriving after the activity was recreated must not crash the app. Each test
 * fills the same three fields before tapping create, then reads the outcome from the application
 * singleton.
 */
package fragments

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import application.FastFoodApplication
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AccountSteps
import support.AppRunner
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CreateNewAccountTest {

    @Test
    fun createsAnAccountAndSignsIn() {
        val main = AppRunner.start()
        val form = AccountSteps.openFromPicker(main, R.id.btn_new_ff_login, "CreateNewAccount")
        // A random UUID keeps the address unique on every run, so it is never already taken; the
        // second test relies on DEMO_USER being taken instead.
        val email = "new-${UUID.randomUUID()}@test.example"
        form.findViewById<EditText>(R.id.user_names).setText("Ann New")
        form.findViewById<EditText>(R.id.ff_email).setText(email)
        form.findViewById<EditText>(R.id.ff_user_password).setText("secret123")
        form.findViewById<Button>(R.id.btn_create_new_ff_acc).performClick()

        AppRunner.waitUntil(what = "the restaurants") { main.getCurrentFragment() is RestaurantsFragment }
        assertEquals("Ann New", FastFoodApplication.instance.currentUserUserProfile?.names)
        assertEquals(email, FastFoodApplication.instance.getCurrentLoggedUser())
    }

    @Test
    fun refusesAnEmailAlreadyTaken() {
        val main = AppRunner.start()
        val form = AccountSteps.openFromPicker(main, R.id.btn_new_ff_login, "CreateNewAccount")
        form.findViewById<EditText>(R.id.user_names).setText("Ann New")
        form.findViewById<EditText>(R.id.ff_email).setText(AppRunner.DEMO_USER)
        form.findViewById<EditText>(R.id.ff_user_password).setText("secret123")
        form.findViewById<Button>(R.id.btn_create_new_ff_acc).performClick()

        // The alert text is read straight after the click with no wait, so the refusal must
        // already be showing.
        assertEquals("An account with this e-mail already exists", AccountSteps.alertText())
        // The refusal leaves no one signed in.
        assertEquals(false, FastFoodApplication.instance.isLoggedIn())
    }

    @Test
    fun theAnswerDoesNotTouchASheetTurnedMeanwhile() {
        val main = AppRunner.start()
        val form = AccountSteps.openFromPicker(main, R.id.btn_new_ff_login, "CreateNewAccount")
        form.findViewById<EditText>(R.id.user_names).setText("Ann New")
        form.findViewById<EditText>(R.id.ff_email).setText("new-${UUID.randomUUID()}@test.example")
        form.findViewById<EditText>(R.id.ff_user_password).setText("secret123")
        // The click starts the request and recreate() tears the form down while the answer is
        // pending. The idle calls around the sleep let that answer reach the main looper. crashIn
        // is expected to report nothing.
        assertNull(AppRunner.crashIn {
            form.findViewById<Button>(R.id.btn_create_new_ff_acc).performClick()
            main.recreate()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(1000)
            shadowOf(Looper.getMainLooper()).idle()
        })
        // The account is still created and signed in even though the form that asked for it is
        // gone.
        AppRunner.waitUntil(what = "the new account") { FastFoodApplication.instance.isLoggedIn() }
    }
}
