/*
 * Covers the e-mail sign-in form opened from the picker. The first test signs in the demo user
 * with remember ticked. It expects the progress overlay while the request runs, then the greeting
 * row on My FastFood and the credentials stored in the application. The second test walks the
 * failures: the button stays off for a malformed address, and a wrong password or an unknown
 * address each raise an alert closed with OK. Forgotten password hides the password field, sends
 * the reset and returns to the full form.
 */
package fragments

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import application.FastFoodApplication
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.AccountSteps
import support.AppRunner
import support.row

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun signsInWithEmailAndPasswordAndRemembersThem() {
        val main = AppRunner.start()
        val login = AccountSteps.openFromPicker(main, R.id.btn_ff_login, "LoginFragment")
        login.findViewById<EditText>(R.id.ff_email).setText(AppRunner.DEMO_USER)
        login.findViewById<EditText>(R.id.ff_user_password).setText(AppRunner.DEMO_PASSWORD)
        login.findViewById<CheckBox>(R.id.saveCredentialsCheckbox).isChecked = true
        login.findViewById<Button>(R.id.btn_ff_login).performClick()
        // Checked straight after the click, before any wait, so the overlay must already be
        // visible.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.progress_view).visibility)

        AppRunner.waitUntil(what = "My FastFood signed in") { (main.getCurrentFragment() as? MyFastFoodFragment)?.view?.findViewById<View>(R.id.my_fastfood_recycler) != null }
        val list = main.findViewById<RecyclerView>(R.id.my_fastfood_recycler)
        // The list view can exist before its adapter has rows, hence a second wait before row 0 is
        // read.
        AppRunner.waitUntil(what = "the profile row") { list.adapter!!.itemCount > 0 }
        assertEquals("Hello, Demo User", list.row(0).findViewById<TextView>(R.id.client_names).text.toString())
        // By the time the profile row shows, the overlay must be gone.
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress_view).visibility)
        assertEquals(AppRunner.DEMO_USER, FastFoodApplication.instance.getUsername())
        // Ticking the remember box keeps both the e-mail and the password in the application.
        assertEquals(AppRunner.DEMO_PASSWORD, FastFoodApplication.instance.getPassword())
    }

    @Test
    fun refusesWrongPasswordAndSendsForgottenPassword() {
        val main = AppRunner.start()
        val login = AccountSteps.openFromPicker(main, R.id.btn_ff_login, "LoginFragment")
        val email = login.findViewById<EditText>(R.id.ff_email)
        val button = login.findViewById<Button>(R.id.btn_ff_login)
        email.setText("not-an-e-mail")
        login.findViewById<EditText>(R.id.ff_user_password).setText("wrong-password")
        // An address that is not an e-mail keeps the button disabled even with a password filled
        // in.
        assertFalse(button.isEnabled)
        // With a valid address and the wrong password, the button works and the sign-in is
        // refused.
        email.setText(AppRunner.DEMO_USER)
        button.performClick()
        assertEquals("Wrong e-mail or password", AccountSteps.alertText())
        AccountSteps.alertButton(R.id.btn_ok)

        login.findViewById<TextView>(R.id.forgot_password).performClick()
        // Forgot password reuses the same button for the reset request and hides the password
        // field.
        assertEquals(View.GONE, login.findViewById<View>(R.id.password_edit_holder).visibility)
        email.setText("nobody@test.example")
        button.performClick()
        assertEquals("There is no account with this e-mail", AccountSteps.alertText())
        AccountSteps.alertButton(R.id.btn_ok)
        email.setText(AppRunner.DEMO_USER)
        button.performClick()
        AccountSteps.waitForSnack(main, "We sent instructions to reset your password")
        // After the snackbar the form comes back, and it is fetched from the activity again rather
        // than reused from login.
        AppRunner.waitUntil(what = "the sign-in form again") { main.getCurrentFragment() is LoginFragment }
        assertEquals(View.VISIBLE, main.getCurrentFragment()!!.requireView().findViewById<View>(R.id.password_edit_holder).visibility)
    }
}
