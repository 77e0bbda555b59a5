package android.gpswox.com.gpswoxclientv3.mainScreen

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainMapActivityTest : AppTest() {

    @Test
    fun theMapStartsAfterSignIn() {
        storeLogin(signInAtServer())
        Robolectric.buildActivity(MainMapActivity::class.java).setup().get()
        waitUntil { server.requests().any { it.startsWith("GET /api/get_devices") } }
    }
}
