package authentication

import android.Manifest
import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import application.FastFoodApplication

import com.uhe.caregility.authentication.MissingPermissionException

import helper.PermissionCheckManager

import java.io.IOException

/**
 * Every flow that needs the user to sign in returns a bundle built around loginIntent.
 */
class AuthenticationManager(context: Context, loginIntent: Intent) : AbstractAccountAuthenticator(context) {

    val loginIntent: Intent = loginIntent
    /**
     * Uses the application instance rather than the constructor's context.
     */
    private var accountManager = AccountManager.get(FastFoodApplication.instance)

    /**
     * Creates an [android.accounts.Account] using the specified username, auth token and refresh token.
     */
    fun createAccount(userName: String, token: String, refreshToken: String) {
        // The account type must match the one used by the lookups (the "com.landadex.fastfood"
        // default), or the account will not be found later.
        val account: Account = Account(userName, "com.landadex.fastfood")
        // No password or extras are stored. The result is ignored, so if the account already
        // exists, its tokens are simply overwritten below.
        accountManager.addAccountExplicitly(account, null, null)
        accountManager.setAuthToken(account, "access_token", token)
        // The refresh token is kept as user data rather than as an auth token, so it is read back
        // with getUserData, not peekAuthToken.
        accountManager.setUserData(account, "refresh_token", refreshToken)
    }

    /**
     * Returns a previously-obtained token for the account with the specified username.
     *
     * @param context A [android.content.Context].
     * @param username The username of the account.
     * @param tokenType The type of the token, e.g. "access_token".
     * @param accountType The type of the account.
     * @return An authentication token (or null, if no authentication token is stored).
     */
    fun peekTokenForUserWithName(context: Context, username: String?, tokenType: String = "access_token",
                                 accountType: String = "com.landadex.fastfood"
    ): String? {
        val accountManager = AccountManager.get(context)
        val account: Account? = getUserAccountFor(context, accountManager, username, accountType)
        // Null when username is null, no account of this type exists, or none has that name.
        if (account == null) return null
        return AccountManager.get(context).peekAuthToken(account, tokenType)
    }

    /**
     * Returns a previously-obtained refresh token for the account with the specified username.
     *
     * @param context A [android.content.Context].
     * @param username The username of the account.
     * @return An authentication token (or null, if no authentication token is stored).
     */
    fun peekRefreshTokenForUserWithName(context: Context, username: String?): String? {
        val accountManager = AccountManager.get(context)
        val account: Account? = getUserAccountFor(context, accountManager, username, "com.landadex.fastfood")
        if (account == null) return null
        return AccountManager.get(context).getUserData(account, "refresh_token")
    }

    /**
     * Updates a the tokens belonging to the  passed in account.
     *
     * @param context A [android.content.Context].
     * @param username The username of the account to be updated.
     * @param accountType The type of the account to be updated.
     * @param token The new access_token to be setted on the account.
     * @param refreshToken The new refresh_token to be setted on the account.
     */
    fun updateTokenForUserWithName(
        context: Context, username: String?, accountType: String = "com.landadex.fastfood",
        token: String, refreshToken: String
    ) {
        val accountManager = AccountManager.get(context)
        val account: Account? = getUserAccountFor(context, accountManager, username, accountType)
        AccountManager.get(context).setAuthToken(account, "access_token", token)
        AccountManager.get(context).setUserData(account, "refresh_token", refreshToken)
    }

    /**
     * Gets the access token based on the token type.
     *
     * @param context, the context used in the request.
     * @param account, the account the token is needed for.
     * @param tokenType, the type of token to retrieve.
     * @param accountType, the account type used in the request.
     */
    @Throws(IOException::class)
    private fun getAccessToken(context: Context, account: Account, tokenType: String, accountType: String): String {
        val authToken = AccountManager.get(context).peekAuthToken(account, tokenType)
        if (authToken == null) {
            AccountManager.get(context).invalidateAuthToken(accountType, authToken)
        }
        try {
            // This may block on a network request, so it must not run on the main thread. With
            // notifyAuthFailure true, the system may show a notification when the authenticator
            // returns an intent instead of a token.
            return AccountManager.get(context).blockingGetAuthToken(account, tokenType, true)
        } catch (e: OperationCanceledException) {
            // Cancellation and authenticator errors are wrapped in IOException, so callers handle
            // one exception type. An IOException is rethrown unchanged.
            throw IOException("Authentication operation cancelled", e)
        } catch (e: IOException) {
            throw e
        } catch (e: AuthenticatorException) {
            throw IOException("Couldn't connect to authenticator", e)
        }
    }

    override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, options: Bundle?): Bundle? {
        // Only "access_token" is served. Any other type gets an error bundle rather than the login
        // intent.
        if ("access_token" != authTokenType) {
            val result = Bundle()
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "Invalid token type: $authTokenType")
            return result
        }

        // A cached token is returned as is. Nothing is refreshed here.
        val accessToken = accountManager.peekAuthToken(account, "access_token")
        if (accessToken != null) {
            val result = Bundle()
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
            result.putString(AccountManager.KEY_AUTHTOKEN, accessToken)
            return result
        }

        // With no cached token, the KEY_INTENT bundle makes AccountManager launch the login
        // screen.
        return createLoginActivityIntentBundle()
    }

    override fun hasFeatures(accountAuthenticatorResponse: AccountAuthenticatorResponse?, account: Account?, features: Array<String>?): Bundle {
        val result = Bundle()
        // Reports no feature support for any account.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)
        return result
    }

    override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?, requiredFeatures: Array<String>?, options: Bundle?): Bundle? {
        // This stores nothing itself. Accounts are only stored through createAccount.
        return createLoginActivityIntentBundle()
    }

    private fun createLoginActivityIntentBundle(): Bundle {
        val intent = this.createLoginActivityIntent()
        val bundle = Bundle()
        bundle.putParcelable(AccountManager.KEY_INTENT, intent)
        return bundle
    }

    private fun createLoginActivityIntent(): Intent {
        // The same Intent instance is returned every time.
        return loginIntent
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? {
        return null
    }

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? {
        return null
    }

    override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle? {
        return null
    }

    override fun getAuthTokenLabel(authTokenType: String?): String? {
        return null
    }

    companion object {

        /**
         * Gets the users account using the indicated [android.accounts.AccountManager] based on the specific
         * username, using the indicated [android.content.Context].
         */
        fun getUserAccountFor(context: Context, manager: AccountManager, username: String?, accountType: String): Account? {
            if (username == null) return null
            // On API 22 and below, reading accounts needs GET_ACCOUNTS. Without it, this throws
            // rather than returning null.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && !PermissionCheckManager.Builder()
                    .context(context).forPermission(Manifest.permission.GET_ACCOUNTS).create()
                    .check(false)) {
                throw MissingPermissionException("The ${Manifest.permission.GET_ACCOUNTS} has not been granted.")
            }
            val accounts: Array<out Account> = manager.getAccountsByType(accountType)
            return if (accounts.isEmpty()) null else findAccountByName(accounts, username)
        }

        /**
         * Returns the first account in [accounts] whose name equals [name], or null, if such an
         * account in [accounts] does not exist.
         */
        fun findAccountByName(accounts: Array<out Account>, name: String): Account? {
            for (account in accounts) {
                // The name match is exact and case-sensitive, and the first match wins.
                if (name == account.name) return account
            }
            return null
        }
    }
}
