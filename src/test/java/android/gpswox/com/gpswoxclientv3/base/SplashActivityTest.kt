/*
 * Starts the splash screen on its own and checks where it leads. A language kept under the old
 * preference key becomes the app's locale, and the migration is marked done. A stored login leads
 * straight to the map.
 */
package android.gpswox.com.gpswoxclientv3.base

import android.gpswox.com.gpswoxclientv3.AppTest
import androidx.appcompat.app.AppCompatDelegate
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    /**
     * startedScreen reads what the splash started after its full setup.
     */
    private fun startedBySplash() = startedScreen(Robolectric.buildActivity(SplashActivity::class.java).setup().get())

    @Test
    fun aLanguageStoredByAnOlderVersionBecomesTheAppLanguageOnce() {
        // The old key is written before the splash starts, so the migration finds it.
        ShPref.put("language_code_key_pref", "fr")
        startedBySplash()
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("status_done", ShPref.getString("first_time_migration"))
    }

    @Test
    fun withARememberedLoginTheMapOpens() {
        storeLogin("hash")
        assertEquals("MainMapActivity", screen(startedBySplash()))
    }
}
