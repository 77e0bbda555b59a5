/*
 * Drives the login screen under Robolectric against the `server` the AppTest base exposes. The
 * tests cover picking a language from the dialog, the notification permission request, the support
 * e-mail, a sign-in the server refuses, and sign-ins turned down before any request. Each test
 * builds a fresh LoginActivity with setup(), so create, start and resume have all run before a
 * view is touched. signIn fills both fields and taps the button, then hands back the controller so
 * a test can drive the lifecycle further.
 */
package android.gpswox.com.gpswoxclientv3.login

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.Manifest
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.login.repository.local.LocalLoginActivityData
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AppCompatDelegate
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    /**
     * Returns the controller rather than the activity so a caller can step the lifecycle
     * afterwards. The tap comes after setup(), so the activity is already resumed when the button
     * is clicked.
     */
    private fun signIn(email: String, password: String): ActivityController<LoginActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = login.get()
        activity.findViewById<EditText>(R.id.etUsername).setText(email)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.click(R.id.btnSignIn)
        return login
    }

    @Test
    fun aPickedLanguageBecomesTheAppLanguage() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tvLanguage).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvLanguage)
        // The position is found by language code rather than fixed, so it follows the order of
        // getLanguagesList. If no entry has code de, indexOfFirst yields -1 and the click below
        // fails.
        val german = LocalLoginActivityData(app).getLanguagesList().indexOfFirst { it.languageCode == "de" }
        // performItemClick needs the row view, so getView builds one for that position with no
        // view to recycle.
        list.performItemClick(list.adapter.getView(german, null, list), german, 0)
        assertEquals("de", ShPref.getString("language_code_key_pref"))
        // The choice has to reach both the saved preference and AppCompatDelegate's application
        // locales.
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun itAsksForNotificationsAndWritesToSupport() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Setting up the activity is enough to trigger the request, and single() also fails if
        // that request asked for more than one permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
            shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        activity.findViewById<View>(R.id.tvSupport).performClick()
        // The started activity is a chooser, and the e-mail intent sits in its EXTRA_INTENT extra,
        // as with Intent.createChooser.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(app.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun aRefusedPasswordShowsTheServersMessage() {
        val login = signIn("fleet@tracker.example", "wrong")
        // The message only exists after the server answers, so the test waits for a toast before
        // reading it.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast())
        // No hash is kept after a refusal, and the empty default makes a missing key and an empty
        // value compare the same.
        assertEquals("", ShPref.getString("user_hash_key_api", ""))
        // Back from another app (the support e-mail, the manual), the answer is not shown again.
        login.pause().stop().restart().start().resume()
        idle()
        // Counting toasts rather than reading the latest one catches a repeat even when its text
        // is identical.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun anInvalidEmailOrAnEmptyPasswordIsNotSent() {
        // The toasts are read right after each click with no wait, because neither attempt reaches
        // the server.
        signIn("fleet", "fleet123")
        assertEquals(app.getString(R.string.invalidEmail), ShadowToast.getTextOfLatestToast())
        signIn("fleet@tracker.example", "")
        assertEquals(app.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast())
        // Across both attempts, no request path contained /api/login.
        assertNull(server.requests().firstOrNull { it.contains("/api/login") })
    }
}
