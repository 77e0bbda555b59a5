/*
 * Supplies the login screen's fixed choices: five languages with flag drawables, two parallel
 * server lists from string-array resources, and the build flavor from BuildConfig.
 */
package android.gpswox.com.gpswoxclientv3.login.repository.local

import android.content.Context
import android.gpswox.com.gpswoxclientv3.BuildConfig
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.AppLanguage
import net.alexandroid.shpref.ShPref

class LocalLoginActivityData(private val context: Context) {

    fun getLanguagesList(): List<AppLanguage> {
        // Read once per call and compared with each code: a stored "fr" marks only Français
        // selected, an unset key falls back to "en", and a code outside the list marks none.
        val selected = ShPref.getString("language_code_key_pref", "en")
        fun language(code: String, country: String, name: String, flag: Int) = AppLanguage(
            languageCode = code, contryCode = country, languageFullName = name,
            isSelected = code == selected, languageImage = flag
        )
        return listOf(
            language("en", "US", "English", R.drawable.flag_en),
            language("de", "DE", "Deutsch", R.drawable.flag_de),
            language("es", "ES", "Español", R.drawable.flag_es),
            language("fr", "FR", "Français", R.drawable.flag_fr),
            language("pt", "BR", "Português", R.drawable.flag_pt)
        )
    }

    // Same order as getActualServerList; its "custom" entry opens the custom URL dialog.
    fun getDisplayedServerList(): List<String> = context.resources.getStringArray(R.array.servers_displayed).toList()

    /**
     * Entry i pairs with label i of getDisplayedServerList, so the two resource arrays need equal
     * length.
     */
    fun getActualServerList(): List<String> = context.resources.getStringArray(R.array.servers_actual).toList()

    fun getAppFlavor(): String = BuildConfig.APP_FLAVOR
}
