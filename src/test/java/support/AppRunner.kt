package support

import activities.MainActivity
import activities.SplashActivity
import android.os.Looper
import application.FastFoodApplication
import com.android.okhttp.HttpsHandler
import com.facebook.AccessToken
import com.facebook.internal.FacebookInitProvider
import helper.OrderHelper
import kotlinx.coroutines.runBlocking
import networking.Networker
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration
import java.util.UUID
import viewmodels.login.LoginViewModel

/**
 * Drives the app the way its host would: the launcher activity, then the main looper while the
 * app's background work and the shop stand-in's answers arrive.
 */
object AppRunner {

    /**
     * Starts the launcher activity and follows its hand-over to MainActivity, after what Android
     * provides and Robolectric leaves out: the manifest's content provider (Facebook's init
     * provider) is started, and https URLs are served by the platform's own handler (the JVM's
     * refuses the Facebook SDK's GET requests, which it streams chunked). The SDK's state lives on
     * between tests, so no sign-in is carried over. So does the snackbar queue, whose timeouts went
     * with the last test's looper: a snackbar left from it would hold the next one back as a weak
     * reference, which a collection may clear, so the queue starts empty.
     */
    fun start(): MainActivity {
        // Once a JVM: a later call throws and the handler set first stays.
        runCatching { URL.setURLStreamHandlerFactory { if (it == "https") HttpsHandler() else null } }
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.landadex.fastfood.FacebookInitProvider")
        AccessToken.setCurrentAccessToken(null)
        // The cart lives in an object, which a new process would start empty.
        OrderHelper.clearOrder()
        val snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager")
        val queue = snackbars.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        listOf("currentSnackbar", "nextSnackbar").forEach { snackbars.getDeclaredField(it).apply { isAccessible = true }.set(queue, null) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SPLASH_DELAY_MS))
        val next = shadowOf(splash).nextStartedActivity
        check(next?.component?.className == MainActivity::class.java.name) { "splash started $next" }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
        // The app's first call: screens such as the address form read the cities it brings.
        waitUntil(what = "the shop's cities") { FastFoodApplication.instance.citiesList != null }
        return main
    }

    /** Runs [block]; returns what the app let escape uncaught meanwhile (a crash on a device), or null. */
    fun crashIn(block: () -> Unit): Throwable? {
        var crash: Throwable? = null
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        try { block() } finally { Thread.setDefaultUncaughtExceptionHandler(before) }
        return crash
    }

    /** Runs the main looper until [done] holds; fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 20_000, what: String = "the condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * Signs in through the app's own LoginViewModel, as the sign-in screen does, and waits until
     * the account and profile are stored.
     */
    fun signIn(email: String, password: String) {
        val model = LoginViewModel()
        model.loginUser(email, password, false)
        waitUntil(what = "sign-in of $email") {
            model.loginState.value is LoginViewModel.LoginState.LoggedIn &&
                FastFoodApplication.instance.currentUserUserProfile != null
        }
    }

    /** Registers a new user at the shop stand-in and signs in; returns the e-mail. */
    fun signInAsNewUser(names: String = "Test User"): String {
        val email = "user-${UUID.randomUUID()}@test.example"
        val reply = runBlocking { Networker.register(names, email, PASSWORD) }
        check(reply.status) { "register: ${reply.message}" }
        signIn(email, PASSWORD)
        return email
    }

    const val PASSWORD = "secret123"
    const val DEMO_USER = "demo@shop.example"
    const val DEMO_PASSWORD = "demo1234"

    private const val SPLASH_DELAY_MS = 500L
}
