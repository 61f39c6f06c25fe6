/*
 * Presents the sign-up choices as a dialog: log in with an existing account, create a new one,
 * Facebook, Google, and a tappable terms link. The Facebook and Google paths end in LoginViewModel
 * calls (loginFbUser, loginGoogleUser). The view model's loginState then drives the progress
 * indicator and the error alerts, and on LoggedIn it closes the dialog and replaces the current
 * screen with MyFastFoodFragment. Google results come back through the GoogleSignInListener
 * methods onGoogleLogin and onError.
 */
package fragments

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.landadex.fastfood.R
import constants.Constants
import dialogs.BlackAlert
import helper.SpannableHelper
import interfaces.GoogleSignInListener
import viewmodels.login.LoginViewModel
import zendesk.commonui.R as CommonUiR

class SignUpPickerFragment : BaseDialogFragment(), GoogleSignInListener {

    /**
     * Scoped to this fragment through ViewModelProvider(this) and only assigned in myOnCreateView,
     * so getFacebookProfile and onGoogleLogin depend on the view having been built first.
     */
    private lateinit var viewModel: LoginViewModel

    companion object {
        fun newInstance(): SignUpPickerFragment {
            return SignUpPickerFragment()
        }
    }

    override fun myOnCreateView() {
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed; None is the
        // idle state and changes nothing on screen.
        viewModel.loginState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoginViewModel.LoginState.None -> {}
                is LoginViewModel.LoginState.Loading -> {
                    showProgress()
                }
                is LoginViewModel.LoginState.Error -> {
                    hideProgress()
                    // The error alert is anchored to the existing-account login button, whichever
                    // login path failed.
                    BlackAlert.showBlackAlert(mainView.findViewById<Button>(R.id.btn_ff_login), state.error, null)
                }
                is LoginViewModel.LoginState.LoggedIn -> {
                    hideProgress()
                    dismiss()
                    // If the fragment is no longer attached, activity is null and the switch to
                    // MyFastFoodFragment is skipped.
                    activity?.supportFragmentManager?.let {
                        baseActivity.removeCurrentAndAddNewFragmentInActivity(it, MyFastFoodFragment.newInstance(), CommonUiR.id.container)
                    }
                }
            }
        }

        mainView.findViewById<Button>(R.id.btn_ff_login).setOnClickListener {
            dismiss()
            val loginFragment = LoginFragment()
            // The picker is dismissed first, then LoginFragment is shown in a new transaction that
            // is pushed on the back stack.
            loginFragment.show(fragmentManager?.beginTransaction()?.addToBackStack(null)!!, "LoginFragment")
        }

        mainView.findViewById<Button>(R.id.btn_new_ff_login).setOnClickListener {
            dismiss()
            val createNewAccount = CreateNewAccount()
            createNewAccount.show(fragmentManager?.beginTransaction()?.addToBackStack(null)!!, "CreateNewAccount")
        }

        // The label is rebuilt from its own layout text so that the phrase from
        // txt_terms_privacy_span can be styled and made clickable inside it.
        val spannableTerms = SpannableString(mainView.findViewById<TextView>(R.id.txt_terms_privacy).text.toString())
        val showTermsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                dismiss()
                // Opens the terms page with tabs shown and URL watching off, so no payment
                // handling applies there.
                baseActivity.showFragment(WebViewFragment.newInstance(Constants.TERMS_URL, getString(R.string.terms_link), true, false), true)
            }
        }
        val spannableTermsButton = SpannableHelper.getUnderlineBoldLinkSpan(spannableTerms, getString(R.string.txt_terms_privacy_span), showTermsSpan, resources.getColor(R.color.blue))
        mainView.findViewById<TextView>(R.id.txt_terms_privacy).text = spannableTermsButton
        // Without LinkMovementMethod the TextView ignores taps and the ClickableSpan would never
        // fire.
        mainView.findViewById<TextView>(R.id.txt_terms_privacy).movementMethod = LinkMovementMethod.getInstance()

        mainView.findViewById<Button>(R.id.btn_fb_login).setOnClickListener{
            val accessToken = AccessToken.getCurrentAccessToken()
            // A cached token counts only if it exists and is not expired; in that case the profile
            // is fetched straight away, without a new login.
            val isLoggedIn = accessToken != null && !accessToken.isExpired
            if (isLoggedIn && accessToken != null) {
                getFacebookProfile(accessToken)
            } else {
                // Each outcome hides the progress indicator, and only success goes on to fetch the
                // profile with the newly issued token.
                LoginManager.getInstance().registerCallback(baseActivity.callbackManager,
                    object : FacebookCallback<LoginResult> {
                        override fun onSuccess(loginResult: LoginResult) {
                            hideProgress()
                            getFacebookProfile(loginResult.accessToken)
                        }

                        override fun onCancel() {
                            hideProgress()
                        }

                        override fun onError(exception: FacebookException) {
                            hideProgress()
                        }
                    })
            }

            // Progress is shown in both branches before the activity starts the Facebook login.
            showProgress()

            baseActivity.loginFacebook()
        }

        mainView.findViewById<Button>(R.id.btn_google_login).setOnClickListener {
            // Google sign-in is started on the activity and the dialog closes; its outcome comes
            // back through onGoogleLogin or onError.
            baseActivity.loginGoogle()
            dismiss()
        }
    }

    /**
     * Requests only id, name and email for the current user. If the response object is null or has
     * no email (the user did not grant it), an empty email is sent to loginFbUser.
     */
    fun getFacebookProfile(accessToken: AccessToken) {
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email")
        val token = accessToken.token
        // The callback sends the raw token string read above, together with the email field from
        // the returned object.
        val request = GraphRequest.newMeRequest(accessToken) { `object`, _ ->
            viewModel.loginFbUser(token, `object`?.optString("email") ?: "")
        }
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Google sign-in failures are shown as an alert anchored to the Google button.
     */
    override fun onError(error: String) {
        BlackAlert.showBlackAlert(mainView.findViewById<Button>(R.id.btn_google_login), error, null)
    }

    override fun onGoogleLogin(token: String, email: String) {
        viewModel.loginGoogleUser(token, email)
    }

    override fun setUpToolbar() {
    }

    override fun getLayoutId() = R.layout.sign_up_picker_fragment

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun hasBottomNavigation(): Boolean {
        return true
    }
}
