/*
 * Builds the settings screen: it shows account rows only when a user is logged in, routes row taps
 * to other screens, and handles language switching, logout and Facebook or Google sign-in.
 * onCreateView creates the LoginViewModel, observes its loginState, and reads the login flag and
 * profile from the application singleton. onViewCreated then uses that snapshot to hide or wire
 * the rows, and onClick dispatches on the tapped view id. A Facebook login registers a callback
 * and asks the activity to log in, and a success runs a Graph request whose email goes to
 * loginFbUser. A LoggedIn state replaces this fragment with MyFastFoodFragment.
 */
package fragments

import activities.MainActivity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import application.FastFoodApplication
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.landadex.fastfood.R
import constants.Constants
import dialogs.BlackAlert
import helper.LocaleManager
import helper.OrderHelper
import interfaces.BlackAlertListener
import interfaces.GoogleSignInListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import viewmodels.login.LoginViewModel
import viewmodels.order.OrderViewModel

/**
 * Serves as the click listener for every wired row, and receives Google sign-in results through
 * onGoogleLogin and onError.
 */
class SettingsFragment : BaseFragment(), View.OnClickListener, GoogleSignInListener {


    companion object

    {
        // Takes no arguments because everything the screen shows is read from the application
        // instance in onCreateView.
        fun newInstance() = SettingsFragment()
    }

    /**
     * Assigned in onCreateView before onViewCreated reads it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userNames: String
    private lateinit var userEmail: String

    /**
     * A snapshot taken once per view creation; it is not refreshed while the view exists, and a
     * later login replaces the fragment instead.
     */
    private var isLoggedIn = false

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lasts as long as the fragment
     * does.
     */
    private lateinit var loginViewModel: LoginViewModel

    override fun getLayoutId() = R.layout.my_account_settings

    override fun hasBottomNavigation() = true

    override fun hasOptionsmenu() = true

