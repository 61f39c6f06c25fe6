/*
 * Checks user-entered name, password, email and phone strings, trimming surrounding whitespace
 * first where relevant.
 */
package helper

import android.text.TextUtils
import android.util.Patterns

class LoginFieldsValidation {

    fun isNameValid(nameString: String): Boolean {
        val userName: String? = nameString.trim()
        return  userName != null && userName.length > 0
    }

    fun isPasswordValid(passInput: String): Boolean {
        val userPass: String? = passInput.trim()
        // Counts six characters after trimming, so "  abcde " fails.
        return userPass != null && userPass.length >= 6
    }


    fun isEmailValid(emailInput: String): Boolean {
        val email: String? = emailInput.trim()
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isPhoneValid(phoneString: String): Boolean {
        // Non-digits are removed first, so any input with at least nine digits passes: "+359 88
        // 123 4567" becomes twelve digits.
        val input = phoneString.replace("\\D".toRegex(), "")
        return input.contains("[0-9]{9,15}".toRegex())
    }
}
