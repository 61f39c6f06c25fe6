/*
 * Supplies a base activity that subclasses extend for shared behaviour: fragment navigation in the
 * single R.id.container, a progress overlay, soft keyboard handling, and Facebook and Google
 * sign-in. Sign-in starts with loginFacebook or loginGoogle, and the result comes back through
 * onActivityResult. That method forwards it to the Facebook callback manager and, for a successful
 * Google result, hands the account to the fragment currently in the container. onCreate must run
 * before any sign-in because it creates the callback manager, and subclasses must set progressView
 * before using the progress methods.
 */
package activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import application.FastFoodApplication
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import fragments.BaseDialogFragment
import fragments.BaseFragment
import fragments.MyFastFoodFragment
import helper.LocaleManager
import helper.SnackBars
import interfaces.GoogleSignInListener
import viewmodels.order.OrderViewModel
import zendesk.commonui.R

open class BaseActivity : AppCompatActivity() {

    /**
     * Created in onCreate and given every activity result, so the Facebook SDK receives the login
     * result started by loginFacebook.
     */
    var callbackManager : CallbackManager? = null
    /**
     * Built by loginGoogle, or lazily by logOutGoogle, and kept so that both use the same options
     * and client.
     */
    var gso : GoogleSignInOptions? = null
    var googleSignInCleint : GoogleSignInClient? = null
    companion object{
        /**
         * Request code for the Google sign-in intent; onActivityResult acts only on results
         * carrying this code.
         */
        const val RC_SIGN_IN=101
        const val RC_SIGN_OUT=102
    }
    /**
     * A subclass must assign this before showProgress or hideProgress is called, otherwise reading
     * the lateinit property throws.
     */
    protected lateinit var progressView : View

    private var orderVM : OrderViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderVM = OrderViewModel.create(this)
        // Records this instance as the application's current activity, so each newly created
        // subclass replaces the previous one.
        FastFoodApplication.getInstance().activity = this
        callbackManager = CallbackManager.Factory.create()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context through LocaleManager before anything else uses it, so resources
        // load in the chosen locale.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }

    /**
     * Clears the fragment stack on a specific activity
     */
    fun clearFragmentStack() {
        // The count is read once and each pop runs immediately, so the stack is empty when the
        // loop ends; with zero entries nothing happens.
        var count = supportFragmentManager.backStackEntryCount
        while (count > 0) {
            supportFragmentManager.popBackStackImmediate()
            count--
        }
    }

