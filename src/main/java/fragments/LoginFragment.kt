/*
 * Shows a login form inside a dialog, prefilled from the username and password held by
 * FastFoodApplication, and checks the fields as the user types to enable the login button. A click
 * either hands the credentials to LoginViewModel or, once the forgot-password link has hidden the
 * password field, sends a lost-password request through Networker. The view model's loginState
 * drives the progress indicator, an error alert, or dismissal and replacement with
 * MyFastFoodFragment. The click handler and the text watcher share isValid, which
 * loginValidateDataEntered rewrites on every call, and the visibility of password_edit_holder
 * decides which mode a click runs.
 */
package fragments

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import application.FastFoodApplication
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.landadex.fastfood.R
import dialogs.BlackAlert
import helper.LoginFieldsValidation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import networking.Networker
import viewmodels.login.LoginViewModel

class LoginFragment : BaseDialogFragment() {

    private val fieldValidator = LoginFieldsValidation()
    private lateinit var loginBtn: Button
    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var saveCredentialsCheckBox: CheckBox
    /**
     * Holds only the result of the latest validation, so it is read right after the call that sets
     * it.
     */
    private var isValid = true
    private lateinit var viewModel: LoginViewModel

    companion object {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fastfood
    }

    override fun hasBottomNavigation(): Boolean {
        return true
    }

    override fun setUpToolbar() {

    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun myOnCreateView() {
        email = mainView.findViewById<TextInputEditText>(R.id.ff_email)
        password = mainView.findViewById<TextInputEditText>(R.id.ff_user_password)
        loginBtn = mainView.findViewById(R.id.btn_ff_login)
        saveCredentialsCheckBox = mainView.findViewById(R.id.saveCredentialsCheckbox)

        // Prefill saved credentials
        val savedEmail = FastFoodApplication.instance.getUsername()
        val savedPassword = FastFoodApplication.instance.getPassword()
        if (savedEmail.isNotEmpty()) {
            email.setText(savedEmail)
        }
        // The text watchers are attached further down, so these setText calls run no validation;
        // the button is enabled here directly when a saved password exists.
        if (savedPassword.isNotEmpty()) {
            password.setText(savedPassword)
            saveCredentialsCheckBox.isChecked = true
            loginBtn.isEnabled = true
        }

        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // The observer is bound to viewLifecycleOwner, so state updates reach only a live view;
        // None changes nothing.
        viewModel.loginState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoginViewModel.LoginState.None -> {}
                is LoginViewModel.LoginState.Loading -> showProgress()
                is LoginViewModel.LoginState.Error -> {
                    hideProgress()
                    BlackAlert.showBlackAlert(loginBtn, getString(R.string.wrong_username_or_password), null)
                }
                is LoginViewModel.LoginState.LoggedIn -> {
                    hideProgress()
                    // The dialog is closed first, then the activity's container is swapped to
                    // MyFastFoodFragment; with no activity, only the dismiss happens.
                    dismiss()
                    activity?.supportFragmentManager?.let {
                        baseActivity.removeCurrentAndAddNewFragmentInActivity(
                            it, MyFastFoodFragment.newInstance(), R.id.container
                        )
                    }
                }
            }
        }

        isValid = true
        loginBtn.text = getString(R.string.btn_ff_login)
        password.transformationMethod = PasswordTransformationMethod.getInstance()

        // A GONE password holder means reset mode, where only a non-empty email is required, not a
        // well-formed one; otherwise full validation with visible errors runs before the view
        // model is called.
        loginBtn.setOnClickListener { view ->
            if (mainView.findViewById<TextInputLayout>(R.id.password_edit_holder).visibility == View.GONE) {
                if (!email.text.isNullOrEmpty()) {
                    sendPassChangeRequest(email.text.toString())
                } else {
                    email.error = getString(R.string.err_email_validation_error)
                    isValid = false
                }
            } else {
                loginValidateDataEntered()
                if (isValid) {
                    viewModel.loginUser(
                        email.text.toString(),
                        password.text.toString(),
                        saveCredentialsCheckBox.isChecked
                    )
                } else {
                    val message = getString(R.string.err_registration_form_validation)
                    BlackAlert.showBlackAlert(
                        view,
                        message,
                        null
                    )
                }
            }
        }

        val tw = object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Passing false validates silently, so error messages do not appear while typing.
                // For example, a valid email with an invalid password leaves isValid false, and
                // the button stays disabled.
                loginValidateDataEntered(false)
                loginBtn.isEnabled = isValid
            }
        }
        password.addTextChangedListener(tw)
        email.addTextChangedListener(tw)

        mainView.findViewById<TextView>(R.id.forgot_password).setOnClickListener {

            // Reset mode is entered by hiding the password holder, the checkbox and the link;
            // nothing in this view shows them again.
            mainView.findViewById<TextInputLayout>(R.id.password_edit_holder).visibility = View.GONE
            mainView.findViewById<CheckBox>(R.id.saveCredentialsCheckbox).visibility = View.GONE
            mainView.findViewById<TextView>(R.id.forgot_password).visibility = View.GONE
            loginBtn.text = getString(R.string.send)
        }

        // Focus the email field, move the cursor to its end and show the keyboard
        email.post {
            // Running inside post defers focus and the keyboard until the queued UI work has run,
            // after the view is set up.
            email.requestFocus()
            email.setSelection(email.length())
            baseActivity.showKeyboard(email)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only a BottomSheetDialog is changed: skipping the collapsed state and starting expanded
        // opens the sheet fully. Any other dialog is returned unchanged.
        if (dialog is BottomSheetDialog) {
            dialog.behavior.skipCollapsed = true
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Focus is cleared and the keyboard hidden so it does not stay open after the form is
        // gone; both fields must have been assigned in myOnCreateView.
        email.clearFocus()
        password.clearFocus()
        baseActivity.hideKeyBoard(null)
    }

    private fun sendPassChangeRequest(userName: String) {

        showProgress()
        // Progress is shown before the coroutine starts, and the network call runs on the IO
        // dispatcher. The result is handled back on Main. On success, the current fragment is
        // replaced with a fresh LoginFragment, which returns the form to login mode. A null
        // message shows neither a toast nor an alert.
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) { Networker.lostPassword(userName) }
            hideProgress()
            if (response.status) {
                response.message?.let { showGreenToast(it) }
                activity?.supportFragmentManager?.let {
                    baseActivity.removeCurrentAndAddNewFragmentInActivity(
                        it, LoginFragment.newInstance(), R.id.container
                    )
                }
            } else {
                response.message?.let {
                    BlackAlert.showBlackAlert(
                        loginBtn,
                        it,
                        null
                    )
                }
            }
        }
    }

    private fun loginValidateDataEntered(showError: Boolean = true) {


        // isValid starts true, and each failed check sets it to false. For example, an email that
        // fails isEmailValid with showError true sets email.error and leaves isValid false.
        isValid = true
        // show validation errors only when showError is true
        if (!fieldValidator.isEmailValid(email.text.toString())) {
            if (showError) {
                email.error = getString(R.string.err_email_validation_error)
            }
            isValid = false
        }
        // The password is checked only while its holder is VISIBLE, so in reset mode the result
        // depends on the email alone.
        if (mainView.findViewById<TextInputLayout>(R.id.password_edit_holder).visibility == View.VISIBLE) {
            if (!fieldValidator.isPasswordValid(password.text.toString())) {
                if (showError) {
                    password.error = getString(R.string.err_password_validation)
                }
                isValid = false
            }
        }
    }
}
