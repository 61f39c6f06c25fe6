/*
 * Shows one of three account-settings forms in a single fragment: editing the user's names,
 * changing the password, or showing the email. The integer passed to newInstance picks the form.
 * onCreate reads that type and the cached profile, and myOnCreateView needs both, so it must run
 * after onCreate. Text watchers turn the save button on only while the visible form passes
 * validation. Each save runs its network call on the IO dispatcher and handles the response on the
 * main thread. A successful names update fetches the profile again. A successful password change
 * logs in again with the new password.
 */
package fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import application.FastFoodApplication
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.landadex.fastfood.R
import helper.LoginFieldsValidation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import models.UserProfile
import networking.Networker
import viewmodels.login.UserProfileViewModel

class AccountSettingsFragment : BaseFragment() {
    /**
     * myOnCreateView compares type with these values. Any value other than 0 or 1 falls through to
     * the email branch.
     */
    enum class SettingsType(val value: Int) {
        NAMES_EDIT(0),
        PASS_EDIT(1),
        EMAIL_EDIT(2)
    }

    companion object {
        const val TYPE = "type"

        /**
         * The type travels in the arguments Bundle so the fragment can be recreated with the same
         * form; onCreate reads it back with getInt.
         */
        fun newInstance(type: Int): AccountSettingsFragment {
            val accountSettingsFragment = AccountSettingsFragment()
            val args = Bundle()
            args.putSerializable(TYPE,  type)
            accountSettingsFragment.arguments = args
            return accountSettingsFragment
        }
    }

    // Profile edit
    private  var type: Int = 0
    /**
     * Shared by validateClientNameFields and validatePasswordFields.
     */
    private val fieldValidator = LoginFieldsValidation()
    private lateinit var userInfo: UserProfile
    /**
     * Read once, when the fragment object is built. Every network call unwraps it with !!, so a
     * null token throws when a save is attempted.
     */
    internal val token: String? = FastFoodApplication.getInstance().currentUserToken
    private lateinit var userProfileViewModel: UserProfileViewModel
    private var errorMsgTitle = ""
    private var nameErrorText: String? = null
    /**
     * Only initialized in NAMES_EDIT mode. onResume and validateClientNameFields touch it only in
     * that mode.
     */
    private lateinit var userNames: EditText
    private lateinit var headerText: TextView
    private lateinit var saveButton: Button
    private var passErrorTxt: String? = null
    /**
     * These three are only initialized in PASS_EDIT mode.
     */
    lateinit var oldPass: EditText
    lateinit var newPass: EditText
    lateinit var newPassC: EditText

    override fun getLayoutId(): Int {
        return R.layout.fragment_account_settings
    }

    override fun hasOptionsmenu(): Boolean {
        return true
    }

    override fun hasBottomNavigation(): Boolean {
        return false
    }

