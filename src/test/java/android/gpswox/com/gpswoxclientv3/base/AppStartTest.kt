/*
 * Runs the app's start as a user meets it, from splash to login, sign-in and the map, with native
 * rendering so that screenshots hold real pixels. Sign-in must finish the login screen before the
 * session keys and the device log are checked. The map is captured only after it has asked for
 * get_devices. screenshot draws the current window into a bitmap and writes it as a PNG under
 * target/.
 */
package android.gpswox.com.gpswoxclientv3.base

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.EditText
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/** The program's start as a user sees it: launcher, login screen, sign-in, map; screenshots in target/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {

    @Test
    fun launcherThenLoginThenMap() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val login = next(splash, LoginActivity::class.java)
        screenshot(login, "login")
        login.findViewById<EditText>(R.id.etUsername).setText("fleet@tracker.example")
        login.findViewById<EditText>(R.id.etPassword).setText("fleet123")
        login.click(R.id.btnSignIn)
        // Waiting for the login screen to finish keeps the checks below after sign-in.
        waitUntil { login.isFinishing }
        // The session the next start and the other screens read.
        assertEquals(listOf(serverUrl(), "fleet@tracker.example", signInAtServer()),
            listOf("base_app_url", "user_email", "user_hash_key_api").map { ShPref.getString(it) })
        // A release build writes neither the password nor the session hash to the device log.
        assertTrue(ShadowLog.getLogs().none { "fleet123" in it.msg.orEmpty() || ShPref.getString("user_hash_key_api") in it.msg.orEmpty() })
        val map = next(login, MainMapActivity::class.java)
        // Waiting for get_devices means the map has started loading before its screenshot is
        // taken.
        waitUntil { server.requests().any { it.startsWith("GET /api/get_devices") } }
        screenshot(map, "map")
    }

    private fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The size comes from the laid-out window, so the screen must have been measured;
        // ARGB_8888 keeps full colour and alpha.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument has no effect, and an existing file of the same
        // name is overwritten.
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