    /**
     * Left empty because all view setup happens in the overridden onCreateView.
     */
    override fun myOnCreateView() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        // Bound to viewLifecycleOwner, so updates stop arriving once the view is destroyed.
        loginViewModel.loginState.observe(viewLifecycleOwner, {
            when (it) {
                is LoginViewModel.LoginState.None -> {}

                is LoginViewModel.LoginState.Loading -> showProgress()

                is LoginViewModel.LoginState.Error -> {
                    hideProgress()
                    BlackAlert.showBlackAlert(requireView(), it.error, null)
                }

                is LoginViewModel.LoginState.LoggedIn -> {
                    hideProgress()
                    // If the fragment is no longer attached, activity is null and the swap to
                    // MyFastFoodFragment is skipped.
                    activity?.supportFragmentManager?.let { fm ->
                        getBaseActivity().removeCurrentAndAddNewFragmentInActivity(fm, MyFastFoodFragment.newInstance(), R.id.container)
                    }
                }
            }
        })
        isLoggedIn = FastFoodApplication.instance.isLoggedIn()
        val userModel = FastFoodApplication.instance.currentUserUserProfile
        // With no stored profile, both fields fall back to empty strings, so the name and email
        // labels show blank.
        userNames = userModel?.names ?: ""
        userEmail = userModel?.userName ?: ""
        setUpToolbar()
        setHasOptionsMenu(hasOptionsmenu())
        bottomNavController.hasBottomNavigation(hasBottomNavigation())
        // The toolbar, options menu and bottom navigation are set before the layout is inflated
        // and returned.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When nobody is logged in, these rows are hidden and get no listener, so onClick never
        // receives their ids.
        if (!isLoggedIn) {
            view.findViewById<LinearLayout>(R.id.non_logged_menus).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.log_out).visibility = View.GONE
            view.findViewById<View>(R.id.notifications).visibility = View.GONE
        }
        else {
            view.findViewById<View>(R.id.deals_promos).setOnClickListener(this)
            view.findViewById<View>(R.id.order_history).setOnClickListener(this)
            view.findViewById<View>(R.id.pending_orders).setOnClickListener(this)
            view.findViewById<View>(R.id.client_addresses).setOnClickListener(this)
            view.findViewById<View>(R.id.favourite_restaurants).setOnClickListener(this)
            view.findViewById<View>(R.id.change_names_container).setOnClickListener(this)
            view.findViewById<TextView>(R.id.names_txt2).text = userNames
            view.findViewById<View>(R.id.change_email_container).setOnClickListener(this)
            view.findViewById<TextView>(R.id.email_txt2).text = userEmail
            view.findViewById<View>(R.id.change_pass_container).setOnClickListener(this)
            // Shows a fixed mask rather than any stored password.
            view.findViewById<TextView>(R.id.password_txt2).text = "******"
            view.findViewById<View>(R.id.log_out).setOnClickListener(this)
            view.findViewById<View>(R.id.notifications).setOnClickListener(this)
        }
        // The rows from here on are wired whether or not a user is logged in.
        view.findViewById<View>(R.id.language).setOnClickListener(this)
        view.findViewById<View>(R.id.help).setOnClickListener(this)
        view.findViewById<View>(R.id.learn).setOnClickListener(this)
        view.findViewById<View>(R.id.app_feedback).setOnClickListener(this)
        view.findViewById<View>(R.id.isic_cart).setOnClickListener(this)
        view.findViewById<View>(R.id.fb_holder).setOnClickListener(this)
        view.findViewById<View>(R.id.google_holder).setOnClickListener(this)
        view.findViewById<View>(R.id.for_owners).setOnClickListener(this)
        view.findViewById<View>(R.id.privacy).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the tap does nothing.
        when (v?.id) {
            // Each edit row opens the same AccountSettingsFragment, and the SettingsType value
            // picks which field it edits.
            R.id.change_names_container -> { getBaseActivity().showFragment(AccountSettingsFragment.newInstance(AccountSettingsFragment.SettingsType.NAMES_EDIT.value), true) }
            R.id.change_email_container -> { getBaseActivity().showFragment(AccountSettingsFragment.newInstance(AccountSettingsFragment.SettingsType.EMAIL_EDIT.value), true) }
            R.id.change_pass_container -> { getBaseActivity().showFragment(AccountSettingsFragment.newInstance(AccountSettingsFragment.SettingsType.PASS_EDIT.value), true) }
            R.id.deals_promos -> { getBaseActivity().showFragment(DealsFragment.newInstance(), true) }
            R.id.order_history -> { getBaseActivity().showFragment(OrdersHistoryFragment.newInstance(), true) }
            R.id.pending_orders -> { getBaseActivity().showFragment(PendingOrdersFragment.newInstance(), true) }
            R.id.client_addresses -> { getBaseActivity().showFragment(AddressesFragment.newInstance(), true) }
            R.id.favourite_restaurants -> { getBaseActivity().showFragment(FavouriteFragment(), true) }
            R.id.log_out -> logOutUser(v)
            R.id.language -> changeLanguage(v)
            R.id.app_feedback -> showFeedback()
            R.id.help -> { getBaseActivity().showFragment(ContactUsFragment.newInstance(), true) }
            R.id.learn -> { getBaseActivity().showFragment(WebViewFragment.newInstance(Constants.ABOUT_URL, getString(R.string.lbl_learn_about), true, false), true) }
            R.id.notifications -> { openNotifications() }
            R.id.fb_holder -> { loginWithFacebook() }
            R.id.google_holder -> { getBaseActivity().loginGoogle() }
            R.id.privacy -> { getBaseActivity().showFragment(WebViewFragment.newInstance(Constants.PRIVACY_URL, getString(R.string.privacy_link), true, false), true) }
            R.id.for_owners -> { getBaseActivity().showFragment(WebViewFragment.newInstance(Constants.FOR_OWNERS_URL, getString(R.string.lbl_for_owners), true, false), true) }
            // The ISIC row shows only a coming-soon message.
            R.id.isic_cart -> { BlackAlert.showBlackAlert(v as View, getString(R.string.lbl_isic_cart_coming_soon), null) }
        }
    }

    private fun openNotifications() {
        // Opens the system notification settings for this package, also passing a channel id;
        // FLAG_ACTIVITY_NEW_TASK lets it start as a separate task.
        val intent: Intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
            .putExtra(Settings.EXTRA_CHANNEL_ID, "Fastfood channel")
        startActivity(intent)
    }

    private fun showFeedback(){
        val uri = Uri.parse(String.format("market://details?id=%s", activity?.packageName))
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        startActivity(goToMarket)
    }

    private fun changeLanguage(v: View?) {
        val currentLanguage = FastFoodApplication.instance.getCurrentLanguage()
        // Toggles between two languages: a current value of "en" gives position 1, and any other
        // value gives position 0.
        val selectedPosition = if(currentLanguage == "en") 1 else 0
        val array = v?.context?.resources?.getStringArray(R.array.languages)
        val map: MutableMap<Int, String?> = mutableMapOf()
        // Maps each array index to its label; if the array cannot be read, the map stays empty and
        // both labels passed to the dialog are null.
        array?.withIndex()?.forEach { (i, item) -> map[i] = item }
        BlackAlert.showBlackAlert(v as View, getString(R.string.title_change_language), object: BlackAlertListener {
                // This listener does nothing; only the second listener acts on the choice.
                override fun onPositiveClick(selectedItemId: Int?) {}
            },
            map[selectedPosition],
            map[if (selectedPosition == 0) 1 else 0],
            object: BlackAlertListener {
                override fun onPositiveClick(selectedItemId: Int?) {
                    // Example: the current language is "en", so selectedPosition is 1 and the new
                    // language is "bg"; any other current language gives "en".
                    val newLanguage = if (selectedPosition == 0) "en" else "bg"
                    FastFoodApplication.instance.saveLanguage(newLanguage)
                    LocaleManager.setNewLocale(requireContext(), newLanguage)
                    // Restart the app so the new locale is applied everywhere
                    val packageManager: PackageManager = requireContext().packageManager
                    val intent = packageManager.getLaunchIntentForPackage(requireContext().packageName)
                    // Throws a NullPointerException if the package manager returns no launch
                    // intent for this package.
                    val mainIntent = Intent.makeRestartActivityTask(intent!!.component)
                    requireContext().startActivity(mainIntent)
                    // Ends the app's process right after the restart task is started, so the app
                    // comes back up with the new locale from a clean state. Nothing after this line
                    // runs.
                    Process.killProcess(Process.myPid())
                }
            })
    }

    private fun logOutUser(v: View?) {
        BlackAlert.showBlackAlert(v as View, getString(R.string.err_logount_alert), object: BlackAlertListener {
                override fun onPositiveClick(selectedItemId: Int?) {
                    // A non-empty Google id on the profile means the user signed in with Google,
                    // so the Google session is signed out too.
                    FastFoodApplication.instance.currentUserUserProfile?.gpId?.let {
                        if (it.isNotEmpty())
                            getBaseActivity().logOutGoogle()
                    }
                    FastFoodApplication.instance.clearSession()
                    // This is true only when a token exists and has not expired; a null token
                    // gives false.
                    val isFbLoggedIn = AccessToken.getCurrentAccessToken()?.isExpired == false
                    if (isFbLoggedIn) LoginManager.getInstance().logOut()
                    // Runs in GlobalScope, so the cleanup is not tied to this fragment's
                    // lifecycle, and the navigation below does not wait for it.
                    GlobalScope.launch {
                        OrderHelper.orderKey?.let {
                            if (it.isNotEmpty()) {
                                val orderViewModel = OrderViewModel.create(getBaseActivity())
                                // Deletes the open order remotely, then clears it locally so the
                                // key is not reused.
                                orderViewModel.deleteOrder(OrderHelper.orderKey!!)
                                OrderHelper.clearOrder()
                            }
                        }
                        FastFoodApplication.instance.userRepo.deleteAllFavourites()
                        // Wipes every stored preference after the favourites are deleted.
                        FastFoodApplication.instance.preferences.edit().clear().apply()
                    }
                    // Only a MainActivity host is told to move to the account screen.
                    if (activity is MainActivity) (activity as MainActivity).onMyAccountClick()
            }
            }, getString(R.string.yes), getString(R.string.no))
    }

    override fun setUpToolbar() {
        // Each call goes through the safe-call operator, so nothing happens when getToolbar
        // returns null.
        getToolbar()?.title = getString(R.string.settings_toolbar)
        getToolbar()?.show()
        getToolbar()?.setHomeButtonEnabled(true)
        getToolbar()?.setDisplayHomeAsUpEnabled(true)
    }

    private fun loginWithFacebook() {
        val currentAccessToken = AccessToken.getCurrentAccessToken()
        // True only when a token is present and not expired, which reuses the existing Facebook
        // session.
        val isFbLoggedIn = currentAccessToken?.isExpired == false
        if (isFbLoggedIn && currentAccessToken != null) {
            getFacebookProfile(currentAccessToken)
        } else {
            // The callback is registered on the activity's callbackManager, which delivers the
            // login result to it.
            val caller = getBaseActivity().callbackManager
            LoginManager.getInstance().registerCallback(caller, object: FacebookCallback<LoginResult> {
                override fun onCancel() {
                    // Cancel and error only hide the progress indicator and show no message.
                    hideProgress()
                }

                override fun onError(error: FacebookException) {
                    hideProgress()
                }

                override fun onSuccess(result: LoginResult) {
                    hideProgress()
                    getFacebookProfile(result.accessToken)
                }

            })

        }
        // Runs in both branches, so the activity's Facebook login starts even when a valid token
        // already exists.
        getBaseActivity().loginFacebook()

    }

    private fun getFacebookProfile(accessToken: AccessToken) {
        // The token string is read before the request so the callback can send it along with the
        // email.
        val token = accessToken.token
        val request = GraphRequest.newMeRequest(accessToken) { jsonObject, _ ->
            val emailValue = if (jsonObject?.optString("email") != null) jsonObject.optString("email") else ""
            loginViewModel.loginFbUser(token, emailValue)
        }
        val parameters = Bundle()
        // Requests id, name and email; only the email is used, sent to loginFbUser with the token.
        parameters.putString("fields", "id,name,email")
        request.parameters = parameters
        // The request runs asynchronously, and its result reaches loginState through loginFbUser.
        request.executeAsync()
    }

    override fun onGoogleLogin(token: String, email: String) {
        // The outcome comes back through the loginState observer set up in onCreateView.
        loginViewModel.loginGoogleUser(token, email)
    }

    override fun onError(error: String) {
        // Shows the sign-in error anchored to this fragment's view; requireView throws if the view
        // is gone.
        BlackAlert.showBlackAlert(requireView(), error, null)
    }

}