    override fun myOnCreateView() {
        saveButton = mainView.findViewById(R.id.btn_save) as Button
        headerText = mainView.findViewById(R.id.header_text) as TextView
        if (type == SettingsType.NAMES_EDIT.value) {
            headerText.text = getString(R.string.edit_names_header)
            userNames = mainView.findViewById(R.id.user_names)
            userNames.setText(userInfo.getNames())
            mainView.findViewById<TextInputLayout>(R.id.user_names_cont).visibility = View.VISIBLE
            // Snapshot taken after the cached name is filled in. The button is enabled only for a
            // valid name that differs from it: with "Ann" loaded, typing "Anne" enables it and
            // deleting back to "Ann" disables it again.
            val oldNames = userNames.text.toString()
            userNames.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // validateClientNameFields also sets the field error as a side effect, so an
                    // invalid name shows its error on every keystroke.
                    if (validateClientNameFields() && oldNames != userNames.text.toString()) {
                        saveButton.isClickable = true
                        saveButton.isEnabled = true
                    } else {
                        saveButton.isClickable = false
                        saveButton.isEnabled = false
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(s: Editable) {

                }
            })
            // The click validates again and only sends the update when the name passes.
            saveButton.setOnClickListener {
                if (validateClientNameFields()) {
                    updateUserProfile(userNames.text.toString())
                } else {
                    showRedToast(getString(R.string.err_registration_form_validation))
                }
            }
        } else if (type == SettingsType.PASS_EDIT.value) {
            oldPass = mainView.findViewById(R.id.old_password)
            newPass = mainView.findViewById(R.id.new_password)
            newPassC = mainView.findViewById(R.id.new_password2)
            headerText.text = getString(R.string.edit_pass_header)
            mainView.findViewById<LinearLayout>(R.id.edit_password_cont).visibility = View.VISIBLE
            // All three fields share the same watcher logic, so an edit in any of them re-checks
            // all three fields silently (buttonClicked is false).
            passwordTextWatcher(oldPass)
            passwordTextWatcher(newPass)
            passwordTextWatcher(newPassC)
            saveButton.setOnClickListener {
                // Called with true so the first failing rule is shown to the user as a toast or
                // field error.
                if (validatePasswordFields(true)) {
                    changePassword()
                }
            }
        } else {
            headerText.text = getString(R.string.edit_email_header)
            // Email mode only displays the current user name; the save button is relabelled OK and
            // just leaves the screen.
            mainView.findViewById<TextInputEditText>(R.id.email).setText(userInfo.getUserName())
            mainView.findViewById<TextInputLayout>(R.id.email_container).visibility = View.VISIBLE
            saveButton.isEnabled = false
            saveButton.isClickable = false
            mainView.findViewById<TextView>(R.id.footer_text).text = getString(R.string.edit_email_footer)
            mainView.findViewById<TextView>(R.id.footer_text).visibility = View.VISIBLE
            mainView.findViewById<Button>(R.id.btn_save).isEnabled = true
            mainView.findViewById<Button>(R.id.btn_save).isClickable = true
            mainView.findViewById<Button>(R.id.btn_save).text = getString(R.string.ok)
            saveButton.setOnClickListener {
                this.fragmentManager?.popBackStack()
            }
        }
    }

    /**
     * Focuses the first editable field and shows the keyboard. Email mode has no editable field,
     * so nothing is focused.
     */
    override fun onResume() {
        super.onResume()
        if (type == SettingsType.NAMES_EDIT.value) {
            setFocusOnView(userNames)
        } else if (type == SettingsType.PASS_EDIT.value) {
            setFocusOnView(oldPass)
        }
    }

    /**
     * Moves the cursor to the end of any existing text so typing appends rather than inserts at
     * the start.
     */
    private fun setFocusOnView(v: View) {
        v.requestFocus()
        if (v is EditText) {
            val text = v.text
            v.setSelection(text.length)
        }
        baseActivity.showKeyboard(v)
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Throws if the fragment was created without arguments, which is why newInstance sets
        // them.
        type = arguments?.getInt(TYPE)!!
        userProfileViewModel = UserProfileViewModel.create(this)
        nameErrorText = getString(R.string.err_user_names_validation)
        passErrorTxt = getString(R.string.err_password_validation)
        errorMsgTitle = getString(R.string.err_account_manager_title)
        // The profile must already be cached in the application; the names field and the re-login
        // both read from it.
        userInfo = FastFoodApplication.getInstance().currentUserUserProfile!!
    }

    /**
     * Launched on Main so the response can touch views; only the request itself runs on IO.
     */
    private fun updateUserProfile(userNames: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                Networker.updateProfile(token!!, userNames)
            }
            if (response.status) {
                // Refreshes the cached profile and the field from the server instead of trusting
                // the local text.
                retrieveUserInfo()
                baseActivity.hideKeyBoard(null)
                showGreenToast(response.message.toString())
            } else {
                showRedToast(response.message.toString())
            }
        }
    }

    private fun changePassword() {
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                Networker.changePass(token!!, oldPass.text.toString(), newPass.text.toString(), newPassC.text.toString())
            }
            if (response.status) {
                // Kept before the fields are cleared so the re-login uses the new password
                val newPassword = newPass.text.toString()
                oldPass.setText(null)
                newPass.setText(null)
                newPassC.setText(null)
                // The change-password message is held back and shown only after the re-login
                // succeeds.
                reLoginUser(newPassword, response.message!!)
                baseActivity.hideKeyBoard(null)
            } else {
                showRedToast(response.message.toString())
            }
        }
    }

    /**
     * Logs in again with the stored user name and the new password.
     */
    private fun reLoginUser(password: String, uiMessage: String) {
        val userName = userInfo.getUserName()
        GlobalScope.launch(Dispatchers.Main) {
            val response  = withContext(Dispatchers.IO) {
                Networker.login(userName!!, password)
            }
            if (response.status) {
                val userInfo = response.userInfo
                // A successful login without user info shows no toast and saves nothing.
                if (userInfo != null) {
                    // The same login token is passed as both token arguments.
                    FastFoodApplication.getInstance().createAccount(userName!!, response.token, response.token)
                    FastFoodApplication.getInstance().saveCurrentUserUserProfile(userInfo)
                    showGreenToast(uiMessage)
                }
            } else {
                showRedToast(response.message.toString())
            }
        }
    }

    /**
     * On success, writing the names back fires the names TextWatcher. oldNames still holds the
     * name loaded at start, so after changing "Ann" to "Bob" the watcher sees a valid name that
     * differs and keeps save enabled.
     */
    private fun retrieveUserInfo() {
        GlobalScope.launch(Dispatchers.Main) {
            val response = withContext(Dispatchers.IO) {
                Networker.getUserInfo(token!!)
            }
            val userInfo = response.userInfo
            if (userInfo != null) {
                FastFoodApplication.getInstance().saveCurrentUserUserProfile(userInfo)
                mainView.findViewById<TextInputEditText>(R.id.user_names).setText(userInfo.getNames())
            } else {
                // Missing user info is reported with the response message in a green toast.
                showGreenToast(response.message.toString())
            }
        }
    }

    /**
     * The error text is the field's hint followed by the validation message.
     */
    private fun validateClientNameFields(): Boolean {
        return if (!fieldValidator.isNameValid(userNames.text.toString())) {
            userNames.error = "${userNames.hint}${getString(R.string.err_user_names_validation)}"
            false
        } else true
    }

    /**
     * Checks run in a fixed order: confirmation mismatch, old password, new password,
     * confirmation. Each returns on the first failure, so at most one error is shown. With
     * buttonClicked false, nothing is shown; the method only returns the result.
     */
    private fun validatePasswordFields(buttonClicked: Boolean): Boolean {
        // Are the 2nd and 3rd passwords ok
        if (newPass.text.toString() != newPassC.text.toString()) {
            if (buttonClicked) showRedToast(getString(R.string.err_fields_pass_compare))
            return false
        }
        if (!fieldValidator.isPasswordValid(oldPass.text.toString())) {
            if (buttonClicked) mainView.findViewById<TextInputLayout>(R.id.old_password_layout).error = getString(R.string.err_fields_old_pass_empty)
            return false
        }
        if (!fieldValidator.isPasswordValid(newPass.text.toString())) {
            if (buttonClicked) mainView.findViewById<TextInputLayout>(R.id.new_password_layout).error = getString(R.string.err_password_validation)
            return false
        }
        if (!fieldValidator.isPasswordValid(newPassC.text.toString())) {
            if (buttonClicked) mainView.findViewById<TextInputLayout>(R.id.new_password2_layout).error = getString(R.string.err_password_validation)
            return false
        }
        return true
    }

    /**
     * Shows the toolbar with an up arrow, which onOptionsItemSelected handles.
     */
    override fun setUpToolbar() {
        toolbar?.title = getString(R.string.my_profile_toolbar)
        toolbar?.show()
        toolbar?.setHomeButtonEnabled(true)
        toolbar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Every menu item, the up arrow included, is treated as back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        baseActivity.onBackPressed()
        return false
    }

    /**
     * Adds a watcher that re-validates the whole password form on each change and sets the save
     * button to match the result.
     */
    private fun passwordTextWatcher(v: EditText) {
        v.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (validatePasswordFields(false)) {
                    saveButton.isClickable = true
                    saveButton.isEnabled = true
                } else {
                    saveButton.isClickable = false
                    saveButton.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }
}
