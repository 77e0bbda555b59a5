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
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AlertsTest : AppTest() {

    /** Tools -> Alerts as the app opens it, once get_alerts has filled the list. */
    private fun openAlerts(): AlertsNewActivity {
        storeLogin(signInAtServer())
        val alerts = openTool(R.string.alerts, AlertsNewActivity::class.java)
        waitUntil { names(alerts).size == 2 }
        return alerts
    }

    /** The rows the list shows (rows leaving through an animation have no adapter position). */
    private fun rows(a: Activity): List<View> {
        val list = a.findViewById<RecyclerView>(R.id.tasks_list) ?: return emptyList()
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return rows(list)
            .filter { list.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }.sortedBy { list.getChildAdapterPosition(it) }
    }

    private fun names(a: Activity) = rows(a).map { it.findViewById<TextView>(R.id.tvAlertName).text.toString() }

    private fun row(a: Activity, name: String) = rows(a).first { it.findViewById<TextView>(R.id.tvAlertName).text == name }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The row of notification channel [i] in the form (0 silent ... 4 e-mail, 5 SMS, 6 webhook). */
    private fun channel(a: Activity, i: Int): View {
        idle()
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /** Ticks the list items of the open dialog, then presses its positive button (if it has one). */
    private fun pick(vararg items: Int) {
        val list = dialog().getRecyclerView()
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        items.forEach { list.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        if (dialog().isShowing) dialog().getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    /** A change made at the server by someone else (another device of the account). */
    private fun elsewhere(path: String) = java.net.URL(serverUrl() + path + "&user_api_hash=" + ShPref.getString("user_hash_key_api")).readText()

    private fun snackbar(a: Activity) = a.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()

    /** Opens the form from the list and waits for its lists (the channels come last). */
    private fun openForm(a: Activity, button: View) {
        button.performClick()
        waitUntil { (a.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) > 0 }
    }

    private fun save(a: Activity) {
        a.findViewById<View>(R.id.fabSave).performClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    @Test
    fun toolsOpensTheAlertsOfTheServerAndAPullRefreshesThem() {
        val alerts = openAlerts()
        assertEquals(listOf("Speeding trucks", "Depot entry"), names(alerts))
        assertTrue(row(alerts, "Speeding trucks").findViewById<RadioButton>(R.id.rbActive).isChecked)
        assertFalse(row(alerts, "Depot entry").findViewById<RadioButton>(R.id.rbActive).isChecked)
        assertEquals("2024-04-01 10:00:00", row(alerts, "Speeding trucks").findViewById<TextView>(R.id.tvAlertDate).text.toString())

        elsewhere("destroy_alert?alert_id=1")
        val swipe = alerts.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The listener the binding gave the layout, as a pull-down gesture calls it.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        pull.onRefresh()
        waitUntil { names(alerts) == listOf("Depot entry") }
        assertEquals(2, server.requests().count { it.startsWith("GET /api/get_alerts") })

        elsewhere("destroy_alert?alert_id=2")
        pull.onRefresh()
        waitUntil { names(alerts).isEmpty() && !swipe.isRefreshing }
        assertEquals(app.getString(R.string.text_no_alerts), alerts.findViewById<TextView>(R.id.tvNoAlerts).text.toString())
        assertEquals(View.VISIBLE, alerts.findViewById<View>(R.id.tvNoAlerts).visibility)

        alerts.findViewById<View>(R.id.fabExit).performClick()
        assertTrue(alerts.isFinishing)
    }

    @Test
    fun theFilterShowsActiveOrDisabledAlerts() {
        val alerts = openAlerts()
        alerts.findViewById<View>(R.id.fabFilter).performClick()
        pick(1)
        waitUntil { names(alerts) == listOf("Speeding trucks") }
        alerts.findViewById<View>(R.id.fabFilter).performClick()
        pick(2)
        waitUntil { names(alerts) == listOf("Depot entry") }
        alerts.findViewById<View>(R.id.fabFilter).performClick()
        pick(0)
        waitUntil { names(alerts).size == 2 }
    }

    @Test
    fun anAlertIsSwitchedOffAndOnAtTheServer() {
        val alerts = openAlerts()
        row(alerts, "Speeding trucks").findViewById<View>(R.id.rbActive).performClick()
        waitUntil { server.requests().any { it.startsWith("GET /api/change_active_alert id=1 active=0") } }
        waitUntil { server.state().getAsJsonArray("alerts")[0].asJsonObject["active"].asInt == 0 }
        waitUntil { !row(alerts, "Speeding trucks").findViewById<RadioButton>(R.id.rbActive).isChecked }

        row(alerts, "Depot entry").findViewById<View>(R.id.rbActive).performClick()
        waitUntil { server.state().getAsJsonArray("alerts")[1].asJsonObject["active"].asInt == 1 }
    }

    @Test
    fun anAlertIsDeletedAfterConfirmation() {
        val alerts = openAlerts()
        row(alerts, "Speeding trucks").findViewById<View>(R.id.fabDelete).performClick()
        assertEquals(app.getString(R.string.text_delete_alert), dialog().findViewById<TextView>(R.id.md_text_title).text.toString())
        dialog().getActionButton(WhichButton.NEGATIVE).performClick()
        assertFalse(server.requests().any { it.contains("destroy_alert") })

        row(alerts, "Speeding trucks").findViewById<View>(R.id.fabDelete).performClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitUntil { names(alerts) == listOf("Depot entry") }
        assertTrue(server.requests().any { it.startsWith("GET /api/destroy_alert") && it.contains("alert_id=1") })
        assertEquals(listOf(2), server.state().getAsJsonArray("alerts").map { it.asJsonObject["id"].asInt })
    }

    @Test
    fun aNewAlertIsPostedAndListed() {
        val alerts = openAlerts()
        openForm(alerts, alerts.findViewById(R.id.fabAdd))
        assertTrue(server.requests().any { it.startsWith("GET /api/add_alert_data") })
        alerts.findViewById<EditText>(R.id.etTaskTitle).setText("Night moves")
        alerts.findViewById<View>(R.id.cvBtnDevices).performClick()
        pick(0, 2)
        assertEquals("2", text(alerts, R.id.tvSelectedDeviceValue))
        alerts.findViewById<View>(R.id.cvBtnTypes).performClick()
        pick(0)
        alerts.findViewById<EditText>(R.id.etOfflineDuration).setText("80")
        // Zone out, then zone in: the alert keeps zone in.
        alerts.findViewById<CheckBox>(R.id.cbZoneOut).performClick()
        alerts.findViewById<CheckBox>(R.id.cbZoneIn).performClick()
        alerts.findViewById<View>(R.id.cvGeofenceTypes).performClick()
        pick(1)
        alerts.findViewById<CheckBox>(R.id.cbNotifications).performClick()
        channel(alerts, 4).findViewById<View>(R.id.cbActive).performClick()
        idle() // the ticked row is bound again before the user types into it
        channel(alerts, 4).findViewById<EditText>(R.id.etValue).setText("night@fleet.example")
        save(alerts)

        waitUntil { names(alerts).contains("Night moves") }
        assertEquals(app.getString(R.string.text_alert_added), ShadowToast.getTextOfLatestToast())
        val added = server.state().getAsJsonArray("alerts").last().asJsonObject
        assertEquals("overspeed", added["type"].asString)
        assertEquals("80", added["overspeed"].asString)
        assertEquals(listOf(1, 3), added["devices"].asJsonArray.map { it.asInt })
        assertEquals(1, added["zone"].asInt)
        assertEquals(listOf(2), added["zones"].asJsonArray.map { it.asInt })
        val email = added["notifications"].asJsonObject["email"].asJsonObject
        assertTrue(email["active"].asBoolean)
        assertEquals("night@fleet.example", email["input"].asString)
        assertFalse(added["notifications"].asJsonObject["sms"].asJsonObject["active"].asBoolean)
    }

    @Test
    fun theFormAsksForNameDevicesAndTypeAndClosesWithoutSaving() {
        val alerts = openAlerts()
        openForm(alerts, alerts.findViewById(R.id.fabAdd))
        save(alerts)
        assertEquals(app.getString(R.string.text_error_alert_name), snackbar(alerts))
        alerts.findViewById<EditText>(R.id.etTaskTitle).setText("Night moves")
        save(alerts)
        assertEquals(app.getString(R.string.text_error_device_select), snackbar(alerts))
        alerts.findViewById<View>(R.id.cvBtnDevices).performClick()
        pick(0)
        save(alerts)
        assertEquals(app.getString(R.string.error_text_alert_type), snackbar(alerts))

        alerts.findViewById<View>(R.id.fabClose).performClick()
        waitUntil { names(alerts).size == 2 }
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
        alerts.findViewById<View>(R.id.cvBtnDevices).performClick()
        pick(0)
        alerts.findViewById<View>(R.id.cvBtnTypes).performClick()
        pick(0)
        alerts.findViewById<EditText>(R.id.etOfflineDuration).setText("fast")
        save(alerts)
        waitUntil { snackbar(alerts)?.contains("must be a number") == true }
        assertEquals(2, server.state().getAsJsonArray("alerts").size())
        assertNotNull(alerts.findViewById<View>(R.id.fabSave))
    }

    @Test
    fun anAlertIsEditedInTheSameForm() {
        val alerts = openAlerts()
        openForm(alerts, row(alerts, "Depot entry").findViewById(R.id.fabEdit))
        assertTrue(server.requests().any { it.startsWith("GET /api/edit_alert_data") && it.contains("alert_id=2") })
        assertEquals("Depot entry", text(alerts, R.id.etTaskTitle))
        assertEquals("2", text(alerts, R.id.tvSelectedDeviceValue))
        assertEquals("Geofence in", text(alerts, R.id.tvSelectedTypeValue))
        alerts.findViewById<View>(R.id.cbNotifications).performClick()
        assertTrue(channel(alerts, 4).findViewById<CheckBox>(R.id.cbActive).isChecked)
        assertEquals("depot@fleet.example", channel(alerts, 4).findViewById<EditText>(R.id.etValue).text.toString())
        alerts.findViewById<EditText>(R.id.etTaskTitle).setText("Depot entry or exit")
        alerts.findViewById<View>(R.id.cvTypeList).performClick()
        pick(1)
        assertEquals("2", text(alerts, R.id.tvSelectedTypeNumber))
        save(alerts)

        waitUntil { names(alerts).contains("Depot entry or exit") }
        assertEquals(app.getString(R.string.text_alert_updated), ShadowToast.getTextOfLatestToast())
        assertTrue(server.requests().any { it.startsWith("POST /api/edit_alert") })
        val edited = server.state().getAsJsonArray("alerts")[1].asJsonObject
        assertEquals(listOf(1, 2), edited["geofences"].asJsonArray.map { it.asInt })
        assertEquals(listOf(1, 2), edited["devices"].asJsonArray.map { it.asInt })
        assertEquals("depot@fleet.example", edited["notifications"].asJsonObject["email"].asJsonObject["input"].asString)
    }
}
