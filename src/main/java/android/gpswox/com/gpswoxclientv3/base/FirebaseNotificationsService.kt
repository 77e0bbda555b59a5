/*
 * Shows incoming Firebase push notifications and forwards refreshed push tokens to the server.
 * When a message carries a notification payload, onMessageReceived hands it to
 * showNotificationNew. That method makes sure a high-importance channel exists, builds a
 * notification that opens MainMapActivity, and posts it under an id taken from the clock.
 * onNewToken sends a token through FreeRequestCallers only when it differs from the one stored
 * under fcm_token_key. The number counter is shared by both notification builders.
 */
package android.gpswox.com.gpswoxclientv3.base

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.utils.networking.FreeRequestCallers
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random
import net.alexandroid.shpref.ShPref

class FirebaseNotificationsService : FirebaseMessagingService() {

    private val NOTIFICATION_CHANNEL_ID = "notifications_chanel_in_app"
    /**
     * Badge count passed to setNumber; it starts at 1 and grows by one for each notification built
     * while this service object lives.
     */
    private var number = 1
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sendNewTokenToServer(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Messages without a notification payload, such as data-only messages, post nothing here.
        remoteMessage.notification?.let { showNotificationNew(it) }
    }

    private fun showNotificationNew(remoteNotification: RemoteMessage.Notification){
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // notification channels exist only on API 26 and above
        if (Build.VERSION.SDK_INT >= 26) {
            var channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID)
            // The channel is created only when absent, so an existing channel keeps its current
            // settings, including any the user changed.
            if (channel == null) {
                val name = getString(R.string.app_name)
                channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(channel)
            }
        }
        val notificationIntent = Intent(this, MainMapActivity::class.java)
        // Tapping the notification clears the app's existing task and starts MainMapActivity as
        // the new root of that task.
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // getUniqueId is called again for the notify id below, so the request code and the
        // notification id are computed separately and can differ by the milliseconds between the
        // calls.
        val pendingIntent = PendingIntent.getActivity(this, getUniqueId(), notificationIntent, PendingIntent.FLAG_IMMUTABLE)

        val notificationBuilder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notifications_active)
            .setContentTitle(remoteNotification.title)
            .setContentText(remoteNotification.body)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setNumber(number++)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setColor(Color.MAGENTA)

        val notification = notificationBuilder.build()
        notificationManager.notify(getUniqueId(), notification)

    }
    private fun showNotification(remoteNotification: RemoteMessage.Notification) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = Intent(this, SplashActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(remoteNotification.title)
            .setContentText(remoteNotification.body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setColor(Color.MAGENTA)
            .setSmallIcon(R.drawable.ic_notifications_active)
            .setNumber(number++)

        notificationManager.notify(Random().nextInt(1000) + 1, notificationBuilder.build())

    }
    /**
     * Returns the last four decimal digits of the current time in milliseconds, in the range 0 to
     * 9999; for 1700000012345 ms the result is 2345.
     */
    private fun getUniqueId() = ((System.currentTimeMillis() % 10000).toInt())

    private fun sendNewTokenToServer(token: String?) {
        //prevents from sending the same token multiple times to the server
        val oldFcmToken: String? = ShPref.getString("fcm_token_key","")
        // A null token is never sent, and the stored token is not updated in this method.
        if (oldFcmToken != token){
            if (token != null) {
                FreeRequestCallers.updateTokenServerRequest(token)
            }
        }

    }
}
