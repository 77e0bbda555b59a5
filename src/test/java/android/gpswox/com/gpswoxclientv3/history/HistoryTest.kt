package android.gpswox.com.gpswoxclientv3.history

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.mikephil.charting.charts.LineChart
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class HistoryTest : AppTest() {

    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private fun mapScreen(): MainMapActivity {
        storeLogin(signInAtServer())
        return Robolectric.buildActivity(MainMapActivity::class.java).setup().get()
    }

    private fun nextIntent(activity: android.app.Activity): Intent {
        while (true) shadowOf(activity).nextStartedActivity!!.let { if (it.component != null) return it }
    }



    private fun dialogView(dialog: Dialog) = dialog.window!!.decorView

    /** The device sheet of Truck 01, reached through its group and the devices tab. */
    private fun deviceSheet(map: MainMapActivity): View {
        val groups = map.findViewById<RecyclerView>(R.id.rcGroupSelect)
        waitUntil { groups.childCount > 0 }
        rows(groups).first { it.text(R.id.tvGroupName) == "Trucks" }.performClick()
        waitUntil { map.findViewById<RecyclerView>(R.id.rcDevicesSelect)?.childCount ?: 0 > 0 }
        rows(map.findViewById(R.id.rcDevicesSelect)).first { it.text(R.id.tvDeviceName) == "Truck 01" }
            .findViewById<View>(R.id.ivDeviceMore).performClick()
        idle()
        return dialogView(ShadowDialog.getLatestDialog())
    }

    /** History details of Truck 01 for the last 7 days, opened from the device sheet. */
    private fun weekHistory(): HistoryDetailsActivity {
        val map = mapScreen()
        deviceSheet(map).findViewById<View>(R.id.tvWeekHistory).performClick()
        val details = Robolectric.buildActivity(HistoryDetailsActivity::class.java, nextIntent(map)).setup().get()
        waitUntil { server.requests().any { it.startsWith("GET /api/get_history_messages") } }
        return details
    }

    private fun tab(details: HistoryDetailsActivity, id: Int) {
        details.findViewById<View>(id).performClick()
        settle()
    }

    /** Runs the short delays the map tab waits before it observes the route. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun googleMap(details: HistoryDetailsActivity): GoogleMap {
        var map: GoogleMap? = null
        details.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        idle()
        return map!!
    }

    @Test
    fun historyIsPickedFromTheMenu() {
        val map = mapScreen()
        // History select reads the devices the map screen stores.
        val dao = AppDatabase.getDatabase(app).devicesDao()
        waitUntil { CompletableFuture.supplyAsync { dao.getAllIndividualDevices().orEmpty() }.get().isNotEmpty() }
        val menu = map.findViewById<RecyclerView>(R.id.rcMenuButtons)
        waitUntil { menu.childCount > 0 }
        rows(menu).first { it.text(R.id.tvMenuItemTitle) == app.getString(R.string.history) }.performClick()
        val select = Robolectric.buildActivity(HistorySelectActivity::class.java, nextIntent(map)).setup().get()

        val device = select.findViewById<View>(R.id.cvBtnSelectDevice)
        waitUntil { device.hasOnClickListeners() }
        device.performClick()
        val list = dialogView(ShadowDialog.getLatestDialog()).let { findList(it) }
        val truck = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Truck 01" }
        list.performItemClick(null, truck, 0)
        assertEquals("Truck 01", select.findViewById<View>(android.R.id.content).text(R.id.tvSelectedDeviceName))

        val weekAgo = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }
        select.findViewById<View>(R.id.cvBtnSelectDateFrom).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH))
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(6, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals(day.format(weekAgo.time) + " 06:30", select.findViewById<TextView>(R.id.tvSelectedDateFromValue).text)
        assertEquals(day.format(Calendar.getInstance().time) + " 23:59", select.findViewById<TextView>(R.id.tvSelectedDateToValue).text)

        select.findViewById<View>(R.id.fabSearch).performClick()
        val details = Robolectric.buildActivity(HistoryDetailsActivity::class.java, nextIntent(select)).setup().get()
        waitUntil { server.requests().any { it.startsWith("GET /api/get_history ") } }
        val asked = server.requests().first { it.startsWith("GET /api/get_history ") }
        for (part in listOf("device_id=1", "from_date=" + day.format(weekAgo.time), "from_time=06:30", "to_time=23:59"))
            assertTrue(asked, asked.contains(part))
        settle()
        waitUntil { googleMap(details).polylines.isNotEmpty() }
    }

    private fun findList(view: View): ListView = if (view is ListView) view
        else (0 until (view as ViewGroup).childCount).mapNotNull { runCatching { findList(view.getChildAt(it)) }.getOrNull() }.first()

    @Test
    fun theDeviceSheetOpensTodayYesterdayAndTheLastWeek() {
        val map = mapScreen()
        val sheet = deviceSheet(map)
        val now = Calendar.getInstance()
        val periods = listOf(R.id.tvTodayHistory, R.id.tvYesterdayHistory, R.id.tvWeekHistory).map {
            sheet.findViewById<View>(it).performClick()
            JsonParser.parseString(nextIntent(map).getStringExtra("data")).asJsonObject
        }
        val back = { days: Int -> day.format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }.time) }
        assertEquals(listOf(back(0), back(1), back(7)), periods.map { it["from_date"].asString })
        assertEquals("00:00", periods[0]["from_time"].asString)
        periods.forEach {
            assertEquals(1, it["device_id"].asInt)
            assertEquals(day.format(now.time), it["to_date"].asString)
        }
    }

    @Test
    fun detailsLoadTheRouteAndMessagesAndSwitchTabs() {
        val details = weekHistory()
        val asked = server.requests().filter { it.contains("/api/get_history") }
        assertTrue(asked.toString(), asked.any { it.startsWith("GET /api/get_history ") && it.contains("device_id=1") })
        assertTrue(asked.toString(), asked.any { it.startsWith("GET /api/get_history_messages") && it.contains("page=1") && it.contains("limit=200") })
        val shows = mapOf(R.id.routeFragment to R.id.rcHistoryTimeline, R.id.graphFragment to R.id.lineChart,
            R.id.logFragment to R.id.rcLog, R.id.historyMapFragment to R.id.mapView)
        for ((item, view) in shows) {
            tab(details, item)
            assertTrue(details.findViewById<View>(view) != null)
        }
        details.findViewById<View>(R.id.fabExit).performClick()
        assertTrue(details.isFinishing)
    }

    @Test
    fun theMapDrawsTheRouteAndPlaysItBack() {
        val details = weekHistory()
        settle()
        val map = googleMap(details)
        waitUntil { map.polylines.size == 3 && map.markers.count { it.title != null } == 3 }
        assertEquals(listOf(8, 5, 8), map.polylines.map { it.points.size })
        assertEquals(2, map.markers.count { it.title == null })
        val speed = { details.window.decorView.text(R.id.tvDeviceMomentSpeed) }
        val step = { ms: Long -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); speed() }

        ShadowChoreographer.setPaused(true)
        details.findViewById<View>(R.id.fabPlay).performClick()
        assertEquals("45 kph", step(0))
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.llInfoContainer).visibility)
        assertEquals("52 kph", step(2000))
        details.findViewById<View>(R.id.fabSpeed).performClick()
        assertEquals("60 kph", step(2000))
        assertEquals("48 kph", step(1900))
        details.findViewById<View>(R.id.fabPause).performClick()
        assertEquals("48 kph", step(5000))
        details.findViewById<View>(R.id.fabPlay).performClick()
        assertEquals("55 kph", step(0))
        details.findViewById<View>(R.id.fabStop).performClick()
        assertEquals(View.GONE, details.findViewById<View>(R.id.llInfoContainer).visibility)
        assertEquals(5, map.markers.size)

        // Played past the last point, a pause ends the run and the next play starts from the first.
        details.findViewById<View>(R.id.fabPlay).performClick()
        assertEquals("30 kph", (1..25).map { step(2000) }.last())
        details.findViewById<View>(R.id.fabPause).performClick()
        details.findViewById<View>(R.id.fabPlay).performClick()
        assertEquals(LatLng(54.690664, 25.2827), map.markers.last().position)
    }

    @Test
    fun theRouteListsItsPartsAndShowsOneOnTheMap() {
        val details = weekHistory()
        settle()
        waitUntil { googleMap(details).markers.count { it.title != null } == 3 }
        tab(details, R.id.routeFragment)
        val list = details.findViewById<RecyclerView>(R.id.rcHistoryTimeline)
        waitUntil { list.childCount == 3 }
        assertEquals(listOf("Drive", "Stop", "Drive"), rows(list).map { it.text(R.id.tvTimelineStatus) })
        assertEquals("Truck 01", list.getChildAt(1).text(R.id.tvTimelineDeviceName))
        // The new map's status markers arrive only after the tap has been handled.
        Glide.with(details).pauseRequests()
        list.getChildAt(1).performClick()
        settle()
        val map = googleMap(details)
        Glide.with(details).resumeRequests()
        waitUntil { map.markers.count { it.title != null } == 3 }
        waitUntil { map.cameraPosition.zoom == 15f }
        assertEquals(LatLng(54.711449, 25.3067), map.cameraPosition.target)
    }

    @Test
    fun theGraphShowsTheChosenSensor() {
        val details = weekHistory()
        tab(details, R.id.graphFragment)
        val chart = details.findViewById<LineChart>(R.id.lineChart)
        waitUntil { chart.data != null }
        assertEquals("Battery", details.findViewById<TextView>(R.id.tvSelectedSensorName).text)
        assertEquals(12.4f, chart.data.dataSets[0].yVals[0].`val`, 0f)

        details.findViewById<View>(R.id.cvBtnSelectSensorGraph).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        waitUntil { chart.data?.dataSets?.get(0)?.yVals?.get(0)?.`val` == 1f }
        assertEquals("Ignition", details.findViewById<TextView>(R.id.tvSelectedSensorName).text)
    }

    @Test
    fun theLogShowsTotalsAndAMessage() {
        val details = weekHistory()
        tab(details, R.id.logFragment)
        val list = details.findViewById<RecyclerView>(R.id.rcLog)
        waitUntil { list.childCount > 0 }
        assertEquals("61 kph", details.findViewById<TextView>(R.id.tvTopSpeed).text)
        assertEquals(21, list.adapter!!.itemCount)

        // At the end of the last page no other page is asked for, and the loading mark goes away.
        val scroll = details.findViewById<ViewGroup>(R.id.nsvLogContainer)
        scrollToEnd(scroll)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.pbLoading).visibility)
        waitUntil { details.findViewById<View>(R.id.pbLoading).visibility == View.GONE }
        assertEquals(1, server.requests().count { it.startsWith("GET /api/get_history_messages") })

        list.getChildAt(0).performClick()
        idle()
        val dialog = dialogView(ShadowDialog.getLatestDialog())
        assertEquals(app.getString(R.string.time) + " " + dialog.text(R.id.tvLogTime), list.getChildAt(0).text(R.id.tvTime))
        assertEquals("54.69066, 25.28270", dialog.text(R.id.tvLogAddress))
        assertEquals("gt06", dialog.text(R.id.tvLogProtocol))
        assertEquals("45", dialog.text(R.id.tvLogSpeed))
        assertEquals(listOf("Battery: 12.4 V", "Ignition: 1"), rows(dialog.findViewById(R.id.rvLogAttr)).map { (it as TextView).text.toString() })
        dialog.findViewById<View>(R.id.llLogAddressContainer).performClick()
        assertEquals("com.google.android.apps.maps", shadowOf(details).nextStartedActivity.`package`)
    }

    @Test
    fun anEmptyPeriodClosesTheDetails() {
        val intent = Intent(app, HistoryDetailsActivity::class.java).putExtra("data",
            """{"device_id":1,"from_date":"2000-01-01","from_time":"00:00","to_date":"2000-01-02","to_time":"00:00"}""")
        storeLogin(signInAtServer())
        val details = Robolectric.buildActivity(HistoryDetailsActivity::class.java, intent).setup().get()
        waitUntil { details.isFinishing && ShadowToast.showedToast("No history for this interval...") }
        assertFalse(ShadowToast.showedToast("NULL"))
    }
}
