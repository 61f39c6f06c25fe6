/*
 * Handles Firebase Cloud Messaging events: a token refresh triggers Networker to send the push
 * token, and every incoming message is turned into a local notification built from its data
 * payload. onMessageReceived reads the "title" and "message" keys and hands them to
 * showNotification. showNotification builds the notification, makes sure the channel exists
 * through createNotificationChannel, and then posts it. Tapping the notification opens
 * MainActivity in a fresh task. A separate notification payload is only logged and is not shown.
 */
package messaging

import activities.MainActivity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.landadex.fastfood.R
import networking.Networker

class FastfoodFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val TAG = "MessagingService"
        /**
         * The same ID is passed to the notification builder and to the NotificationChannel, so
         * both must keep using this constant for the notification to land in the channel.
         */
        const val CHANNEL_ID = "Fastfood channel"
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // The new token string is not forwarded; sendPushToken is called with no arguments.
        Networker.sendPushToken()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "From: ${remoteMessage.from}")

        Log.d(TAG, "Message data payload: " + remoteMessage.data)
        // A missing key becomes an empty string, so a message without data still posts a
        // notification, just with a blank title and text.
        showNotification(remoteMessage.data["title"] ?: "", remoteMessage.data["message"] ?: "")


        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }

    }

    private fun showNotification(title: String, message: String) {

        val intent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
            // removes that task's existing activities so MainActivity starts fresh.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, intent, 0)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)


        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        // This runs before notify on every message, so the channel exists on API 26+ before
        // anything is posted to it; registering an ID that already exists does not add a second
        // channel.
        createNotificationChannel(defaultSoundUri)

        with(NotificationManagerCompat.from(this)) {
            // Every notification uses the fixed ID 1, so a new message replaces the previous one
            // instead of stacking.
            notify(1, builder.build())
        }
    }

    private fun createNotificationChannel(soundUri: Uri) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val descriptionText = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID, name, importance).apply {
                description = descriptionText
                setSound(soundUri,
                    AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build())
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
