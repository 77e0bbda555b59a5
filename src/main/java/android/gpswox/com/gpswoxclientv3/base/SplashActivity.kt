/*
 * Launch screen with no UI that decides where the user starts and then closes itself. It first
 * moves a language code saved in preferences into AppCompat per-app locales and marks that
 * migration as done. It then opens MainMapActivity for a remembered user with an API hash key, or
 * LoginActivity otherwise. finish() keeps the splash out of the back stack.
 */
package android.gpswox.com.gpswoxclientv3.base

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import net.alexandroid.shpref.ShPref

class SplashActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //migrates the pref for users selected language from sharedPref to a per app language
        if (ShPref.getString("first_time_migration") != "status_done"){
            val oldSavedLanguageTag = ShPref.getString("language_code_key_pref")
            if (oldSavedLanguageTag != null) {
                val appLocale: LocaleListCompat = LocaleListCompat.forLanguageTags(oldSavedLanguageTag)

                AppCompatDelegate.setApplicationLocales(appLocale)
                // The done flag is written only when a stored tag was found, so without one this
                // check runs again on every launch.
                ShPref.put("first_time_migration", "status_done")
            }
        }


        val userRememberMeStatus = ShPref.getBoolean("user_remember_me_status", false)
        val userHashKeyApi = ShPref.getString("user_hash_key_api", "")


        if (userConnected(userRememberMeStatus, userHashKeyApi)){
            startActivity(Intent(this, MainMapActivity::class.java))
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
        finish()

    }

    private fun userConnected(userRememberStatus: Boolean, userHashKey: String): Boolean{
        // Both conditions must hold: remember-me true with an empty key "" returns false and
        // routes to login.
        return userRememberStatus && userHashKey.isNotEmpty()
    }
}
