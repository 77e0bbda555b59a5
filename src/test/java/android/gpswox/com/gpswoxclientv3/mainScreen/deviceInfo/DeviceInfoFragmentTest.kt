/*
 * Drives the main map screen's device info tab against the test server. openInfoTab signs in,
 * stores a checklist QR permission and opens the activity. It then waits for the Truck 01 marker,
 * taps it and switches the bottom navigation to the info tab, and both tests start from the screen
 * it returns. The first test checks the shown details, the QR image request and the services
 * intent, then changes the server's data from outside the app and waits for a refresh to show it.
 * The second checks the map intents, the toast when no map app resolves, and the more sheet.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.deviceInfo

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DeviceMoreFragment
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeviceInfoFragmentTest : AppTest() {

    /** Signs in (with the login's QR code permission), taps Truck 01 on the map and opens the info tab. */
    private fun openInfoTab(): MainMapActivity {
        storeLogin(signInAtServer())
        // Stored before the activity is built so the tab finds it when it loads; with view true
        // the QR card is expected visible and its image is requested.
        ShPref.put("key_checklist_qr_code", "{\"view\":true}")
        val activity = Robolectric.buildActivity(MainMapActivity::class.java).setup().get()
        // Markers arrive asynchronously, so mapOf may throw or find no Truck 01 yet; runCatching
        // turns both cases into false and waitUntil keeps polling.
        waitUntil { runCatching { mapOf(activity).markers.any { it.title == "Truck 01" } }.getOrDefault(false) }
        mapOf(activity).run { performMarkerClick(markers.first { it.title == "Truck 01" }) }
        // Setting selectedItemId fires the same selection listener as a tap, which opens the info
        // fragment.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.deviceInfoFragment
        // The address view may be null before the fragment inflates, hence the safe calls; a
        // non-empty address is taken as the sign that the device details are bound.
        waitUntil { activity.findViewById<TextView>(R.id.tvDeviceAddress)?.text?.isNotEmpty() == true }
        return activity
    }

    @Test
    fun theInfoTabShowsTheSelectedDeviceAndOpensItsServices() {
        val activity = openInfoTab()
        // Using the QR card's parent as root makes texts gather every text of the details section
        // in one list.
        val shown = texts(activity.findViewById<View>(R.id.cvDeviceQrCodeContainer).parent as View)
        assertTrue(shown.containsAll(listOf("Truck 01", "2024-05-01 09:00:00", "3min", "Jonas Petraitis", "Battery", "Oil change", "21000")))
        assertTrue("No data" !in shown)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cvDeviceQrCodeContainer).visibility)
        // Device id 1 is Truck 01, the same id the services intent carries below.
        waitUntil { "GET /api/checklists/qr_code/image/1" in sent() }
        activity.click(R.id.btnNewService)
        // nextStartedActivity pops the intent, so each started intent can be read only once.
        val services = shadowOf(activity).nextStartedActivity
        assertEquals(DeviceServicesActivity::class.java.name, services.component!!.className)
        // The default of 0 makes a missing extra fail; note this key ends in an underscore, unlike
        // device_id_key used by the services screen.
        assertEquals(1, services.getIntExtra("device_id_", 0))
        // Another client deletes Truck 01's services and takes its driver off: the next refresh shows neither.
        val hash = ShPref.getString("user_hash_key_api")
        // current_driver_id=0 takes the driver off, which the tab then shows as the noData string.
        callServer("edit_device?user_api_hash=$hash", "device_id=1&current_driver_id=0")
        // Reading responseCode is what actually sends each DELETE; ids 1 and 2 are the device's
        // two services.
        for (id in 1..2) (java.net.URL(serverUrl() + "service/$id?user_api_hash=$hash").openConnection() as java.net.HttpURLConnection)
            .apply { requestMethod = "DELETE" }.responseCode
        // Lets ten seconds of scheduled work run so the tab's next refresh happens; without it the
        // list would keep the old rows.
        idle(10_000)
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvServices).childCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvNoServicessData).visibility)
        assertEquals(app.getString(R.string.noData), activity.text(R.id.tvDriverName))
    }

    @Test
    fun positionAndAddressOpenGoogleMapsAndMoreOpensTheDeviceSheet() {
        val activity = openInfoTab()
        // No activity is registered for the street view intent yet, so the tab shows the error
        // toast instead of starting one.
        activity.click(R.id.btnStreetView)
        assertEquals(app.getString(R.string.error_open_in_google_maps), ShadowToast.getTextOfLatestToast())
        val maps = "com.google.android.apps.maps"
        // The resolve info applies only to an intent that matches the tab's own, so action, data
        // and package must all match it.
        val position = Intent(Intent.ACTION_VIEW, Uri.parse("geo:54.6872,25.3337?q=54.6872,25.3337")).setPackage(maps)
        shadowOf(app.packageManager).addResolveInfoForIntent(position,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = maps; name = "Maps" } })
        activity.click(R.id.btnGoogleMaps)
        assertEquals(position.data, shadowOf(activity).nextStartedActivity.data)
        activity.click(R.id.llDeviceAddressContainer)
        val address = shadowOf(activity).nextStartedActivity
        // The address tap builds a different link: a zero centre with a query of the coordinates
        // at five decimals.
        assertEquals("geo:0,0?q=54.68720, 25.33370", address.data.toString())
        assertEquals(maps, address.`package`)
        activity.click(R.id.fabMore)
        // The more sheet is added under the tag test; seeing its class there shows the button
        // opened it.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("test") is DeviceMoreFragment }
    }
}
