/*
 * Tests the map screen's side menu and the tools and setup screens it opens. menu() maps each
 * visible menu row by its title, so the key order is the row order. open() is called with a title
 * to get the intent that row starts, and screen() names that intent's target. The permission JSON
 * and the email stored in ShPref before mapScreen() decide whether the add device item appears and
 * what the header shows.
 */
package android.gpswox.com.gpswoxclientv3.devices

import android.gpswox.com.gpswoxclientv3.AppTest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationMenuTest : AppTest() {

    /**
     * associateBy builds a LinkedHashMap, so the keys keep the row order; a repeated title would
     * keep only its last row.
     */
    private fun menu(activity: MainMapActivity) = rows(activity.findViewById(R.id.rcMenuButtons)).associateBy { it.text(R.id.tvMenuItemTitle) }

    @Test
    fun theMenuShowsTheUserAndOpensEachScreen() {
        // As the login screen stores them.
        ShPref.put("user_email", "fleet@tracker.example")
        // Edit permission on the device name makes the add device item appear first.
        ShPref.put("key_device_name", """{"view":true,"edit":true}""")
        val activity = mapScreen()
        assertEquals("fleet@tracker.example", activity.text(R.id.tvUsername))
        val items = listOf(R.string.addNewDevice, R.string.history, R.string.tools, R.string.setup, R.string.support, R.string.logout)
        assertEquals(items.map { app.getString(it) }, menu(activity).keys.toList())
        // Each of the first four items starts the screen named at the same index.
        assertEquals(listOf("AddEditObjectActivity", "HistorySelectActivity", "ToolsActivity", "SetupActivity"), items.take(4).map { screen(open(activity, it)) })
        // Support starts a chooser whose wrapped intent is a SENDTO mail to the support address
        // alone.
        val mail = open(activity, R.string.support).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(app.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
    }

    @Test
    fun withoutThePermissionTheMenuHasNoAddDevice() {
        ShPref.put("key_device_name", """{"view":true,"edit":false}""")
        val activity = mapScreen()
        // With no stored email, the header falls back to the welcome text, and the menu starts at
        // history.
        assertEquals(app.getString(R.string.welcome), activity.text(R.id.tvUsername))
        assertEquals(app.getString(R.string.history), menu(activity).keys.first())
    }

    @Test
    fun logoutRemovesTheTokenAtTheServerClearsTheLoginAndReturnsToLogin() {
        val activity = mapScreen()
        // The API hash is read before logout, so the token request can be matched against it.
        val hash = ShPref.getString("user_hash_key_api")
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A posted notification must be cancelled by logout.
        notifications.notify(1, Notification())
        assertEquals("LoginActivity", screen(open(activity, R.string.logout)))
        assertTrue(activity.isFinishing)
        assertEquals(null, ShPref.getString("user_hash_key_api"))
        assertEquals(0, shadowOf(notifications).size())
        // The server stores the logout token, sent with the old hash.
        waitUntil { server.state().getAsJsonArray("users")[0].asJsonObject["fcm_token"]?.asString == "logoutkey" }
        assertTrue(server.requests().any { it.startsWith("POST /api/fcm_token token=logoutkey user_api_hash=$hash") })
    }

    @Test
    fun theToolsMenuOpensEachToolAndReturnsToTheMap() {
        val tools = Robolectric.buildActivity(ToolsActivity::class.java, open(mapScreen(), R.string.tools)).setup().get()
        val list = tools.findViewById<RecyclerView>(R.id.rvTools)
        // A row is found by scrolling each position into view, since the RecyclerView only holds
        // views for laid-out positions. firstNotNullOf throws if no row carries the title.
        val opened = listOf(R.string.alerts, R.string.tasks, R.string.geofencing, R.string.poi, R.string.ruler, R.string.showPoint, R.string.gprs_commands, R.string.sms_commands).map { item ->
            (0 until list.adapter!!.itemCount).firstNotNullOf { i ->
                list.scrollToPosition(i)
                idle()
                list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { it.id == R.id.tvButtonName && (it as TextView).text == app.getString(item) }
            }.performClick()
            // The type extra is appended so that ruler (1) and show point (2), which open the same
            // screen, can be told apart; a missing extra reads as 0.
            shadowOf(tools).nextStartedActivity.let { screen(it) + it.getIntExtra("type", 0) }
        }
        assertEquals(listOf("AlertsNewActivity0", "TasksActivity0", "GeofencingActivity0", "PoiActivity0", "MapUtilitiesActivity1", "MapUtilitiesActivity2",
            "GprsCommandsActivity0", "SmsCommandActivity0"), opened)
        // Exit starts the map screen again.
        tools.findViewById<View>(R.id.fabExit).performClick()
        assertEquals("MainMapActivity", screen(shadowOf(tools).nextStartedActivity))
    }

    @Test
    fun theSetupListsShowGroupsDriversEventsAndTemplates() {
        val setup = Robolectric.buildActivity(SetupActivity::class.java, open(mapScreen(), R.string.setup)).setup().get()
        // Each pair is a setup page and a card on it. Every card opens the detailedScreen dialog,
        // whose title and row texts are collected before the dialog is closed for the next card.
        val shown = listOf(R.id.objects to R.id.cvBtnObjectsGroups, R.id.objects to R.id.cvBtnDrivers, R.id.objects to R.id.cvBtnEvents,
            R.id.sms to R.id.cvBtnGPRS, R.id.sms to R.id.cvBtnSMS).map { (page, card) ->
            setup.click(page)
            setup.click(card)
            val dialog = (setup.supportFragmentManager.findFragmentByTag("detailedScreen") as DialogFragment).requireView()
            val list = dialog.findViewById<RecyclerView>(R.id.rcDialogRc)
            // The rows arrive asynchronously, so the wait holds until at least one is laid out.
            waitUntil { list.childCount > 0 }
            val titles = dialog.text(R.id.tvDialogTitle) + ": " + rows(list).joinToString { (it as TextView).text }
            dialog.click(R.id.fabCloseDialog)
            titles
        }
        assertEquals(listOf("Object groups: Ungrouped, Trucks, Vans", "Drivers: Jonas Petraitis, Ona Kazlauskiene", "events: gt06, teltonika",
            "GPRS templates: Cut fuel, Restore fuel", "SMS templates: Locate, Reboot, Set APN"), shown)
    }
}
