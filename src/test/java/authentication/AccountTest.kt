/*
 * Drives the app's account authenticator through the binder interface that AccountManager uses.
 * authenticator() creates AuthenticationService under Robolectric and wraps what its onBind
 * returns, and Answer captures the Bundle the authenticator replies with. One test signs in and
 * expects the account's token to equal the application's current token. The other asks to add an
 * account and expects an intent aimed at MainActivity.
 */
package authentication

import activities.MainActivity
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.content.Intent
import android.os.Bundle
import application.FastFoodApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AppRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /** The authenticator as the system binds it, and what it answers. */
    private fun authenticator(): IAccountAuthenticator {
        // Granted before binding, so that permission checks on the authenticator's binder calls
        // pass.
        shadowOf(FastFoodApplication.instance).grantPermissions("android.permission.ACCOUNT_MANAGER")
        val service = Robolectric.buildService(AuthenticationService::class.java).create().get()
        return IAccountAuthenticator.Stub.asInterface(service.onBind(Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)))
    }

    private class Answer : IAccountAuthenticatorResponse.Stub() {
        var result: Bundle? = null
        override fun onResult(value: Bundle) { result = value }
        override fun onRequestContinued() {}
        /**
         * Any error reply throws here, failing the test instead of leaving result null.
         */
        override fun onError(errorCode: Int, errorMessage: String?) { error("$errorCode $errorMessage") }
    }

    @Test
    fun signedInAccountHandsOutItsStoredToken() {
        AppRunner.start()
        val email = AppRunner.signInAsNewUser()
        val answer = Answer()

        // The result is read straight after this call, so the test relies on the reply arriving
        // before getAuthToken returns.
        authenticator().getAuthToken(answer, Account(email, "com.landadex.fastfood"), "access_token", Bundle())

        assertEquals(FastFoodApplication.instance.currentUserToken, answer.result!!.getString(AccountManager.KEY_AUTHTOKEN))
    }

    @Test
    fun addingAnAccountFromTheSystemOpensTheApp() {
        AppRunner.start()
        val answer = Answer()

        authenticator().addAccount(answer, "com.landadex.fastfood", null, null, Bundle())

        // addAccount answers with an intent under KEY_INTENT instead of an account, and only that
        // intent's target class is checked.
        val intent = answer.result!!.getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
    }
}
