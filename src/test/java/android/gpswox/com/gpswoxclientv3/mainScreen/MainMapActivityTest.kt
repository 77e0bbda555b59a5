/*
 * Exercises MainMapActivity for a signed-in user. It covers device markers, tails and camera
 * fitting, the periodic refresh and its stop on pause, marker and cluster taps, and the map-type
 * and layer sheet. It also covers both drawers, the bottom bar with its fragment sheet and back
 * handling, FCM token upload and push display, and the offline fallback to stored devices. The
 * getters re-read the activity, map and shared view model from `controller` on every use, so they
 * follow controller.recreate() and a reassigned controller. Every test must call startMap first,
 * since `controller` is lateinit and nothing else sets it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen

import android.app.NotificationManager
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.FirebaseNotificationsService
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.DeviceEventsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui.NotificationsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainMapActivityTest : AppTest() {

    private lateinit var controller: ActivityController<MainMapActivity>
    private val activity get() = controller.get()
    private val map get() = mapOf(activity)
    /**
     * Scoped to the activity, so this is the view model its fragments share, and it survives
     * recreate() as a ViewModel does.
     */
    private val shared get() = ViewModelProviders.of(activity)[MainFragmentsSharedViewModel::class.java]
    private val drawer get() = activity.findViewById<DrawerLayout>(R.id.drawer)
    private val bottomBar get() = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)

    /**
     * Only markers tagged with a Device count, so markers carrying an Event or any other tag never
     * change the count that startMap waits on.
     */
    private fun deviceMarkers() = map.markers.filter { it.tag is Device }
    /**
     * first() throws when no marker has the title, so a missing marker fails the test right at the
     * lookup.
     */
    private fun marker(title: String) = map.markers.first { it.title == title }
    /**
     * Each tap is followed by settle(), so a drawer opened or closed by it has finished moving
     * before the next check.
     */
    private fun click(id: Int) = activity.click(id).also { settle() }
    /** Slides the drawers to their end: a drawn frame calls computeScroll, and nothing is drawn here. */
    private fun settle() = repeat(25) { idle(20); drawer.computeScroll() }
    private fun markerName() = activity.findViewById<TextView>(R.id.tvMarkerName)

    /** The signed-in start: the map with the server's active devices on it. */
    private fun startMap(devices: Int = 3, hash: String = signInAtServer()) {
        // The login is stored before the activity is built, which is when the screen starts
        // loading.
        storeLogin(hash)
        controller = Robolectric.buildActivity(MainMapActivity::class.java).setup()
        idle()
        // `devices` is the exact number of markers expected. The default of 3 must match the
        // server's active devices, and a test that switches devices off passes its own count.
        waitUntil { deviceMarkers().size == devices }
    }

    @Test
    fun activeDevicesShowAsMarkersFittedOnceAndRefreshedWhileVisible() {
        startMap()
        assertEquals(setOf("Truck 01", "Van 02", "Car 03"), deviceMarkers().map { it.title }.toSet())
        assertNotNull(marker("Car 03").icon.bitmap)
        // There is one polyline per device, because tails are on from the start.
        waitUntil { map.polylines.size == 3 }
        val camera = map.cameraPosition
        // A zoom above 12 with a target inside the narrow box around the three devices shows the
        // camera was fitted to their bounds.
        assertTrue(camera.zoom > 12 && camera.target.latitude in 54.66..54.69 && camera.target.longitude in 25.27..25.34)
        // The devices are kept for the screens that read them from the database (tasks, history).
        waitUntil { readDatabase { it.devicesDao().getAllIndividualDevices().orEmpty().size } == 3 }

        // Icons loaded from the server reach the markers as they arrive, before the next refresh.
        waitUntil { deviceMarkers().all { it.icon != null } }
        // No refresh has been sent yet, so the icons just checked cannot have come from one.
        assertTrue(server.requests().none { it.startsWith("GET /api/get_devices_latest") })
        // Advancing ten seconds brings the first refresh, and the camera is then compared with the
        // first fit to show a refresh does not refit it.
        idle(10_000)
        waitUntil { server.requests().any { it.startsWith("GET /api/get_devices_latest") } }
        assertEquals(camera.zoom, map.cameraPosition.zoom)
        assertEquals(camera.target, map.cameraPosition.target)

        controller.pause()
        val sent = server.requests().size
        // While paused, thirty seconds, three refresh periods, pass without a single new request.
        idle(30_000)
        assertEquals(sent, server.requests().size)
    }

    @Test
    fun onlyActiveDevicesWithAPositionGetMarkers() {
        val hash = signInAtServer()
        // Devices 2 and 3 are switched off and a device with no position is added, leaving one
        // device that qualifies for a marker.
        callServer("change_active_device?user_api_hash=$hash", "id=2&active=0")
        callServer("change_active_device?user_api_hash=$hash", "id=3&active=0")
        callServer("add_device?user_api_hash=$hash", "imei=351000000000999&name=New")
        startMap(1, hash)
        assertEquals(setOf("Truck 01"), deviceMarkers().map { it.title }.toSet())
        waitUntil { map.polylines.size == 1 }
        // One device is shown at zoom 8, not fitted as bounds of one point.
        assertEquals(8f, map.cameraPosition.zoom)
        // The target is exactly that device's position.
        assertEquals(LatLng(54.6872, 25.3337), map.cameraPosition.target)
    }

    @Test
    fun tappingAMarkerSelectsTheDeviceAClusterZoomsInAndTheMapClears() {
        startMap()
        map.performMarkerClick(marker("Truck 01"))
        idle()
        assertEquals(View.VISIBLE, bottomBar.visibility)
        assertEquals("Truck 01 (30 kph)", markerName().text.toString())
        // Selecting a device centres the camera on it at zoom 16 and shows its name with its
        // speed.
        assertEquals(16f, map.cameraPosition.zoom)
        assertEquals(LatLng(54.6872, 25.3337), map.cameraPosition.target)

        // A tap on empty map deselects the device: the bar and the label become INVISIBLE, not
        // GONE, and the shared selection goes back to null.
        map.performMapClick(LatLng(54.0, 25.0))
        idle()
        assertEquals(View.INVISIBLE, bottomBar.visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.cvMarkerNameContainer).visibility)
        assertNull(shared.observeSelectedDevice().value)

        // Three more devices beside Van 02 (as a device switched on in the list joins the map) make a cluster.
        val van = Gson().toJson(deviceMarkers().first { it.title == "Van 02" }.tag)
        for (id in 4..6) shared.deviceActive.value = Gson().fromJson(van, Device::class.java).apply { this.id = id }
        waitUntil { map.markers.any { it.title == "4" } }
        val zoom = map.cameraPosition.zoom
        map.performMarkerClick(marker("4"))
        // A cluster tap zooms to the next whole level: from 13.4, floor(14.4) gives 14.
        assertEquals(kotlin.math.floor(zoom + 1), map.cameraPosition.zoom)
    }

    @Test
    fun mapTypeSheetKeepsTheTypeAndTogglesLayers() {
        startMap()
        // Turned, the screen comes back with one notifications list, and its points of interest listed again.
        waitUntil { shared.observePoisList().value != null }
        // The list is kept so it can be compared by identity; after recreate, a different instance
        // shows the points of interest were loaded again.
        val pois = shared.observePoisList().value
        controller.recreate()
        waitUntil { shared.observePoisList().value !== pois && deviceMarkers().size == 3 }
        // There is exactly one NotificationsFragment after recreation, so restoring the screen did
        // not add a second one.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is NotificationsFragment })
        click(R.id.fabMapType)
        val sheet = sheet(activity)
        // Rows are picked by position: row 1 gives a hybrid map stored as 2 under map_type_key,
        // and row 4 gives a normal map with a style applied.
        itemOf(sheet.findViewById(R.id.rcMapType), 1).performClick()
        idle()
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType)
        assertEquals(2, ShPref.getInt("map_type_key", 0))
        itemOf(sheet.findViewById(R.id.rcMapType), 4).performClick()
        idle()
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.mapType)
        assertNotNull(map.mapStyle)

        val layers = sheet.findViewById<RecyclerView>(R.id.rcUtilities)
        // Tails are on at first, geofences and points of interest off.
        assertTrue(map.polygons.none { it.isVisible })
        itemOf(layers, 0).performClick()
        itemOf(layers, 1).performClick()
        itemOf(layers, 2).performClick()
        idle()
        // With tails off every polyline is removed, while the geofence polygon, the Depot marker
        // and exactly one Fuel station marker are shown.
        waitUntil { map.polylines.isEmpty() }
        assertTrue(map.polygons.single().isVisible && marker("Depot").isVisible)
        assertEquals(1, map.markers.count { it.title == "Fuel station" })
        // Each default is the opposite of the expected value, so a key that was never written
        // fails the check.
        assertFalse(ShPref.getBoolean("tails_status_selected", true))
        assertTrue(ShPref.getBoolean("geofences_status_selected", false) && ShPref.getBoolean("pois_status_selected", false))

        // Switching tails and points of interest back off and on brings back three polylines and
        // removes the point-of-interest markers, while geofences stay on.
        itemOf(layers, 0).performClick()
        itemOf(layers, 2).performClick()
        idle()
        waitUntil { map.polylines.size == 3 }
        assertTrue(map.markers.none { it.title == "Fuel station" })
    }

    @Test
    fun aTappedEventShowsAsAMarkerDirectionsOpenMapsAndZoomButtonsZoom() {
        startMap()
        click(R.id.fabNotificationsDrawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))
        // Tapping the first notification closes the end drawer and adds one Event-tagged marker,
        // with its info window open and showing the event's message.
        itemOf(activity.findViewById(R.id.rcNotifications), 0).performClick()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))
        val event = map.markers.single { it.tag is Event }
        assertTrue(event.isInfoWindowShown)
        val message = (event.tag as Event).message!!
        assertTrue(message.isNotBlank() && event.position.latitude != 0.0)
        assertEquals(message, map.infoWindow!!.text(R.id.tvNotificationName))

        // After the info window click on Car 03, directions open a geo: URI at its coordinates in
        // the Google Maps package.
        map.performInfoWindowClick(marker("Car 03"))
        idle()
        click(R.id.fabDirections)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("com.google.android.apps.maps", intent.`package`)
        assertTrue(intent.data.toString().startsWith("geo:54.666241,25.307948"))

        // Plus adds one level and two minus steps end one below the start: from 14 it goes to 15,
        // then back down to 13.
        val zoom = map.cameraPosition.zoom
        click(R.id.fabPlus)
        assertEquals(zoom + 1, map.cameraPosition.zoom)
        click(R.id.fabMinus)
        click(R.id.fabMinus)
        assertEquals(zoom - 1, map.cameraPosition.zoom)
    }

    @Test
    fun drawersHoldTheNavigationPagesAndCloseOnAChoice() {
        startMap()
        click(R.id.fabNavigationDrawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Navigation", "Groups", "Devices"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Choosing the second group moves the pager to page 2, the Devices tab, whose first row is
        // Truck 01; picking it closes the drawer and selects that device.
        itemOf(activity.findViewById(R.id.rcGroupSelect), 1).performClick()
        idle()
        assertEquals(2, activity.findViewById<ViewPager>(R.id.vpNavigation).currentItem)
        itemOf(activity.findViewById(R.id.rcDevicesSelect), 0).performClick()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals("Truck 01", shared.observeSelectedDevice().value?.name)

        click(R.id.fabNavigationDrawer)
        // Back with the drawer open only closes the drawer.
        activity.onBackPressed()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun bottomBarOpensDeviceInfoAndEventsAndBackStepsOut() {
        startMap()
        map.performMarkerClick(marker("Van 02"))
        idle()
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.flContainer))
        bottomBar.selectedItemId = R.id.deviceInfoFragment
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.flContainer) is DeviceInfoFragment)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        bottomBar.selectedItemId = R.id.deviceEventsFragment
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.flContainer) is DeviceEventsFragment)

        // Back steps out in three stages: first it collapses the expanded sheet, then it deselects
        // the device and hides the bar, and only then does it finish the activity.
        activity.onBackPressed()
        idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        activity.onBackPressed()
        idle()
        assertEquals(View.INVISIBLE, bottomBar.visibility)
        assertNull(shared.observeSelectedDevice().value)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theTokenIsSentOnceAndPushesShowANotificationOpeningTheMap() {
        startMap()
        // The token is stored asynchronously, and once it is saved locally it must also appear in
        // the server's first user record.
        waitUntil { ShPref.getString("fcm_token_key", "") != "" }
        val token = ShPref.getString("fcm_token_key", "")
        assertEquals(token, server.state()["users"].asJsonArray[0].asJsonObject["fcm_token"].asString)
        // A second MainMapActivity set up with the same stored token sends no new POST, so the
        // upload happens exactly once.
        Robolectric.buildActivity(MainMapActivity::class.java).setup()
        idle()
        assertEquals(1, server.requests().count { it.startsWith("POST /api/fcm_token") })

        val push = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("gcm.notification.title", "Overspeed").putExtra("gcm.notification.body", "Truck 01: 95 kph")
        // The push arrives as the messaging intent with gcm.notification extras, started as a
        // command on the service, and must produce exactly one system notification.
        val service = Robolectric.buildService(FirebaseNotificationsService::class.java, push).create().startCommand(0, 1).get()
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Truck 01: 95 kph", shadowOf(shown).contentText)
        // The notification's content intent opens MainMapActivity.
        assertEquals(MainMapActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)

        service.onNewToken("new-token")
        waitUntil { ShPref.getString("fcm_token_key", "") == "new-token" }
        // The new token replaces the stored one and is posted to the server. The space after
        // token=new-token in the prefix keeps a longer token from matching.
        assertTrue(server.requests().any { it.startsWith("POST /api/fcm_token token=new-token ") })
    }

    @Test
    fun withoutTheServerTheMapShowsTheStoredDevicesAndTheError() {
        startMap()
        // The devices must be in the database before the server stops, because the offline screen
        // can only show what was stored.
        waitUntil { readDatabase { it.devicesDao().getAllDevices().orEmpty().size } == 3 }
        server.stop()
        controller = Robolectric.buildActivity(MainMapActivity::class.java).setup()
        idle()
        waitUntil { ShadowToast.getTextOfLatestToast() != null && deviceMarkers().size == 3 }
        // The connection error reaches the user as a toast that names the address from
        // R.string.ip.
        assertEquals("Failed to connect to /" + app.getString(R.string.ip), ShadowToast.getTextOfLatestToast())
    }
}
