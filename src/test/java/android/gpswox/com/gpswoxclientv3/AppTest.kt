package android.gpswox.com.gpswoxclientv3

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterButton
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.ToolsAdapter
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.alexandroid.shpref.ShPref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import trackerserver.TrackerServer
import java.util.concurrent.Executor

/** Starts the server replacement at the address of the app's own server setting (R.string.ip). */
abstract class AppTest {

    lateinit var server: TrackerServer

    @Before
    fun startServer() {
        // As on a device: Retrofit then delivers its callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik")
        server = TrackerServer.start(app.getString(R.string.ip).substringAfter(':').toInt())
        // Lists diff on the calling thread, so a looper run shows what a list was handed.
        ReflectionHelpers.setStaticField(AsyncDifferConfig.Builder::class.java, "sDiffExecutor", Executor { it.run() })
    }

    @After
    fun stopServer() {
        server.stop()
        // The app language is kept in a static of AppCompat, which outlives a test.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        // So is the snackbar queue, whose shown snackbar would otherwise hold back the next test's.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null)
        // And the app's database, whose file went with this test's app.
        ReflectionHelpers.setStaticField(AppDatabase::class.java, "dbInstance", null)
        // And the image loader, whose caches and threads belong to this test's app.
        Glide.tearDown()
    }

    val app get() = RuntimeEnvironment.getApplication()

    fun serverUrl() = "http://" + app.getString(R.string.ip) + "/api/"

    /** The hash the server hands out to the test user. */
    fun signInAtServer(): String {
        val connection = java.net.URL(serverUrl() + "login").openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("email=fleet%40tracker.example&password=fleet123".toByteArray()) }
        val body = connection.inputStream.bufferedReader().readText()
        return com.google.gson.JsonParser.parseString(body).asJsonObject["user_api_hash"].asString
    }

    /** Signs in as the app does after a successful login, so screens start with a stored session. */
    fun storeLogin(hash: String) {
        ShPref.put("base_app_url", serverUrl())
        ShPref.put("user_hash_key_api", hash)
        ShPref.put("user_remember_me_status", true)
    }

    /** The next screen [activity] started (the permission request, which names no screen, is passed over). */
    fun startedScreen(activity: android.app.Activity): String? {
        val shadow = shadowOf(activity)
        while (true) {
            val intent = shadow.nextStartedActivity ?: return null
            intent.component?.let { return it.className }
        }
    }

    /** Taps the Tools screen button labelled [label] and starts the screen it asked for. */
    fun <T : Activity> openTool(label: Int, screen: Class<T>): T {
        val tools = Robolectric.buildActivity(ToolsActivity::class.java).setup().get()
        val list = tools.findViewById<RecyclerView>(R.id.rvTools)
        val at = (list.adapter as ToolsAdapter).dataList.indexOfFirst { (it as? AdapterButton)?.buttonText == app.getString(label) }
        list.scrollToPosition(at)
        idle()
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        val intent = shadowOf(tools).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    /** The rows [list] shows now. */
    fun rows(list: ViewGroup): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Scrolls [view] to its end and tells the scroll listeners, as the next drawn frame would (Robolectric draws none). */
    fun scrollToEnd(view: ViewGroup) {
        view.scrollTo(0, view.getChildAt(0).bottom - view.height)
        ReflectionHelpers.callInstanceMethod<Unit>(view.viewTreeObserver, "dispatchOnScrollChanged")
    }

    /** Runs what is queued on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (network answers arrive on other threads first). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle()
            Thread.sleep(20)
        }
    }
}
