/*
 * Checks the map screen's devices list and the actions of a device's bottom sheet against the test
 * server. Each test starts from mapScreen(), then works the list or the sheet. It verifies both
 * what is shown and the requests or state the server recorded.
 */
package android.gpswox.com.gpswoxclientv3.devices

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.gpswox.com.gpswoxclientv3.ui.main.SmsCommandActivity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DevicesTest : AppTest() {

    @Test
    fun aLargeGroupShowsItsDevicesInChunksAndTheSearchFindsThem() {
        addDevices(152, 1)
        val activity = mapScreen()
        trucks(activity)
        val list = activity.findViewById<RecyclerView>(R.id.rcDevicesSelect)
        // With the added devices the group holds 153. The list shows a first chunk of 150 and
        // loads the remaining 3 after a scroll to the end.
        assertEquals(150, list.adapter!!.itemCount)
        scrollToEnd(activity.findViewById(R.id.nswDevicesFragment))
        waitUntil { list.adapter!!.itemCount == 153 }
        // Past the last chunk another scroll keeps the list.
        scrollToEnd(activity.findViewById(R.id.nswDevicesFragment))
        idle()
        assertEquals(153, list.adapter!!.itemCount)
        // The search ignores case: TRUCK matches only Truck 01.
        activity.findViewById<EditText>(R.id.etSearchDevice).setText("TRUCK")
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Truck 01", rows(list)[0].text(R.id.tvDeviceName))
    }

    @Test
    fun tickingADeviceSwitchesItOffAtTheServer() {
        // Tapping the first row's select control sends the switch-off; the wait polls the server
        // until active becomes 0.
        trucks(mapScreen())[0].findViewById<View>(R.id.rbDeviceSelect).performClick()
        waitUntil { server.state().getAsJsonArray("devices")[0].asJsonObject["device_data"].asJsonObject["active"].asInt == 0 }
    }

    @Test
    fun theDeviceSheetOpensHistoryOfTodayYesterdayAndTheLastWeek() {
        val activity = mapScreen()
        val sheet = deviceSheet(activity)
        val today = LocalDate.now()
        // Each history button is paired with its expected start day. Every intent must carry
        // device_id 1 and end today, and the intents are kept for the check below.
        val intents = listOf(R.id.tvTodayHistory to today, R.id.tvYesterdayHistory to today.minusDays(1), R.id.tvWeekHistory to today.minusDays(7)).map { (id, from) ->
            sheet.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals("HistoryDetailsActivity", screen(intent))
            val data = JsonParser.parseString(intent.getStringExtra("data")).asJsonObject
            assertEquals(listOf(1, from.toString(), today.toString()), listOf(data["device_id"].asInt, data["from_date"].asString, data["to_date"].asString))
            intent
        }
        // Details built from the today intent must ask get_history from 00:00 of today.
        Robolectric.buildActivity(HistoryDetailsActivity::class.java, intents[0]).setup()
        waitUntil { server.requests().any { it.startsWith("GET /api/get_history") && it.contains("device_id=1") && it.contains("from_date=$today") && it.contains("from_time=00:00") } }
    }

    @Test
    fun theDeviceSheetOpensCommandsForTheDeviceAndShowsItOnTheMap() {
        val activity = mapScreen()
        val sheet = deviceSheet(activity)
        sheet.findViewById<View>(R.id.tvSmsCommand).performClick()
        // The SMS screen starts with the device ticked, so its templates load.
        val sms = next(activity, SmsCommandActivity::class.java)
        waitUntil { sms.text(R.id.tvTemplateTitle) == "Locate" }
        // The trailing space in the match keeps ids such as 10 from passing for device 1.
        assertTrue(server.requests().any { it.startsWith("GET /api/get_device_commands") && "device_id=1 " in it })
        sheet.findViewById<View>(R.id.tvSendCommand).performClick()
        val gprs = shadowOf(activity).nextStartedActivity
        assertEquals("GprsCommandsActivity", screen(gprs))
        assertEquals(1, gprs.getIntExtra("device_id_incoming", 0))
        // Show on map closes the sheet and brings the bottom navigation back.
        sheet.click(R.id.tvShowOnMap)
        assertFalse(sheet.isShowing)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_navigation).visibility)
    }
}
