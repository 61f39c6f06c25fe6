/*
 * Checks push handling in FastfoodFirebaseMessagingService. A new token reaches the shop once per
 * distinct value, and a data message becomes a notification that opens MainActivity. Token
 * requests are counted by a handler on the root java.util.logging logger, which keeps the POST
 * lines for savePushToken. watchRequests runs only after the sign-in token is stored, so that
 * request is not counted.
 */
package messaging

import activities.MainActivity
import android.app.NotificationManager
import android.content.Context
import application.FastFoodApplication
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AppRunner
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /** The push-token requests the app sends, read from its own request log. */
    private val sent = mutableListOf<String>()

    private fun watchRequests() = Logger.getLogger("").addHandler(object : Handler() {
        override fun publish(record: LogRecord) {
            // Only lines starting with --> POST and holding a=savePushToken are kept; all other
            // log records are ignored.
            if (record.message.startsWith("--> POST") && "a=savePushToken" in record.message) synchronized(sent) { sent += record.message }
        }
        override fun flush() {}
        override fun close() {}
    })

    private fun newToken(main: Context, service: FastfoodFirebaseMessagingService, token: String) {
        // The push service keeps the device's new token where the token library reads it, then
        // tells the app.
        main.getSharedPreferences(FirebaseInstanceId.STORE, Context.MODE_PRIVATE).edit()
            .putString(FirebaseInstanceId.TOKEN, token).commit()
        // onNewToken is called directly on the created service, as the push library would call it.
        service.onNewToken(token)
    }

    @Test
    fun newTokenGoesToTheShopOncePerToken() {
        val main = AppRunner.start()
        AppRunner.signInAsNewUser()
        AppRunner.waitUntil(what = "the token sent at sign-in") { FastFoodApplication.instance.pushToken != null }
        val service = Robolectric.buildService(FastfoodFirebaseMessagingService::class.java).create().get()
        watchRequests()

        newToken(main, service, "token-2")
        AppRunner.waitUntil(what = "the new token stored") { FastFoodApplication.instance.pushToken == "token-2" }
        // Repeating token-2 should send nothing; no wait can show an absence, so the count at the
        // end covers it.
        newToken(main, service, "token-2")
        newToken(main, service, "token-3")
        AppRunner.waitUntil(what = "the third token stored") { FastFoodApplication.instance.pushToken == "token-3" }

        // 2 is one request for token-2 plus one for token-3; the repeated token-2 adds none.
        assertEquals(2, synchronized(sent) { sent.size })
    }

    @Test
    fun pushedMessageShowsNotificationThatOpensTheApp() {
        val main = AppRunner.start()
        val service = Robolectric.buildService(FastfoodFirebaseMessagingService::class.java).create().get()

        // The data payload's title and message keys become the notification's title and text.
        service.onMessageReceived(RemoteMessage.Builder("app").addData("title", "Order 1003").addData("message", "On its way").build())

        // single() also asserts that exactly one notification was posted.
        val notification = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Order 1003", shadowOf(notification).contentTitle)
        assertEquals("On its way", shadowOf(notification).contentText)
        // savedIntent is the intent held by the PendingIntent, so tapping the notification starts
        // MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
