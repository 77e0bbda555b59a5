/*
 * Base class for app tests that run under Robolectric against a local TrackerServer. Each test
 * gets a fresh server before it runs and a reset of the app's static state after it. In between,
 * the helpers sign in at the server, store the session as the app would, start screens, find and
 * tap rows and dialogs, and run the main looper until network answers are on screen. Most helpers
 * idle the looper after acting, so the next check sees the result.
 */
package android.gpswox.com.gpswoxclientv3

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceAddEditActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.map.MapFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterButton
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.ToolsAdapter
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.alexandroid.shpref.ShPref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import trackerserver.TrackerServer
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** Starts the server replacement at the address of the app's own server setting (R.string.ip), and the ways into the app its tests share. */
abstract class AppTest {

    /**
     * Started anew for every test in startServer and stopped in stopServer.
     */
    lateinit var server: TrackerServer

    @Before
    fun startServer() {
        // As on a device: Retrofit then delivers its callbacks on the main thread.
        System.setProperty("java.vm.name", "Dalvik")
        // R.string.ip holds a host and a port; the part after the colon is the port, so host:8080
        // would give 8080.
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

    /**
     * Robolectric gives each test a new application, so this is read afresh on each use rather
     * than kept.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * The same base URL that storeLogin hands the app, so the test's own calls and the app's calls
     * reach one server.
     */
    fun serverUrl() = "http://" + app.getString(R.string.ip) + "/api/"

    /** Sends a request to the server as another client would: a GET, or a POST of [form]; returns the answer. */
    fun callServer(path: String, form: String? = null): String {
        // Without a form, the connection keeps its default GET.
        val connection = java.net.URL(serverUrl() + path).openConnection() as java.net.HttpURLConnection
        if (form != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            // The form must already be URL-encoded.
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        // For an error status, HttpURLConnection's inputStream throws, so a failed call fails the
        // test.
        return connection.inputStream.bufferedReader().readText()
    }

    /** The hash the server hands out to the test user. */
    fun signInAtServer(): String = com.google.gson.JsonParser.parseString(callServer("login", "email=fleet%40tracker.example&password=fleet123"))
        .asJsonObject["user_api_hash"].asString

    /** Signs in as the app does after a successful login, so screens start with a stored session. */
    fun storeLogin(hash: String) {
        // Written before any screen is built, so a screen built afterwards finds the session
        // already stored.
        ShPref.put("base_app_url", serverUrl())
        ShPref.put("user_hash_key_api", hash)
        ShPref.put("user_remember_me_status", true)
    }

    /** Adds [count] devices to [group] at the server, as another client would. */
    fun addDevices(count: Int, group: Int) {
        // Signs in afresh on each call. Device i is named Extra i with IMEI 9 followed by i, so a
        // count of 2 adds Extra 0 and Extra 1.
        val hash = signInAtServer()
        repeat(count) { callServer("add_device?user_api_hash=$hash", "name=Extra+$it&imei=9$it&group_id=$group") }
    }

    /** The signed-in map screen, once its groups are listed. */
    fun mapScreen(): MainMapActivity {
        storeLogin(signInAtServer())
        // setup() drives the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainMapActivity::class.java).setup().get()
        // The group list fills only after the server answers, hence the wait.
        waitUntil { rows(activity.findViewById(R.id.rcGroupSelect)).isNotEmpty() }
        return activity
    }

    /** Opens the Trucks group from the Groups tab and returns its rows in the Devices tab. */
    fun trucks(activity: MainMapActivity): List<View> {
        // first throws if no row shows Trucks.
        rows(activity.findViewById(R.id.rcGroupSelect)).first { it.text(R.id.tvGroupName) == "Trucks" }.performClick()
        // The devices list fills only after the group tap and the server call it starts.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rcDevicesSelect)?.childCount ?: 0 > 0 }
        return rows(activity.findViewById(R.id.rcDevicesSelect))
    }

    /** The device sheet of Truck 01, opened from its row in the Devices tab. */
    fun deviceSheet(activity: MainMapActivity): Dialog {
        // click idles the looper, so the sheet is already the latest dialog when it is read.
        trucks(activity)[0].click(R.id.ivDeviceMore)
        return ShadowDialog.getLatestDialog().also { assertEquals("Truck 01", it.window!!.decorView.text(R.id.tvDeviceTitle)) }
    }

    /** Taps [item] of the map screen's menu and returns what it started. */
    fun open(activity: MainMapActivity, item: Int): Intent {
        // item is a string resource; the row whose title equals its text is the one tapped.
        rows(activity.findViewById(R.id.rcMenuButtons)).first { it.text(R.id.tvMenuItemTitle) == app.getString(item) }.performClick()
        // nextStartedActivity removes the intent it returns, and is null when nothing was started.
        return shadowOf(activity).nextStartedActivity
    }

    /** The simple class name of the screen [intent] opens. */
    fun screen(intent: Intent) = intent.component!!.className.substringAfterLast('.')

    /** The next screen [activity] started (the permission request, which names no screen, is passed over). */
    fun startedScreen(activity: Activity): Intent = generateSequence { shadowOf(activity).nextStartedActivity }.first { it.component != null }

    /** Starts the next screen [caller] started, which must be [screen]. */
    fun <T : Activity> next(caller: Activity, screen: Class<T>): T {
        // Consumes the started intents up to the first one that has a component.
        val intent = startedScreen(caller)
        assertEquals(screen.name, intent.component!!.className)
        // Built with the same intent, so the new screen gets the caller's extras.
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    /** Hands what [screen] returned to [caller], as the answer to its request. */
    fun returnResult(caller: Activity, screen: Activity) {
        // The screen must already be finishing, that is, finish() was called after its result was
        // set.
        assertTrue(screen.isFinishing)
        // screen.intent is the intent the caller started it with, which is how the result is
        // matched to the request.
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** Signs in, taps the Tools screen button labelled [label] and starts the screen it asked for. */
    fun <T : Activity> openTool(label: Int, screen: Class<T>): T {
        storeLogin(signInAtServer())
        val tools = Robolectric.buildActivity(ToolsActivity::class.java).setup().get()
        val list = tools.findViewById<RecyclerView>(R.id.rvTools)
        // The tools list mixes titles, subtitles and buttons. Only buttons are compared, and the
        // index found is a position in the whole list.
        itemOf(list, (list.adapter as ToolsAdapter).dataList.indexOfFirst { (it as? AdapterButton)?.buttonText == app.getString(label) }).performClick()
        return next(tools, screen)
    }

    /** The bottom sheet [screen] shows. */
    fun sheet(screen: FragmentActivity): View {
        idle()
        // requireView throws if the fragment has no view yet; idling first lets a pending fragment
        // transaction commit.
        return screen.supportFragmentManager.findFragmentByTag("map_type_dialog_fragment")!!.requireView()
    }

    /** Deletes with [screen]'s sheet, cancelling the first time it asks. */
    fun deleteFromSheet(screen: FragmentActivity) = listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE).forEach {
        // The sheet is looked up again on each pass, and each delete tap opens a fresh
        // confirmation dialog.
        sheet(screen).click(R.id.fabDelete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(it).performClick()
    }

    /** The map [screen] shows: the map screen's map fragment, or another screen's map view. */
    fun mapOf(screen: Activity): GoogleMap {
        // The map screen's fragment already holds its map, while other screens hand theirs over
        // through the async callback.
        if (screen is MainMapActivity) return (screen.supportFragmentManager.findFragmentById(R.id.fragmentMap) as MapFragment).mGoogleMap
        var map: GoogleMap? = null
        // The callback is posted to the main looper, so the idle below runs it before map is read.
        screen.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        idle()
        return map!!
    }

    /** What [read] finds in the app's database, read off the main thread as Room requires. */
    fun <T> readDatabase(read: (AppDatabase) -> T): T = CompletableFuture.supplyAsync { read(AppDatabase.getDatabase(app)) }.get()

    /** The rows [list] shows now. */
    fun rows(list: ViewGroup): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /** The item at [position] of [list], once the list holds it, scrolled to and laid out as a drawn frame would (Robolectric draws none). */
    fun itemOf(list: RecyclerView, position: Int): View {
        // Waits until the adapter reports enough items, which for server-backed lists happens only
        // after the answer arrives.
        waitUntil { (list.adapter?.itemCount ?: 0) > position }
        list.scrollToPosition(position)
        // measure(0, 0) passes UNSPECIFIED specs, and layout then gives the list a 1000 by 3000
        // area, so rows near the scrolled position get attached and
        // findViewHolderForAdapterPosition can find them.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The item of [list] that shows [text]. */
    fun rowOf(list: RecyclerView, text: String) = rowOrNull(list, text) ?: throw AssertionError("no row shows $text")

    /**
     * Walks the positions lazily and stops at the first item whose visible texts include text;
     * each step scrolls the list to that position.
     */
    fun rowOrNull(list: RecyclerView, text: String) = (0 until list.adapter!!.itemCount).asSequence().map { itemOf(list, it) }.firstOrNull { text in texts(it) }

    /** The texts of the visible views in [view]'s tree. */
    fun texts(view: View): List<String> = when {
        // A hidden view hides its whole subtree, so text inside a gone layout is never found.
        view.visibility != View.VISIBLE -> listOf()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOfNotNull((view as? TextView)?.text?.toString())
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.text(id: Int) = window.decorView.text(id)

    /**
     * Every click helper idles the looper afterwards, so work posted by the tap has run.
     */
    fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    fun Activity.click(id: Int) = window.decorView.click(id)
    fun Dialog.click(id: Int) = window!!.decorView.click(id)

    /**
     * Unlike click, this does not idle the looper.
     */
    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The latest dialog's views. */
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** Taps [items] of the open list dialog, then its positive button if it is still open. */
    fun pick(vararg items: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.md_recyclerview_content)
        // Without that list, the dialog must be a platform AlertDialog, whose items are chosen by
        // index.
        if (list == null) items.forEach { shadowOf(dialog as AlertDialog).clickOnItem(it) }
        else {
            items.forEach { itemOf(list, it).performClick() }
            // The taps may have closed the dialog already, so the positive button is pressed only
            // while it is still open.
            if (dialog.isShowing) dialog.click(R.id.md_button_positive)
        }
        idle()
    }

    /** Confirms [year], [month] (from 0) and [day] in the open date picker. */
    fun pickDate(year: Int, month: Int, day: Int) {
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(year, month, day); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    /** Confirms the date, then [hour]:[minute] in the time picker that follows. */
    fun pickTime(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        // The time picker appears only after the date is confirmed, so the date goes first.
        pickDate(year, month, day)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(hour, minute); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    /** Calls the listener the app gave [layout], as a pull-down gesture does. */
    fun pull(layout: SwipeRefreshLayout) = ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(layout, "mListener").onRefresh()

    /** The requests the server got, without the session parameters. */
    fun sent() = server.requests().map { it.replace(Regex(" user_api_hash=\\w+ lang=en"), "") }

    /** The services screen of [deviceId] as the info tab's "services" button opens it. */
    fun openServices(deviceId: Int): DeviceServicesActivity {
        storeLogin(signInAtServer())
        val intent = Intent(app, DeviceServicesActivity::class.java).putExtra("device_id_", deviceId)
        return Robolectric.buildActivity(DeviceServicesActivity::class.java, intent).setup().get()
    }

    /** The service form as the services list of device 1 opens it: for a new service, or to edit the service named [edit]. */
    fun openServiceForm(edit: String? = null): Activity {
        val services = openServices(1)
        val list = services.findViewById<RecyclerView>(R.id.rvServices)
        // Waits for two laid-out rows before tapping, so the row to edit is attached.
        waitUntil { list.childCount == 2 }
        if (edit == null) services.click(R.id.fabAdd) else rowOf(list, edit).click(R.id.fabEdit)
        val form = next(services, ServiceAddEditActivity::class.java)
        // The form counts as ready once the odometer value has been filled in.
        waitUntil { form.text(R.id.tvCurrentOdometerValue).isNotEmpty() }
        return form
    }

    /** Picks a tab of the service form's bottom navigation. */
    fun Activity.tab(id: Int) {
        // Setting selectedItemId notifies the selection listener as a tap would.
        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = id
        idle()
    }

    /** Scrolls [view], once laid out, to its end and tells the scroll listeners, as the next drawn frame would (Robolectric draws none). */
    fun scrollToEnd(view: ViewGroup) {
        idle()
        // The first child's bottom minus the view's height is the furthest scroll; a bottom of
        // 2500 and a height of 800 scroll to 1700.
        view.scrollTo(0, view.getChildAt(0).bottom - view.height)
        // dispatchOnScrollChanged is not public, hence the reflective call.
        ReflectionHelpers.callInstanceMethod<Unit>(view.viewTreeObserver, "dispatchOnScrollChanged")
    }

    /** Runs what is queued on the main looper, and what falls due within [ms] more. */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done] holds (network answers arrive on other threads first). */
    fun waitUntil(done: () -> Boolean) {
        // Ten seconds from now; once that passes, check throws IllegalStateException with the
        // message timed out.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each pass runs the looper, then sleeps so background threads can deliver their
            // network answers.
            idle()
            Thread.sleep(20)
        }
    }
}