    /**
     * Adds a new fragment to the static container in the current activity
     *
     * @param fragment Fragment The fragment that represents the required data and methods
     * @param addToBackStack Set it to true to add the fragment into the back stack
     */
    fun addFragment(fragment: Fragment, addToBackStack: Boolean = true) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Adding stacks the fragment on top of whatever is already in the container instead of
        // replacing it.
        fragmentTransaction.add(R.id.container, fragment)
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.commit()
    }


    fun showFragment(fragment: BaseFragment, addToBackStack: Boolean = true,name : String = "") {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fragment)
        if (addToBackStack) {
            // The name labels the back stack entry; the default empty string still adds an entry.
            fragmentTransaction.addToBackStack(name)
        }
        fragmentTransaction.commit()
    }

    fun showDialogFragment(fragment: BaseDialogFragment, addToBackStack: Boolean = true) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The dialog fragment is placed in the container like an ordinary fragment, not shown as a
        // floating dialog.
        fragmentTransaction.replace(R.id.container, fragment)
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.commit()
    }

    fun removeCurrentAndAddNewFragmentInActivity(fragmentManager: FragmentManager, fragment: Fragment, frameId: Int) {
        // The pop and the replace are both queued on the manager, in this order;
        // commitAllowingStateLoss lets the swap commit even after state is saved, but then the
        // swap may not survive a restore.
        fragmentManager.popBackStack()
        val ft = fragmentManager.beginTransaction()
        ft.replace(frameId, fragment)
        ft.commitAllowingStateLoss()
    }




    /**
     * returns the current fragment in the container
     *
     * @return Fragment
     */
    fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.container)
    }

    fun showProgress(){
        progressView.visibility = View.VISIBLE
        // Consumes clicks so the views beneath the progress overlay don't receive them
        progressView.setOnClickListener {

        }
    }

    fun hideProgress(){
        progressView.visibility = View.GONE
    }


    fun hideKeyBoard(view: View?) {

        // Falls back to a new, unattached View when nothing has focus, so the call still has a
        // view to take a token from.
        val focusedView: View = getCurrentFocus() ?: View(this)
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0)
    }

    fun showKeyboard(view: View?) {
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Without a view, the request uses the decor view's window token instead.
        if (view != null)
            imm.showSoftInput(view, 0)
        else
            imm.showSoftInputFromInputMethod(window.decorView.windowToken, 0)
    }


    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val view = currentFocus
        if (view != null) {
            // Only releases and drags are checked, and only while a text field has focus.
            if ((event!!.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) && (view is EditText || view is TextInputEditText)) {
                val scrcoords = IntArray(2)
                view.getLocationOnScreen(scrcoords)
                // Converts the raw screen point into the view's parent coordinates: with the view
                // on screen at x 100 and left 20, a touch at rawX 50 gives 50 + 20 - 100 = -30,
                // which is less than 20, so the keyboard hides.
                val x = event.rawX + view.getLeft() - scrcoords[0]
                val y = event.rawY + view.getTop() - scrcoords[1]
                if (x < view.getLeft()
                    || x > view.getRight()
                    || y < view.getTop()
                    || y > view.getBottom()) this.hideKeyBoard(view)
            }
        }
        // The event always continues through normal dispatch, so taps outside the field still
        // reach their targets.
        return super.dispatchTouchEvent(event)
    }

    fun loginFacebook()
    {
        // The outcome returns through callbackManager in onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Every result goes to the Facebook callback manager first, whatever its request code.
        callbackManager?.onActivityResult(requestCode,resultCode,data)
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed Google results are dropped here, so listeners receive neither
        // success nor error for them.
        if(requestCode == RC_SIGN_IN && resultCode == Activity.RESULT_OK){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }

    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        val fragment = getCurrentFragment()
        try {
            // getResult rethrows a failed task's ApiException, which the catch turns into a log
            // line and an onError call on a listening fragment.
            val account = completedTask.getResult(ApiException::class.java)
            if(account != null && (fragment is GoogleSignInListener || fragment is MyFastFoodFragment))
                (fragment as GoogleSignInListener).onGoogleLogin(account.serverAuthCode!!,account.email!!)

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("BaseActivity", "signInResult:failed code=" + e.statusCode)
            if(fragment is GoogleSignInListener)
                // An exception without a message is passed on as an empty string.
                fragment.onError(e.localizedMessage ?: "")
        }

    }

    fun loginGoogle()
    {
        // Requests an ID token, a server auth code and the email, with both tokens using the same
        // server client id string.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(com.landadex.fastfood.R.string.server_client_id))
            .requestServerAuthCode(getString(com.landadex.fastfood.R.string.server_client_id))
            .requestEmail()
            .build()

        googleSignInCleint = GoogleSignIn.getClient(this, gso!!)
        val signInIntent = googleSignInCleint!!.getSignInIntent()
        // The result returns to onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    fun logOutGoogle(){
        // Rebuilds the same options when loginGoogle has not run in this instance, for example
        // after the activity was recreated.
        if(gso == null){
            gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(com.landadex.fastfood.R.string.server_client_id))
                .requestServerAuthCode(getString(com.landadex.fastfood.R.string.server_client_id))
                .requestEmail()
                .build()
        }
        if(googleSignInCleint == null)
            googleSignInCleint = GoogleSignIn.getClient(this, gso!!)

        // Sign-out starts without waiting for completion; only an empty cancel listener is
        // attached.
        googleSignInCleint!!.signOut()
            .addOnCanceledListener {

            }

    }

    fun showNoInternetConnectionAlert(message : String) {
        // Skips the snackbar when the activity has no window.
        if (window != null) {
            SnackBars.showSnackBar(this, message, com.landadex.fastfood.R.color.red_color)
        }
    }


}
