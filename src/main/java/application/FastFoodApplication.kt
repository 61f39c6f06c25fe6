/*
 * Holds the app-wide state and services for one process, reached by screens through the static
 * instance. onCreate builds the Room database, repositories, authentication manager and preference
 * stores, then starts background loads of the cities list and, if a token is stored, the user
 * profile and favourites. Session values (username, cached profile, cart and pending-order keys,
 * push token, language) live in one preference file, while saved login credentials live in the
 * default preferences, so clearing the session leaves them. Every activity created gets the stored
 * language applied to its resources.
 */
package application

import activities.BaseActivity
import activities.MainActivity
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.room.Room
import authentication.AuthenticationManager
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import databases.FastFoodDatabase
import helper.ImageLoader
import helper.LocaleManager
import helper.OrderHelper
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import models.Cities
import models.UserProfile
import networking.DataRequests
import networking.Networker
import repositories.MenuRepo
import repositories.MenuRepoImp
import repositories.RestaurantRepo
import repositories.RestaurantsRepoImpl
import repositories.UserProfileRepo
import repositories.UserProfileRepoImpl
import zendesk.chat.Chat

class FastFoodApplication: Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Stays null until the cities request started in onCreate finishes with a true status; readers
     * must handle null.
     */
    var citiesList: List<Cities>? = null

    var lastKnownLocation: LatLng? = null

    /**
     * Name of the Room database file.
     */
    val FAST_FOOD_DB = "fastfood"

    companion object {
        // Callers use both FastFoodApplication.instance and getInstance(); the getter's JVM name
        // keeps the two apart.
        @get:JvmName("instance")
        lateinit var instance: FastFoodApplication

        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has set instance.
         */
        fun getInstance(): FastFoodApplication = instance

        /**
         * The session preference file, read and written through mPreferences.
         */
        const val PREFS_FILE = "FastFoodPrefs"
        const val LANGUAGE = "LANGUAGE"

        private const val KEY_USERNAME = "username"
        private const val KEY_SAVED_USERNAME = "saved_username"
        private const val KEY_PASSWORD = "password"
        private const val KEY_USER_PROFILE = "userprofile"
        private const val PENDING_ORDER_KEY = "pendingOrderKey"
        private const val CART_KEY = "cartKey"
        private const val PUSH_TOKEN = "push_token"
        private const val LAST_LOCATION = "lastLocation"
    }

    var activity: BaseActivity = BaseActivity()
    /**
     * Session store; preferences below is a second file named after the class, and credentials use
     * the default preferences, so there are three separate stores.
     */
    private lateinit var mPreferences: SharedPreferences

    lateinit var preferences: SharedPreferences
    lateinit var db: FastFoodDatabase
    lateinit var networker: DataRequests
    private lateinit var authenticationManager: AuthenticationManager
    lateinit var restaurantRepo: RestaurantRepo
    lateinit var menuRepo: MenuRepo
    lateinit var userRepo: UserProfileRepo
    lateinit var cart: OrderHelper


    /**
     * Order matters: instance is set before the authentication manager is given it, and both
     * authenticationManager and mPreferences must exist before currentUserToken is read, because
     * it looks up the username saved in mPreferences.
     */
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)
        instance = this

        // On a schema version change the tables are dropped and rebuilt, so stored favourites are
        // lost until refreshed.
        db = Room.databaseBuilder(this, FastFoodDatabase::class.java, FAST_FOOD_DB)
                .fallbackToDestructiveMigration()
                .build()

        restaurantRepo = RestaurantsRepoImpl(db)
        userRepo = UserProfileRepoImpl(db)
        menuRepo = MenuRepoImp()

        preferences = getSharedPreferences(FastFoodApplication::class.java.simpleName, MODE_PRIVATE)
        authenticationManager = AuthenticationManager(instance, this.provideLoginIntent())
        mPreferences = applicationContext.getSharedPreferences(PREFS_FILE, MODE_PRIVATE)

        setCities()

        // Only a stored token triggers the profile and favourites refresh; both run in the
        // background and onCreate does not wait.
        currentUserToken?.let{
            this.refreshUserInfo(it)
            this.refreshUserFavouriteRestaurantsToDB(it)
        }

        // cart refers to the same OrderHelper object that refreshUserInfo clears directly.
        this.cart = OrderHelper

        ImageLoader.createImageLoader(applicationContext)

        Chat.INSTANCE.init(applicationContext, "YOUR_ZENDESK_CHAT_ACCOUNT_KEY")
    }

    fun hasNetworkConnection(): Boolean {
      return isNetworkConnected()
    }

    private fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo

        // A network that is still connecting counts as connected.
        return activeNetwork != null && cm.activeNetworkInfo?.isConnectedOrConnecting == true
    }

    fun createAccount(userName: String, token: String, refreshToken: String) {
        // The username saved next is the key currentUserToken uses to find this account's token.
        authenticationManager.createAccount(userName, token, refreshToken)
        putCurrentUserUsername(userName)
    }

    fun updateAccount(token: String, newRefreshToken: String){
        authenticationManager.updateTokenForUserWithName(this, getCurrentLoggedUser(), token = token, refreshToken = newRefreshToken)
    }

    fun isLoggedIn(): Boolean = currentUserToken != null

    fun clearSession() {
        // The chosen language is the app's setting, not the session's: it stays.
        mPreferences.edit().clear().putString(LANGUAGE, getCurrentLanguage()).commit()
    }

    fun getCurrentLoggedUser() : String? {
        return mPreferences.getString(KEY_USERNAME, null)
    }

    private fun putCurrentUserUsername(username: String) {
        mPreferences.edit().putString(KEY_USERNAME, username).apply()
    }

    private fun putUsername(username: String){
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(KEY_SAVED_USERNAME, username).apply()
    }

    private fun putCurrentUserPassword(password: String){
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(KEY_PASSWORD, password).apply()
    }

    /**
     * Returns "" both when nothing was saved and after clearCredentials.
     */
    fun getUsername(): String {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_SAVED_USERNAME, "") ?: ""
    }

     fun getPassword(): String {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_PASSWORD, "") ?: ""
    }


    /**
     * Looked up on every read, never cached, so it follows changes to the saved username.
     */
    val currentUserToken: String?
        get() = authenticationManager.peekTokenForUserWithName(instance, getCurrentLoggedUser())

    fun getCurrentUserRefreshToken() : String? {
        return authenticationManager.peekRefreshTokenForUserWithName(instance, getCurrentLoggedUser())
    }

    fun provideLoginIntent() : Intent {
        return Intent(this, MainActivity::class.java)
    }

    /**
     * Returns null when logged out, even if a profile JSON is still stored.
     */
    val currentUserUserProfile: UserProfile? get() {

        if (!isLoggedIn())
            return null

        val prefsJson = mPreferences.getString(KEY_USER_PROFILE, null)

        if (prefsJson != null){
            return Gson().fromJson(prefsJson, UserProfile::class.java)
        }

        return null
    }

    fun saveCurrentUserUserProfile(userProfile: UserProfile){
        mPreferences.edit().putString(KEY_USER_PROFILE, Gson().toJson(userProfile)).apply()
    }

    fun saveCredentials(email: String, password: String){
        putUsername(email)
        putCurrentUserPassword(password)
    }

    fun clearCredentials(){
        // Writes "" rather than removing the keys, which the getters report the same as never
        // saved.
        putUsername("")
        putCurrentUserPassword("")
    }

    /**
     * Fire-and-forget; a failed or false-status response leaves citiesList unchanged.
     */
    private fun setCities(){
        GlobalScope.launch {
            val response = Networker.getCities()
            if (response.status){
                citiesList = response.cities!!
            }
        }
    }

    /**
     * On success the profile is cached; on failure with a connection the session ends, any valid
     * Facebook login is logged out, and the order and favourites are cleared; on failure without a
     * connection nothing changes.
     */
    private fun refreshUserInfo(token: String){
        GlobalScope.launch {
            val response = Networker.getUserInfo(token)
            if (response.status){
                saveCurrentUserUserProfile(response.userInfo!!)
            } else if (hasNetworkConnection()) {
                // A start without a connection keeps the session; a failed answer ends it.
                clearSession()
                val accessToken = AccessToken.getCurrentAccessToken()
                if ((accessToken != null) && !(accessToken.isExpired))
                    LoginManager.getInstance().logOut()

                GlobalScope.launch{
                    OrderHelper.clearOrder()
                    userRepo.deleteAllFavourites()
                }
            }
        }
    }

    /**
     * Caller gets no result or completion signal; the repository handles storing.
     */
    fun refreshUserFavouriteRestaurantsToDB(token: String){
        GlobalScope.launch {
           userRepo.getFavourites(token)
        }
    }

    fun addRestaurantToFavourites(token: String, restaurantId: Int){
        GlobalScope.launch {
            userRepo.addRemoveFromFavourite(token, restaurantId)
        }
    }

    /**
     * Setting null stores "", so the getter then returns "" rather than null; it returns null only
     * if never set or after clearSession.
     */
    var cartKey: String?
        get() = mPreferences.getString(CART_KEY, null)
        set(value) {
            mPreferences.edit().putString(CART_KEY, value ?: "").apply()
        }

    /**
     * Same null handling as cartKey: pendingOrderKey = null makes the next read return "".
     */
    var pendingOrderKey: String?
        get() = mPreferences.getString(PENDING_ORDER_KEY, null)
        set(value) {
            mPreferences.edit().putString(PENDING_ORDER_KEY, value ?: "").apply()
        }

    /**
     * Removed by clearSession like the other session values.
     */
    fun savePushToken(token: String) {
        mPreferences.edit().putString(PUSH_TOKEN, token).apply()
    }

    val pushToken: String?
        get() = mPreferences.getString(PUSH_TOKEN, null)

    //Get saved language
    fun getCurrentLanguage(): String {
        // Falls back to "bg" when no language has been saved.
        return  mPreferences.getString(LANGUAGE, "bg") ?: "bg"
    }

    //Save language preferences
    fun saveLanguage(language: String){
        // commit writes synchronously; its success flag is ignored.
        mPreferences.edit().putString(LANGUAGE, language).commit()
    }

    //Locale
    override fun attachBaseContext(base: Context) {
        // Runs before onCreate, so instance and mPreferences are not yet set here; only the base
        // context is used.
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    /**
     * The empty callbacks satisfy ActivityLifecycleCallbacks; only onActivityCreated does work.
     */
    override fun onActivityPaused(p0: Activity) {}

    override fun onActivityResumed(p0: Activity) {}

    override fun onActivityStarted(p0: Activity) {}

    override fun onActivityDestroyed(p0: Activity) {}

    override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {}

    override fun onActivityStopped(p0: Activity) {}

    /**
     * Runs on every activity's creation, setting both the JVM default locale and that activity's
     * resource configuration; the display metrics come from the application's base context.
     */
    override fun onActivityCreated(activity: Activity, p1: Bundle?) {
        val config = activity.baseContext.resources.configuration
        val locale = Locale(LocaleManager.getLanguage(activity))
        Locale.setDefault(locale)
        config.locale = locale
        activity.baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }
}
