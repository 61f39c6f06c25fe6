/*
 * Runs sign-in for a screen and reports it through one observable loginState. Each entry point
 * calls a Networker login (password, Facebook or Google). If the response has user info, it
 * creates the app account from the returned token, then fetches and stores the profile and sends
 * the push token. Background work reports through postValue, and only the shared profile step
 * posts LoggedIn.
 */
package viewmodels.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import application.FastFoodApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import networking.Networker

class LoginViewModel : ViewModel() {
    /**
     * Starts as None. A failed status posts Error with the server message, while a successful
     * response without user info posts nothing, so observers keep the last state.
     */
    val loginState = MutableLiveData<LoginState>()

    init {
        loginState.value = LoginState.None
    }

    /**
     * Sets Loading with value, so it must be called on the main thread. The rest runs on
     * GlobalScope, so it outlives this ViewModel. The credential choice is applied only after the
     * account and profile steps.
     */
    fun loginUser(userName: String, password: String, saveCredentials: Boolean) {
        loginState.value = LoginState.Loading
        GlobalScope.launch {
            val response = Networker.login(userName, password)
            if (!response.status) {
                loginState.postValue(LoginState.Error(response.message.toString()))
                return@launch
            }
            if (response.userInfo == null) return@launch
            FastFoodApplication.getInstance().createAccount(userName, response.token, response.token)
            saveUserDataAtPreferences(response.token)
            // Runs whether or not the profile step posted LoggedIn.
            Networker.sendPushToken()
            when(saveCredentials){
                true -> FastFoodApplication.getInstance().saveCredentials(userName, password)
                false -> FastFoodApplication.getInstance().clearCredentials()
            }
        }
    }

    /**
     * LoggedIn needs both status true and a non-null profile, and a failed status posts Error
     * instead.
     */
    private suspend fun saveUserDataAtPreferences(token: String) {
        withContext(Dispatchers.Default) {
            val response = Networker.getUserInfo(token)
            if (response.status) {
                if (response.userInfo != null) {
                    FastFoodApplication.getInstance().saveCurrentUserUserProfile(response.userInfo!!)
                    FastFoodApplication.getInstance().refreshUserFavouriteRestaurantsToDB(token)
                    loginState.postValue(LoginState.LoggedIn)
                }
            } else {
                loginState.postValue(LoginState.Error(response.message.toString()))
            }
        }
    }

    /**
     * Unlike loginUser, posts no Loading first and leaves saved credentials untouched.
     */
    fun loginFbUser(token: String, userName: String) {
        GlobalScope.launch {
            val response = Networker.loginFacebook(token)
            if (!response.status) {
                loginState.postValue(LoginState.Error(response.message.toString()))
                return@launch
            }
            if (response.userInfo == null) return@launch
            // A profile without an email (not granted) names the account by the shop's user name.
            FastFoodApplication.getInstance().createAccount(userName.ifEmpty { response.userInfo!!.userName }, response.token, response.token)
            saveUserDataAtPreferences(response.token)
            Networker.sendPushToken()
        }
    }

    /**
     * Returns false only when the login status fails, after posting Error. It returns true
     * otherwise, even when no user info came back and no account was made.
     */
    suspend fun googleLoginSuspend(token: String, userName: String): Boolean {
        return withContext(Dispatchers.Default) {
            val response = Networker.loginGoogle(token)
            if (!response.status) {
                loginState.postValue(LoginState.Error(response.message.toString()))
                return@withContext false
            }
            if (response.userInfo == null) return@withContext true
            FastFoodApplication.getInstance().createAccount(userName, response.token, response.token)
            saveUserDataAtPreferences(response.token)
            Networker.sendPushToken()
            return@withContext true
        }
    }

    /**
     * Same flow as googleLoginSuspend, but fire-and-forget with no result.
     */
    fun loginGoogleUser(token: String, userName: String) {
        GlobalScope.launch {
            val response = Networker.loginGoogle(token)
            if (!response.status) {
                loginState.postValue(LoginState.Error(response.message.toString()))
                return@launch
            }
            if (response.userInfo == null) return@launch
            FastFoodApplication.getInstance().createAccount(userName, response.token, response.token)
            saveUserDataAtPreferences(response.token)
            Networker.sendPushToken()
        }
    }

    sealed class LoginState {
        object None : LoginState()
        object Loading : LoginState()
        object LoggedIn : LoginState()
        data class Error(val error: String) : LoginState()
    }
}
