/*
 * Tests picking a history period and the details screen's map, route, graph and log tabs against
 * the history the test server holds. weekHistory() opens the details for the last 7 days from the
 * device sheet and waits for the first request. turnRenamed() renames the device at the server and
 * recreates the screen, so tests can check that the recreated screen shows the new answer and no
 * stale or doubled data. tab() switches tabs, and the idle(300) that follows lets the map tab's
 * short delays pass before its map is read.
 */
package android.gpswox.com.gpswoxclientv3.history

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.LineChart
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HistoryTest : AppTest() {

    /**
     * Builds expected texts and request parts from Calendar values, in the form the screens and
     * requests use.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** History details of Truck 01 for the last 7 days, opened from the device sheet, past the short delays the map tab waits before it observes the route. */
    private fun weekHistory(): ActivityController<HistoryDetailsActivity> {
        val map = mapScreen()
        deviceSheet(map).click(R.id.tvWeekHistory)
        // The sheet's button must have started the details screen, and its intent is then used to
        // build that activity directly.
        val intent = startedScreen(map).also { assertEquals("HistoryDetailsActivity", screen(it)) }
        val details = Robolectric.buildActivity(HistoryDetailsActivity::class.java, intent).setup()
        // The screen counts as ready once it has asked for its history messages.
        waitUntil { server.requests().any { it.startsWith("GET /api/get_history_messages") } }
        return details.also { idle(300) }
    }

    /** Turns [screen] as a rotation does, once the server has renamed Truck 01; the turned screen asks for the history again. */
    private fun turnRenamed(screen: ActivityController<HistoryDetailsActivity>): HistoryDetailsActivity {
        // The rename goes straight to the server, so only a new request can bring the new name.
        callServer("edit_device?user_api_hash=${signInAtServer()}", "device_id=1&name=Truck+1A")
        // Recreation asks for get_history a second time; the trailing space in the match leaves
        // out get_history_messages.
        return screen.recreate().get().also { waitUntil { server.requests().count { it.startsWith("GET /api/get_history ") } == 2 } }
    }

    /** Opens a tab, past the map tab's short delays. */
    private fun tab(details: HistoryDetailsActivity, id: Int) = details.click(id).also { idle(300) }

    @Test
    fun historyIsPickedFromTheMenu() {
        val map = mapScreen()
        // History select reads the devices the map screen stores.
        waitUntil { readDatabase { it.devicesDao().getAllIndividualDevices().orEmpty() }.isNotEmpty() }
        val select = Robolectric.buildActivity(HistorySelectActivity::class.java, open(map, R.string.history)).setup().get()

        val device = select.findViewById<View>(R.id.cvBtnSelectDevice)
        // The device button gets its listener only after the devices have loaded.
        waitUntil { device.hasOnClickListeners() }
        device.performClick()
        val list = findList(dialog())
        // The truck's position is found in the dialog's list, then clicked through the ListView
        // itself.
        val truck = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Truck 01" }
        list.performItemClick(null, truck, 0)
        assertEquals("Truck 01", select.text(R.id.tvSelectedDeviceName))

        // The from date is one week back, picked at 06:30.
        val weekAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }
        select.click(R.id.cvBtnSelectDateFrom)
        pickTime(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH), 6, 30)
        assertEquals(day.format(weekAgo.time) + " 06:30", select.findViewById<TextView>(R.id.tvSelectedDateFromValue).text)
        // The to side defaults to today at 23:59.
        assertEquals(day.format(Calendar.getInstance().time) + " 23:59", select.findViewById<TextView>(R.id.tvSelectedDateToValue).text)

        select.click(R.id.fabSearch)
        val details = next(select, HistoryDetailsActivity::class.java)
        waitUntil { server.requests().any { it.startsWith("GET /api/get_history ") } }
        val asked = server.requests().first { it.startsWith("GET /api/get_history ") }
        // Each part must appear in the request; the failure message shows the whole request if one
        // is missing.
        for (part in listOf("device_id=1", "from_date=" + day.format(weekAgo.time), "from_time=06:30", "to_time=23:59"))
            assertTrue(asked, asked.contains(part))
        idle(300)
        waitUntil { mapOf(details).polylines.isNotEmpty() }
    }

    /**
     * Searches depth first for a ListView. runCatching skips children that are not ViewGroups and
     * subtrees without one, while at the top an empty result makes first() throw.
     */
    private fun findList(view: View): ListView = if (view is ListView) view
        else (0 until (view as ViewGroup).childCount).mapNotNull { runCatching { findList(view.getChildAt(it)) }.getOrNull() }.first()

    @Test
    fun theMapDrawsTheRouteAndPlaysItBack() {
        val details = weekHistory().get()
        val map = mapOf(details)
        // Three route parts give 3 polylines and 3 titled markers; 2 further markers carry no
        // title.
        waitUntil { map.polylines.size == 3 && map.markers.count { it.title != null } == 3 }
        // The parts hold 8, 5 and 8 points.
        assertEquals(listOf(8, 5, 8), map.polylines.map { it.points.size })
        assertEquals(2, map.markers.count { it.title == null })
        // Each step advances the clock by the given milliseconds and then reads the speed shown.
        val step = { ms: Long -> idle(ms); details.text(R.id.tvDeviceMomentSpeed) }

        ShadowChoreographer.setPaused(true)
        details.findViewById<View>(R.id.fabPlay).performClick()
        // Play shows the first point's speed at once, together with the info panel.
        assertEquals("45 kph", step(0))
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.llInfoContainer).visibility)
        // At normal speed, 2000 ms moves one point on, from 45 to 52.
        assertEquals("52 kph", step(2000))
        details.findViewById<View>(R.id.fabSpeed).performClick()
        // After fabSpeed the points come faster, so 1900 ms is already enough to reach the
        // following one.
        assertEquals("60 kph", step(2000))
        assertEquals("48 kph", step(1900))
        details.findViewById<View>(R.id.fabPause).performClick()
        // While paused, 5000 ms leave the speed at 48.
        assertEquals("48 kph", step(5000))
        details.findViewById<View>(R.id.fabPlay).performClick()
        // Play again moves straight on to the next point, 55.
        assertEquals("55 kph", step(0))
        details.findViewById<View>(R.id.fabStop).performClick()
        assertEquals(View.GONE, details.findViewById<View>(R.id.llInfoContainer).visibility)
        // Stop hides the panel and leaves the same 5 markers as before play.
        assertEquals(5, map.markers.size)

        // Played past the last point, a pause ends the run and the next play starts from the first.
        details.findViewById<View>(R.id.fabPlay).performClick()
        // 25 steps of 2000 ms run past the last point, which shows 30 kph.
        assertEquals("30 kph", (1..25).map { step(2000) }.last())
        details.findViewById<View>(R.id.fabPause).performClick()
        details.findViewById<View>(R.id.fabPlay).performClick()
        // The newest marker sits at the route's first point again.
        assertEquals(LatLng(54.690664, 25.2827), map.markers.last().position)

        // So does a pause while the last point shows.
        assertTrue((1..25).any { step(2000) == "30 kph" })
        details.findViewById<View>(R.id.fabPause).performClick()
        details.findViewById<View>(R.id.fabPlay).performClick()
        assertEquals(LatLng(54.690664, 25.2827), map.markers.last().position)
    }

    @Test
    fun theRouteListsItsPartsAndShowsOneOnTheMap() {
        val screen = weekHistory()
        var details = screen.get()
        waitUntil { mapOf(details).markers.count { it.title != null } == 3 }
        tab(details, R.id.routeFragment)
        var list = details.findViewById<RecyclerView>(R.id.rcHistoryTimeline)
        // The three route parts appear as timeline rows.
        waitUntil { list.childCount == 3 }
        assertEquals(listOf("Drive", "Stop", "Drive"), rows(list).map { it.text(R.id.tvTimelineStatus) })
        assertEquals("Truck 01", list.getChildAt(1).text(R.id.tvTimelineDeviceName))

        // Turned, the parts show what the server answers now.
        details = turnRenamed(screen)
        list = details.findViewById(R.id.rcHistoryTimeline)
        // Every part shows the renamed device from the new answer.
        waitUntil { (0..2).map { itemOf(list, it).text(R.id.tvTimelineDeviceName) } == List(3) { "Truck 1A" } }
        // The new map's status markers arrive only after the tap has been handled.
        Glide.with(details).pauseRequests()
        // The middle part, the stop, is tapped.
        list.getChildAt(1).performClick()
        idle(300)
        val map = mapOf(details)
        Glide.with(details).resumeRequests()
        waitUntil { map.markers.count { it.title != null } == 3 }
        // The tapped stop is centred at zoom 15.
        waitUntil { map.cameraPosition.zoom == 15f }
        assertEquals(LatLng(54.711449, 25.3067), map.cameraPosition.target)
    }

    @Test
    fun theGraphShowsTheChosenSensor() {
        val screen = weekHistory()
        var details = screen.get()
        tab(details, R.id.graphFragment)
        var chart = details.findViewById<LineChart>(R.id.lineChart)
        waitUntil { chart.data != null }
        // The reading count before the turn is kept, to compare with the count after it.
        val readings = chart.data.dataSets[0].yVals.size

        // Turned, once the new answer shows in the route, the chart shows each reading once.
        details = turnRenamed(screen)
        tab(details, R.id.routeFragment)
        // The rename shown in the route tab proves the new answer has arrived before the graph is
        // read.
        waitUntil { itemOf(details.findViewById(R.id.rcHistoryTimeline), 0).text(R.id.tvTimelineDeviceName) == "Truck 1A" }
        tab(details, R.id.graphFragment)
        chart = details.findViewById(R.id.lineChart)
        waitUntil { chart.data != null }
        // An equal count means the recreated chart holds each new reading once, not added on top
        // of the old ones.
        assertEquals(readings, chart.data.dataSets[0].yVals.size)
        assertEquals("Battery", details.findViewById<TextView>(R.id.tvSelectedSensorName).text)
        // Battery is the default sensor, and its first reading is 12.4.
        assertEquals(12.4f, chart.data.dataSets[0].yVals[0].`val`, 0f)

        details.click(R.id.cvBtnSelectSensorGraph)
        // pick(1) chooses the second sensor in the list, Ignition, whose first reading is 1.
        pick(1)
        // The safe calls let the wait keep polling while the chart is redrawn.
        waitUntil { chart.data?.dataSets?.get(0)?.yVals?.get(0)?.`val` == 1f }
        assertEquals("Ignition", details.findViewById<TextView>(R.id.tvSelectedSensorName).text)
        details.click(R.id.fabExit)
        assertTrue(details.isFinishing)
    }

    @Test
    fun theLogShowsTotalsAndAMessage() {
        val details = weekHistory().get()
        tab(details, R.id.logFragment)
        val list = details.findViewById<RecyclerView>(R.id.rcLog)
        waitUntil { list.childCount > 0 }
        assertEquals("61 kph", details.findViewById<TextView>(R.id.tvTopSpeed).text)
        // The first log page holds 21 rows.
        assertEquals(21, list.adapter!!.itemCount)

        // At the end of the last page no other page is asked for, and the loading mark goes away.
        val scroll = details.findViewById<ViewGroup>(R.id.nsvLogContainer)
        scrollToEnd(scroll)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.pbLoading).visibility)
        waitUntil { details.findViewById<View>(R.id.pbLoading).visibility == View.GONE }
        assertEquals(1, server.requests().count { it.startsWith("GET /api/get_history_messages") && "page=1 limit=200" in it })

        list.getChildAt(0).performClick()
        idle()
        val dialog = dialog()
        // The row's time text is the dialog's time after the localized time label.
        assertEquals(app.getString(R.string.time) + " " + dialog.text(R.id.tvLogTime), list.getChildAt(0).text(R.id.tvTime))
        // The address shows the coordinates to five decimals.
        assertEquals("54.69066, 25.28270", dialog.text(R.id.tvLogAddress))
        assertEquals("gt06", dialog.text(R.id.tvLogProtocol))
        assertEquals("45", dialog.text(R.id.tvLogSpeed))
        // Each sensor is listed as its name, then its value and unit.
        assertEquals(listOf("Battery: 12.4 V", "Ignition: 1"), rows(dialog.findViewById(R.id.rvLogAttr)).map { (it as TextView).text.toString() })
        dialog.findViewById<View>(R.id.llLogAddressContainer).performClick()
        // A tap on the address hands off to the Google Maps app package.
        assertEquals("com.google.android.apps.maps", shadowOf(details).nextStartedActivity.`package`)
    }

    @Test
    fun anEmptyPeriodClosesTheDetails() {
        // The intent asks for a period for which the server holds no history.
        val intent = Intent(app, HistoryDetailsActivity::class.java).putExtra("data",
            """{"device_id":1,"from_date":"2000-01-01","from_time":"00:00","to_date":"2000-01-02","to_time":"00:00"}""")
        // The screen needs a stored login to query the server.
        storeLogin(signInAtServer())
        val details = Robolectric.buildActivity(HistoryDetailsActivity::class.java, intent).setup().get()
        // The empty answer makes the screen show a toast and finish.
        waitUntil { details.isFinishing && ShadowToast.showedToast("No history for this interval...") }
        // No toast with the literal text NULL may be shown.
        assertFalse(ShadowToast.showedToast("NULL"))
    }
}
