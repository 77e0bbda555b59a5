/*
 * Reads and writes the user's language, country and language display name in ShPref. Until a value
 * is stored, the getters fall back to the first locale of the app's configuration, or to the JVM
 * default when that list is empty.
 */
package android.gpswox.com.gpswoxclientv3.utils.helpers

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale
import net.alexandroid.shpref.ShPref

object LanguageHelper {
    /**
     * With nothing stored and a de-DE configuration, this returns de.
     */
    fun getUserLanguage(context: Context): String = ShPref.getString("user_language_key", locale(context).language)

    fun storeUserLanguage(context: Context, language: String) = ShPref.put("user_language_key", language)

    fun getUserCountry(context: Context): String = ShPref.getString("user_country_key", locale(context).country)

    fun storeUserCountry(context: Context, country: String) = ShPref.put("user_country_key", country)

    fun saveUserSelectedLanguage(languageFullName: String) = ShPref.put("user_language_name_key", languageFullName)

    private fun locale(context: Context): Locale =
        ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
}
