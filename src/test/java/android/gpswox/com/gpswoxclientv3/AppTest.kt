package android.gpswox.com.gpswoxclientv3

import android.os.Looper
import net.alexandroid.shpref.ShPref
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import trackerserver.TrackerServer

/** Starts the server replacement at the address of the app's own server setting (R.string.ip). */
abstract class AppTest {

    lateinit var server: TrackerServer

    @Before
    fun startServer() {
        // As on a device: Retrofit then delivers its callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik")
        server = TrackerServer.start(app.getString(R.string.ip).substringAfter(':').toInt())
    }

    @After
    fun stopServer() = server.stop()

    val app get() = RuntimeEnvironment.getApplication()

    fun serverUrl() = "http://" + app.getString(R.string.ip) + "/api/"

    /** Signs in as the app does after a successful login, so screens start with a stored session. */
    fun storeLogin(hash: String) {
        ShPref.put("base_app_url", serverUrl())
        ShPref.put("user_hash_key_api", hash)
        ShPref.put("user_remember_me_status", true)
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads first). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
