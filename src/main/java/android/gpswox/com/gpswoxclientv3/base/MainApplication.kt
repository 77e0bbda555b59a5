/*
 * Application entry point that sets up shared preferences and the ThreeTen date-time backport
 * before other components run. On Android O and above it also registers the app's notification
 * channel from string resources. It records a user's language choice as well: onLanguageChanged
 * always writes the language code under language_code_key_pref, the key SplashActivity later reads
 * for its locale migration. It passes language and country to LanguageHelper only when they are
 * non-empty and differ from what LanguageHelper already holds.
 */
package android.gpswox.com.gpswoxclientv3.base

import android.app.Application
import android.content.Context
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import android.gpswox.com.gpswoxclientv3.utils.helpers.LanguageHelper
import android.graphics.Color
import android.os.Build
import androidx.annotation.RequiresApi
import com.jakewharton.threetenabp.AndroidThreeTen
import dagger.hilt.android.HiltAndroidApp
import net.alexandroid.shpref.ShPref

@HiltAndroidApp(Application::class)
class MainApplication: Hilt_MainApplication(){

    private var mInstance: MainApplication? = null

    override fun onCreate() {
        super.onCreate()

        ShPref.init(this, 0)
        AndroidThreeTen.init(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerInAppNotificationsChanel()
        }
    }
    
    /**
     * mInstance is an instance field, so this always returns the receiver; the first call only
     * caches it.
     */
    fun getInstance(): MainApplication {
        if (mInstance == null){
            mInstance = this
        }
        return mInstance!!
        
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun registerInAppNotificationsChanel() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationsChanel = NotificationChannel(
            getString(R.string.default_notification_channel_id),
            getString(R.string.notif_chanel_name),
            NotificationManager.IMPORTANCE_HIGH)
        notificationsChanel.importance = NotificationManager.IMPORTANCE_HIGH
        notificationsChanel.description = getString(R.string.notif_chanel_description)
        notificationsChanel.enableLights(true)
        notificationsChanel.lightColor = Color.BLUE
        notificationsChanel.setShowBadge(true)
        notificationsChanel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

        notificationManager.createNotificationChannel(notificationsChanel)
    }

    fun onLanguageChanged(appLanguage: AppLanguage){
        ShPref.put("language_code_key_pref", appLanguage.languageCode)
        // An empty language code leaves LanguageHelper's stored language unchanged but is still
        // written to the preference above.
        if (appLanguage.languageCode != "" && appLanguage.languageCode != LanguageHelper.getUserLanguage(this)){
            LanguageHelper.storeUserLanguage(this, appLanguage.languageCode)
        }
        if (appLanguage.contryCode != "" && appLanguage.contryCode != LanguageHelper.getUserCountry(this)){
            LanguageHelper.storeUserCountry(this, appLanguage.contryCode)
        }
        LanguageHelper.saveUserSelectedLanguage(appLanguage.languageFullName)

    }
    

}
