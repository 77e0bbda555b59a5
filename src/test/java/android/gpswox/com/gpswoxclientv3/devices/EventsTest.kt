/*
 * Covers the notifications drawer and the events sheet for a single device on the map screen. It
 * checks both the list rows and the event requests the test server logged. The first test walks
 * through paging, pull to refresh and opening an event on the map. The second switches from a
 * device with events to one without and then leaves for the tools screen.
 */
package android.gpswox.com.gpswoxclientv3.devices

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventsTest : AppTest() {

    @Test
    fun theNotificationsDrawerPagesRefreshesAndShowsAnEventOnTheMap() {
        val activity = mapScreen()
        val list = activity.findViewById<RecyclerView>(R.id.rcNotifications)
        // The first page gives 20 events. A scroll far past the end asks for page 1 and grows the
        // list to 25.
        waitUntil { list.adapter!!.itemCount == 20 }
        list.scrollBy(0, 100_000)
        waitUntil { list.adapter!!.itemCount == 25 }
        assertTrue(server.requests().any { it.startsWith("GET /api/get_events page=1") })
        // Pull to refresh drops the loaded pages and asks for page 0 again, so that request is
        // logged twice and the list is back to 20.
        pull(activity.findViewById(R.id.srlNotificationsContainer))
        waitUntil { list.adapter!!.itemCount == 20 }
        assertEquals(2, server.requests().count { it.startsWith("GET /api/get_events page=0") })
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer)
        drawer.openDrawer(GravityCompat.END)
        // Back at the top, the first row is laid out before it is read.
        list.scrollToPosition(0)
        idle()
        val time = rows(list)[0].text(R.id.tvNotificationDate)
        rows(list)[0].performClick()
        idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))
        // The row's time picks the event out of the server state; single() fails if two events
        // share that time.
        val event = server.state().getAsJsonArray("events").map { it.asJsonObject }.single { it["time"].asString == time }
        // The shown event is the single marker tagged with an Event.
        val marker = mapOf(activity).markers.single { it.tag is Event }
        assertEquals(event["name"].asString, marker.title)
        assertEquals(event["latitude"].asDouble, marker.position.latitude, 1e-9)
    }

    @Test
    fun aDeviceTappedInTheListShowsItsEventsInTheBottomSheet() {
        addDevices(1, 1)
        val activity = mapScreen()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer)
        drawer.openDrawer(GravityCompat.START)
        trucks(activity)[0].performClick()
        idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        activity.findViewById<View>(R.id.deviceEventsFragment).performClick()
        // The sheet's list is looked up anew on each call, since it may not exist yet.
        val list = { activity.findViewById<RecyclerView>(R.id.rcDeviceEvents) }
        // Truck 01 has 9 events in the server data, asked for on page 0 with device_id=1.
        waitUntil { list()?.adapter?.itemCount == 9 }
        assertTrue(server.requests().any { it.startsWith("GET /api/get_events page=0 device_id=1") })
        assertEquals("Truck 01 " + app.getString(R.string.events), activity.text(R.id.tvDeviceNameEvents))
        // Another device, one without events: its label shows, and none of the first device's events stay.
        drawer.openDrawer(GravityCompat.START)
        rows(activity.findViewById(R.id.rcDevicesSelect)).first { it.text(R.id.tvDeviceName) == "Extra 0" }.performClick()
        waitUntil { activity.findViewById<View>(R.id.tvNoEvents).visibility == View.VISIBLE }
        assertEquals(0, list()!!.adapter!!.itemCount)
        // More events starts the tools screen and finishes the map screen.
        activity.findViewById<View>(R.id.fabMoreEvents).performClick()
        assertEquals("ToolsActivity", screen(shadowOf(activity).nextStartedActivity))
        assertTrue(activity.isFinishing)
    }
}
