/*
 * Signs in with Google and Facebook, each from the sign-in picker and from Settings. After the
 * button is tapped, the app has started the service's screen for a result. returnGoogleAccount and
 * returnFacebookToken take that started intent and feed back a success result, so they must run
 * after the tap. assertSignedIn then waits for My FastFood's recycler and compares the profile
 * name. The offline test removes the network between the tap and the result.
 */
package fragments

import activities.MainActivity
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import application.FastFoodApplication
import com.facebook.AccessToken
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.landadex.fastfood.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AccountSteps
import support.AppRunner

/**
 * The sign-in services can't be had: each test hands the app the activity result the service's
 * screen would give back, and the shop stand-in signs in the person it names.
 */
@RunWith(RobolectricTestRunner::class)
class SocialSignInTest {

    @Test
    fun signsInWithGoogleFromTheSignInChoice() {
        val main = AppRunner.start()
        AccountSteps.openPicker(main).findViewById<View>(R.id.btn_google_login).performClick()
        returnGoogleAccount(main)

        // Both Google entry points return the same account, so they expect the same name.
        assertSignedIn(main, "User b1f1dde71b8d")
    }

    @Test
    fun signsInWithGoogleFromSettings() {
        val main = AppRunner.start()
        AccountSteps.openSettings(main).findViewById<View>(R.id.google_holder).performClick()
        returnGoogleAccount(main)

        assertSignedIn(main, "User b1f1dde71b8d")
    }

    @Test
    fun signsInWithFacebookFromTheSignInChoice() {
        val main = AppRunner.start()
        AccountSteps.openPicker(main).findViewById<View>(R.id.btn_fb_login).performClick()
        returnFacebookToken(main)

        // The profile service's stand-in names the token's person; the shop signs them in.
        assertSignedIn(main, "User 4b053bd69a1f")
        // Besides the name, the logged user is checked as the exact e-mail the shop assigned to
        // this account.
        assertEquals("face-4b053bd69a1f@users.shop.example", FastFoodApplication.instance.getCurrentLoggedUser())
    }

    @Test
    fun aFacebookSignInWhileOfflineSaysSo() {
        val main = AppRunner.start()
        AccountSteps.openPicker(main).findViewById<View>(R.id.btn_fb_login).performClick()
        // Dropping the network after the tap but before the result means only the handling of the
        // result sees no connection.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        returnFacebookToken(main)

        assertEquals("No Internet connection", AccountSteps.alertText())
        // No profile is kept: the app stays logged out.
        assertEquals(false, FastFoodApplication.instance.isLoggedIn())
        // The same message also appears as a snackbar, which the wait lets time out.
        AccountSteps.waitForSnack(main, "No Internet connection")
    }

    @Test
    fun signsInWithFacebookFromSettings() {
        val main = AppRunner.start()
        AccountSteps.openSettings(main).findViewById<View>(R.id.fb_holder).performClick()
        returnFacebookToken(main)

        assertSignedIn(main, "User 4b053bd69a1f")
    }

    // The profile service leaves out the e-mail of a person who did not grant it; the shop names them.
    @Test
    fun signsInWithFacebookWithoutTheEmail() {
        val main = AppRunner.start()
        AccountSteps.openPicker(main).findViewById<View>(R.id.btn_fb_login).performClick()
        // Another token string selects a different returned person from the default token.
        returnFacebookToken(main, "fb-token-bo-noemail")

        assertSignedIn(main, "User 95688da6a9c0")
        assertEquals("face-95688da6a9c0@users.shop.example", FastFoodApplication.instance.getCurrentLoggedUser())
    }

    @Test
    fun signsInWithFacebookFromSettingsWithoutTheEmail() {
        val main = AppRunner.start()
        AccountSteps.openSettings(main).findViewById<View>(R.id.fb_holder).performClick()
        returnFacebookToken(main, "fb-token-bo-noemail")

        assertSignedIn(main, "User 95688da6a9c0")
    }

    /** What FacebookActivity gives back: a token result for the request it was started with. */
    private fun returnFacebookToken(main: MainActivity, tokenString: String = "fb-token-ann") {
        // nextStartedActivityForResult pops the login activity the tap started; its intent is
        // needed both to read the request and to route the result back.
        val started = shadowOf(main).nextStartedActivityForResult
        // The request inside that intent supplies the application id and permissions, so the token
        // answers what was asked for.
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
        // fb-1 is passed as the user id; the declined and expired permissions, source and time
        // arguments are left null.
        val token = AccessToken(tokenString, request.applicationId, "fb-1", request.permissions, null, null, null, null, null, null)
        val result = Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token))
        // receiveResult delivers the result to main as the answer to the started intent, reaching
        // its onActivityResult.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result)
    }

    /** What Play services gives back: the account (in the library's own JSON form) and its status. */
    private fun returnGoogleAccount(main: MainActivity) {
        val started = shadowOf(main).nextStartedActivityForResult
        val account = GoogleSignInAccount.zab("""{"id":"g-1","email":"ann@mail.example","displayName":"Ann G","serverAuthCode":"code-ann",""" +
            """"expirationTime":"4102444800","grantedScopes":["email"],"obfuscatedIdentifier":"g-1"}""")
        // The account and a success status go under the extra keys the sign-in library reads from
        // the result intent.
        val result = Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result)
    }

    private fun assertSignedIn(main: MainActivity, names: String) {
        AppRunner.waitUntil(what = "My FastFood signed in") {
            (main.getCurrentFragment() as? MyFastFoodFragment)?.view?.findViewById<View>(R.id.my_fastfood_recycler) != null
        }
        // The returned Google displayName differs from the expected name, so the name checked is
        // the one in the profile the shop gave.
        assertEquals(names, FastFoodApplication.instance.currentUserUserProfile?.names)
    }
}
