/*
 * A bottom sheet collects a first name, email and password, checks them with LoginFieldsValidation
 * as the user types, and registers through Networker when the create button is pressed. Each text
 * change re-runs validateDataEntered silently, which leaves the button enabled only while all
 * three fields pass. A button click re-runs it with errors shown and then reads the shared isValid
 * flag. A successful answer stores the account and profile in FastFoodApplication, closes the
 * sheet and swaps the current screen for RestaurantsFragment.
 */
package fragments

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import application.FastFoodApplication
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.landadex.fastfood.R
import dialogs.BlackAlert
import helper.LoginFieldsValidation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import networking.Networker

class CreateNewAccount : BaseDialogFragment(), View.OnClickListener {

    companion object {
        fun newInstance(): CreateNewAccount = CreateNewAccount()
    }

    private val fieldValidator: LoginFieldsValidation = LoginFieldsValidation()
    private lateinit var ffPassword: EditText
    private lateinit var ffEmail: EditText
    private lateinit var ffFirstName: EditText
    private lateinit var createAccButton: Button
    /**
     * Set back to true at each click and cleared by validateDataEntered for any failing field; the
     * text watcher also clears it, but only the click path reads it.
     */
    private var isValid = true

    override fun hasBottomNavigation(): Boolean {
        return true
    }

    override fun setUpToolbar() {

    }

    override fun getLayoutId(): Int {
        return R.layout.create_new_account
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun myOnCreateView() {
        ffFirstName = mainView.findViewById(R.id.user_names) as EditText
        ffFirstName.setOnClickListener(this)

        ffEmail = mainView.findViewById(R.id.ff_email) as EditText
        ffEmail.setOnClickListener(this)

        ffPassword = mainView.findViewById(R.id.ff_user_password) as EditText
        // Shows the password as masked characters.
        ffPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        ffPassword.setOnClickListener(this)

        createAccButton = mainView.findViewById(R.id.btn_create_new_ff_acc) as Button
        createAccButton.setOnClickListener(this)

        // One watcher is shared by all three fields, so each keystroke rechecks every field and
        // the button state follows the whole form, not just the edited field.
        val textWatcher = object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                validateDataEntered(false)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {}
        }

        ffFirstName.addTextChangedListener(textWatcher)
        ffPassword.addTextChangedListener(textWatcher)
        ffEmail.addTextChangedListener(textWatcher)

        // Posting waits until the view is attached before taking focus and opening the keyboard.
        ffFirstName.post {
            ffFirstName.requestFocus()
            baseActivity.showKeyboard(ffFirstName)
        }
    }

    /**
     * When shown as a BottomSheetDialog, the sheet opens fully expanded, and skipCollapsed makes a
     * downward drag hide it instead of stopping at a collapsed height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        if (dialog is BottomSheetDialog) {
            val behavior = dialog.behavior
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    /**
     * Clears focus from each field and hides the keyboard so it does not stay open once the sheet
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ffFirstName.clearFocus()
        ffPassword.clearFocus()
        ffEmail.clearFocus()
        baseActivity.hideKeyBoard(null)
    }

    /**
     * Enabled only if all three checks pass; for example, a valid name and email with a short or
     * bad password disables the button.
     */
    private fun validate() {
        val isBtnAvailable = fieldValidator.isNameValid(ffFirstName.text.toString()) && fieldValidator.isEmailValid(ffEmail.text.toString()) && fieldValidator.isPasswordValid(ffPassword.text.toString())
        createAccButton.isEnabled = isBtnAvailable
    }

    override fun onClick(v: View?) {
        // Reset first because validateDataEntered can only ever set the flag to false.
        isValid = true

        // EditText and Button both extend TextView, so the cast holds for the four views
        // registered here; only the button has a branch, so taps on the fields do nothing more.
        when ((v as TextView).id) {
            R.id.btn_create_new_ff_acc -> {
                validateDataEntered(true)
                baseActivity.hideKeyBoard(null)

                if (isValid) {
                    createNewAccount(ffFirstName.text.toString(), ffEmail.text.toString(), ffPassword.text.toString())
                } else {
                    BlackAlert.showBlackAlert(mainView.findViewById(R.id.btn_create_new_ff_acc) as Button, getString(R.string.err_registration_form_validation), null)
                }
            }
        }
    }

    private fun createNewAccount(firstName: String, userName: String, password: String) {
        // The request runs on IO and its result is handled on Main so views can be touched;
        // GlobalScope is not tied to the fragment, hence the isAdded checks below.
        GlobalScope.launch(Dispatchers.Main) {
            val apiResponse = withContext(Dispatchers.IO) {
                Networker.register(firstName, userName, password)
            }

            // If the status is true but userInfo is null, nothing happens: no alert is shown and
            // the sheet stays open.
            if (apiResponse.status) {
                if (apiResponse.userInfo != null) {
                    // The token is passed both as access token and as credential id
                    FastFoodApplication.getInstance().createAccount(userName, apiResponse.token, apiResponse.token)
                    FastFoodApplication.getInstance().saveCurrentUserUserProfile(apiResponse.userInfo!!)

                    // The answer can come after the sheet was closed or turned: the account is
                    // kept, and the sheet and screen change only while it is added.
                    if (!isAdded) return@launch
                    dismiss()

                    // The screen swap is skipped when the fragment has no activity.
                    activity?.supportFragmentManager?.also { fragmentManager ->
                        baseActivity.removeCurrentAndAddNewFragmentInActivity(fragmentManager, RestaurantsFragment.newInstance(), R.id.container)
                    }
                }
            } else if (isAdded) {
                // Shows the server message if there is one, otherwise a generic error, and only
                // while the fragment is still added.
                BlackAlert.showBlackAlert(mainView.findViewById(R.id.btn_create_new_ff_acc) as Button, apiResponse.message
                    ?: getString(R.string.err_unknown_api_error), null)
            }
        }
    }

    /**
     * Called with false while typing and true on click; each failing field clears isValid and,
     * when showing errors, gets its own message, with the name message prefixed by the field's
     * hint. It ends by refreshing the button state.
     */
    private fun validateDataEntered(showError: Boolean) {
        if (!fieldValidator.isNameValid(ffFirstName.text.toString())) {
            isValid = false
            if (showError) {
                ffFirstName.error = ffFirstName.hint.toString() + getString(R.string.err_user_names_validation)
            }
        }

        if (!fieldValidator.isEmailValid(ffEmail.text.toString())) {
            isValid = false
            if (showError) {
                ffEmail.error = getString(R.string.err_email_validation_error)
            }
        }

        if (!fieldValidator.isPasswordValid(ffPassword.text.toString())) {
            isValid = false
            if (showError) {
                ffPassword.error = getString(R.string.err_password_validation)
            }
        }

        validate()
    }

}
