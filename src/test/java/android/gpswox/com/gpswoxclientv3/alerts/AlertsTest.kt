/*
 * Drives the alerts tool through its screens against the test server and checks both what the list
 * and form show and what the server recorded. Each test starts with openAlerts, which waits for
 * the two alerts the server begins with. It then acts on views found by id and reads back
 * server.requests() and server.state(). The helpers hold the shared steps: rows and row read the
 * list, elsewhere changes the server behind the screen's back, and openForm and save drive the add
 * and edit form. A test must open the form before touching its views, and it reads channel rows
 * only after idle.
 */
package android.gpswox.com.gpswoxclientv3.alerts

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.AlertsNewActivity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AlertsTest : AppTest() {

    /** Tools -> Alerts as the app opens it, once get_alerts has filled the list. */
    private fun openAlerts(): AlertsNewActivity {
        val alerts = openTool(R.string.alerts, AlertsNewActivity::class.java)
        // Two is the server's starting number of alerts, so the list is full before any test acts
        // on it.
        waitUntil { names(alerts).size == 2 }
        return alerts
    }

    /** The rows the list shows, by position (rows leaving through an animation have none). */
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.tasks_list)?.let { list -> (0 until list.adapter!!.itemCount).map { itemOf(list, it) } }.orEmpty()

    /**
     * Names come in list order, so tests can compare them to an exact list and catch both missing
     * and reordered rows.
     */
    private fun names(a: Activity) = rows(a).map { it.text(R.id.tvAlertName) }

    /**
     * first throws when no row has the name, which fails the test at the point where the alert
     * went missing.
     */
    private fun row(a: Activity, name: String) = rows(a).first { it.text(R.id.tvAlertName) == name }

    /** The row of notification channel [i] in the form (0 silent ... 4 e-mail, 5 SMS, 6 webhook). */
    private fun channel(a: Activity, i: Int): View {
        idle()
        // Letting pending work run first means the row returned is the one bound after the last
        // change, not a view the list is about to replace.
        return itemOf(a.findViewById(R.id.recycler_view), i)
    }

    /** A change made at the server by someone else (another device of the account). */
    private fun elsewhere(path: String) = callServer(path + "&user_api_hash=" + ShPref.getString("user_hash_key_api"))

    /**
     * This is null when no snackbar is showing, so a comparison with an expected message fails
     * instead of throwing.
     */
    private fun snackbar(a: Activity) = a.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /** Opens the form from the list and waits for its lists (the channels come last). */
    private fun openForm(a: Activity, button: View) {
        button.performClick()
        // The channel list fills last, so a non-empty channel adapter means the whole form has its
        // data; a missing list counts as zero items.
        waitUntil { (a.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) > 0 }
    }

    private fun save(a: Activity) {
        a.click(R.id.fabSave)
        // Every save goes through the confirmation dialog, including saves the form then refuses,
        // so the validation tests pass through it too.
        dialog().click(R.id.md_button_positive)
    }

    @Test
    fun toolsOpensTheAlertsOfTheServerAndAPullRefreshesThem() {
        val alerts = openAlerts()
        assertEquals(listOf("Speeding trucks", "Depot entry"), names(alerts))
        assertTrue(row(alerts, "Speeding trucks").findViewById<RadioButton>(R.id.rbActive).isChecked)
        assertFalse(row(alerts, "Depot entry").findViewById<RadioButton>(R.id.rbActive).isChecked)
        assertEquals("2024-04-01 10:00:00", row(alerts, "Speeding trucks").text(R.id.tvAlertDate))

        // The alert is removed at the server only, and the list keeps showing it until the pull
        // below asks get_alerts again.
        elsewhere("destroy_alert?alert_id=1")
        val swipe = alerts.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        pull(swipe)
        waitUntil { names(alerts) == listOf("Depot entry") }
        // One get_alerts request came from opening the tool and one from the pull, so the pull
        // asked the server instead of reusing the list.
        assertEquals(2, server.requests().count { it.startsWith("GET /api/get_alerts") })

        elsewhere("destroy_alert?alert_id=2")
        pull(swipe)
        // Waiting also for the spinner to stop ensures the empty state is checked after the
        // refresh ends, not between clearing and reloading.
        waitUntil { names(alerts).isEmpty() && !swipe.isRefreshing }
        assertEquals(app.getString(R.string.text_no_alerts), alerts.text(R.id.tvNoAlerts))
        assertEquals(View.VISIBLE, alerts.findViewById<View>(R.id.tvNoAlerts).visibility)

        alerts.findViewById<View>(R.id.fabExit).performClick()
        // fabExit finishes the activity.
        assertTrue(alerts.isFinishing)
    }

    @Test
    fun theFilterShowsActiveOrDisabledAlerts() {
        val alerts = openAlerts()
        alerts.click(R.id.fabFilter)
        // Index 1 of the filter keeps only active alerts, index 2 keeps only disabled ones and
        // index 0 keeps all, as the waited-for names show.
        pick(1)
        waitUntil { names(alerts) == listOf("Speeding trucks") }
        alerts.click(R.id.fabFilter)
        pick(2)
        waitUntil { names(alerts) == listOf("Depot entry") }
        alerts.click(R.id.fabFilter)
        pick(0)
        waitUntil { names(alerts).size == 2 }
    }

    @Test
    fun anAlertIsSwitchedOffAndOnAtTheServer() {
        val alerts = openAlerts()
        row(alerts, "Speeding trucks").findViewById<View>(R.id.rbActive).performClick()
        // The click sends change_active_alert with the alert's id and the flipped state, here 1
        // becoming 0; the test then checks the stored state and the row's tick separately.
        waitUntil { server.requests().any { it.startsWith("GET /api/change_active_alert id=1 active=0") } }
        waitUntil { server.state().getAsJsonArray("alerts")[0].asJsonObject["active"].asInt == 0 }
        waitUntil { !row(alerts, "Speeding trucks").findViewById<RadioButton>(R.id.rbActive).isChecked }

        row(alerts, "Depot entry").findViewById<View>(R.id.rbActive).performClick()
        // The disabled second alert is turned on the same way, so its stored active value becomes
        // 1.
        waitUntil { server.state().getAsJsonArray("alerts")[1].asJsonObject["active"].asInt == 1 }
    }

    @Test
    fun anAlertIsDeletedAfterConfirmation() {
        val alerts = openAlerts()
        row(alerts, "Speeding trucks").findViewById<View>(R.id.fabDelete).performClick()
        assertEquals(app.getString(R.string.text_delete_alert), dialog().text(R.id.md_text_title))
        // Declining closes the dialog, and no destroy_alert request is sent.
        dialog().click(R.id.md_button_negative)
        assertFalse(server.requests().any { it.contains("destroy_alert") })

        row(alerts, "Speeding trucks").findViewById<View>(R.id.fabDelete).performClick()
        dialog().click(R.id.md_button_positive)
        waitUntil { names(alerts) == listOf("Depot entry") }
        assertTrue(server.requests().any { it.startsWith("GET /api/destroy_alert") && it.contains("alert_id=1") })
        // The server keeps only alert 2.
        assertEquals(listOf(2), server.state().getAsJsonArray("alerts").map { it.asJsonObject["id"].asInt })
    }

    @Test
    fun aNewAlertIsPostedAndListed() {
        val alerts = openAlerts()
        openForm(alerts, alerts.findViewById(R.id.fabAdd))
        // Opening an empty form asks add_alert_data for its lists.
        assertTrue(server.requests().any { it.startsWith("GET /api/add_alert_data") })
        alerts.findViewById<EditText>(R.id.etTaskTitle).setText("Night moves")
        alerts.click(R.id.cvBtnDevices)
        pick(0, 2)
        // Picking entries 0 and 2 selects two devices, so the count reads 2 and the saved alert
        // lists device ids 1 and 3.
        assertEquals("2", alerts.text(R.id.tvSelectedDeviceValue))
        alerts.click(R.id.cvBtnTypes)
        pick(0)
        // For the first alert type this field carries the speed limit, and the 80 typed here is
        // saved as the overspeed value.
        alerts.findViewById<EditText>(R.id.etOfflineDuration).setText("80")
        // Zone out, then zone in: the alert keeps zone in.
        alerts.findViewById<CheckBox>(R.id.cbZoneOut).performClick()
        alerts.findViewById<CheckBox>(R.id.cbZoneIn).performClick()
        alerts.findViewById<View>(R.id.cvGeofenceTypes).performClick()
        // The second geofence entry becomes zone id 2 in the saved alert.
        pick(1)
        // Ticking notifications shows the channel list, where index 4 is e-mail as numbered in
        // channel.
        alerts.findViewById<CheckBox>(R.id.cbNotifications).performClick()
        channel(alerts, 4).click(R.id.cbActive) // the ticked row is bound again before the user types into it
        channel(alerts, 4).findViewById<EditText>(R.id.etValue).setText("night@fleet.example")
        save(alerts)

        waitUntil { names(alerts).contains("Night moves") }
        assertEquals(app.getString(R.string.text_alert_added), ShadowToast.getTextOfLatestToast())
        // A new alert is appended at the end of the server's array.
        val added = server.state().getAsJsonArray("alerts").last().asJsonObject
        assertEquals("overspeed", added["type"].asString)
        assertEquals("80", added["overspeed"].asString)
        assertEquals(listOf(1, 3), added["devices"].asJsonArray.map { it.asInt })
        // zone 1 is the zone-in choice that the last tick left.
        assertEquals(1, added["zone"].asInt)
        assertEquals(listOf(2), added["zones"].asJsonArray.map { it.asInt })
        val email = added["notifications"].asJsonObject["email"].asJsonObject
        assertTrue(email["active"].asBoolean)
        assertEquals("night@fleet.example", email["input"].asString)
        // Unticked channels are still sent, marked inactive.
        assertFalse(added["notifications"].asJsonObject["sms"].asJsonObject["active"].asBoolean)
    }

    @Test
    fun theFormAsksForNameDevicesAndTypeAndClosesWithoutSaving() {
        val alerts = openAlerts()
        openForm(alerts, alerts.findViewById(R.id.fabAdd))
        save(alerts)
        // Each save stops at the first missing field, in the order name, devices, type, and names
        // that field in a snackbar.
        assertEquals(app.getString(R.string.text_error_alert_name), snackbar(alerts))
        alerts.findViewById<EditText>(R.id.etTaskTitle).setText("Night moves")
        save(alerts)
        assertEquals(app.getString(R.string.text_error_device_select), snackbar(alerts))
        alerts.click(R.id.cvBtnDevices)
        pick(0)
        save(alerts)
        assertEquals(app.getString(R.string.error_text_alert_type), snackbar(alerts))

        alerts.findViewById<View>(R.id.fabClose).performClick()
        waitUntil { names(alerts).size == 2 }
        // Closing the form posts nothing, since no POST request mentions an alert.
        assertFalse(server.requests().any { it.startsWith("POST") && it.contains("alert") })
        // The form left the back stack: Back from the list leaves the alerts.
        alerts.onBackPressedDispatcher.onBackPressed()
        assertTrue(alerts.isFinishing)
    }

    @Test
    fun aValueTheServerRefusesIsShownAndTheFormStays() {
        val alerts = openAlerts()
        openForm(alerts, alerts.findViewById(R.id.fabAdd))
        alerts.findViewById<EditText>(R.id.etTaskTitle).setText("Night moves")
        alerts.click(R.id.cvBtnDevices)
        pick(0)
        alerts.click(R.id.cvBtnTypes)
        pick(0)
        // A non-number in the value field passes the form's own checks, and the server refuses it.
        alerts.findViewById<EditText>(R.id.etOfflineDuration).setText("fast")
        save(alerts)
        // The server's message reaches the snackbar, the stored alerts stay at two and the save
        // button still exists, so the form stayed open.
        waitUntil { snackbar(alerts)?.contains("must be a number") == true }
        assertEquals(2, server.state().getAsJsonArray("alerts").size())
        assertNotNull(alerts.findViewById<View>(R.id.fabSave))
    }

    @Test
    fun anAlertIsEditedInTheSameForm() {
        val alerts = openAlerts()
        openForm(alerts, row(alerts, "Depot entry").findViewById(R.id.fabEdit))
        // Editing asks edit_alert_data for the chosen alert, id 2, and fills the form with what
        // the server returns.
        assertTrue(server.requests().any { it.startsWith("GET /api/edit_alert_data") && it.contains("alert_id=2") })
        assertEquals("Depot entry", alerts.text(R.id.etTaskTitle))
        assertEquals("2", alerts.text(R.id.tvSelectedDeviceValue))
        assertEquals("Geofence in", alerts.text(R.id.tvSelectedTypeValue))
        alerts.findViewById<View>(R.id.cbNotifications).performClick()
        // The saved e-mail channel comes back ticked with its address.
        assertTrue(channel(alerts, 4).findViewById<CheckBox>(R.id.cbActive).isChecked)
        assertEquals("depot@fleet.example", channel(alerts, 4).findViewById<EditText>(R.id.etValue).text.toString())
        alerts.findViewById<EditText>(R.id.etTaskTitle).setText("Depot entry or exit")
        alerts.findViewById<View>(R.id.cvTypeList).performClick()
        pick(1)
        // Picking the second geofence leaves two chosen, so the count reads 2 and the saved
        // geofences become 1 and 2.
        assertEquals("2", alerts.text(R.id.tvSelectedTypeNumber))
        save(alerts)

        waitUntil { names(alerts).contains("Depot entry or exit") }
        assertEquals(app.getString(R.string.text_alert_updated), ShadowToast.getTextOfLatestToast())
        // An edit posts edit_alert, not add_alert.
        assertTrue(server.requests().any { it.startsWith("POST /api/edit_alert") })
        val edited = server.state().getAsJsonArray("alerts")[1].asJsonObject
        assertEquals(listOf(1, 2), edited["geofences"].asJsonArray.map { it.asInt })
        // Fields left untouched, here the devices and the e-mail address, are sent back unchanged.
        assertEquals(listOf(1, 2), edited["devices"].asJsonArray.map { it.asInt })
        assertEquals("depot@fleet.example", edited["notifications"].asJsonObject["email"].asJsonObject["input"].asString)
    }
}
