package support

import activities.MainActivity
import activities.SplashActivity
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Drives the app the way its host would: the launcher activity, then the main looper while the
 * app's background work and the shop stand-in's answers arrive.
 */
object AppRunner {

    /** Starts the launcher activity and follows its hand-over to MainActivity. */
    fun start(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SPLASH_DELAY_MS))
        val next = shadowOf(splash).nextStartedActivity
        check(next?.component?.className == MainActivity::class.java.name) { "splash started $next" }
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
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

    private const val SPLASH_DELAY_MS = 500L
}
