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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private fun savedTokens() = File("stubs/shop/target/shop.log").readLines().count { it.contains(" savePushToken 200") }

    @Test
    fun newTokenGoesToTheShopOncePerToken() {
        val main = AppRunner.start()
        AppRunner.signInAsNewUser()
        // The stand-in logs a request once it has answered it.
        AppRunner.waitUntil(what = "the token sent at sign-in") { FastFoodApplication.instance.pushToken != null && savedTokens() > 0 }
        val service = Robolectric.buildService(FastfoodFirebaseMessagingService::class.java).create().get()
        val before = savedTokens()

        // The push service keeps the device's new token where the token library reads it, then
        // tells the app.
        main.getSharedPreferences(FirebaseInstanceId.STORE, Context.MODE_PRIVATE).edit()
            .putString(FirebaseInstanceId.TOKEN, "token-2").commit()
        service.onNewToken("token-2")
        AppRunner.waitUntil(what = "the new token stored") { FastFoodApplication.instance.pushToken == "token-2" && savedTokens() == before + 1 }
        service.onNewToken("token-2")
        AppRunner.waitUntil { true }

        assertEquals(before + 1, savedTokens())
    }

    @Test
    fun pushedMessageShowsNotificationThatOpensTheApp() {
        val main = AppRunner.start()
        val service = Robolectric.buildService(FastfoodFirebaseMessagingService::class.java).create().get()

        service.onMessageReceived(RemoteMessage.Builder("app").addData("title", "Order 1003").addData("message", "On its way").build())

        val notification = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Order 1003", shadowOf(notification).contentTitle)
        assertEquals("On its way", shadowOf(notification).contentText)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
    }
}
