package android.gpswox.com.gpswoxclientv3.login

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.widget.EditText
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    private fun signIn(email: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etUsername).setText(email)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<android.view.View>(R.id.btnSignIn).performClick()
        return activity
    }

    @Test
    fun signingInStoresTheSessionAndOpensTheMap() {
        val activity = signIn("fleet@tracker.example", "fleet123")
        waitUntil { ShPref.getString("user_email") != null }
        assertEquals(MainMapActivity::class.java.name, startedScreen(activity))
        assertEquals(serverUrl(), ShPref.getString("base_app_url"))
        assertEquals("fleet@tracker.example", ShPref.getString("user_email"))
        val hash = ShPref.getString("user_hash_key_api")
        assertEquals(hash, server.state().getAsJsonArray("users")[0].asJsonObject["user_api_hash"].asString)
    }

    @Test
    fun aRefusedPasswordShowsTheServersMessage() {
        signIn("fleet@tracker.example", "wrong")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast())
        assertEquals("", ShPref.getString("user_hash_key_api", ""))
    }

    @Test
    fun anInvalidEmailOrAnEmptyPasswordIsNotSent() {
        signIn("fleet", "fleet123")
        assertEquals(app.getString(R.string.invalidEmail), ShadowToast.getTextOfLatestToast())
        signIn("fleet@tracker.example", "")
        assertEquals(app.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast())
        assertNull(server.requests().firstOrNull { it.contains("/api/login") })
    }
}
