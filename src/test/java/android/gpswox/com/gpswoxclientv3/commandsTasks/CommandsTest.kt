package android.gpswox.com.gpswoxclientv3.commandsTasks

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DeviceMoreFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.gpswox.com.gpswoxclientv3.ui.main.SmsCommandActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommandsTest : ToolsScreenTest() {

    @Before
    fun signIn() = storeLogin(signInAtServer())

    @Test
    fun gprsCommandFromToolsIsSentToThePickedDevice() {
        val screen = openTool(R.string.gprs_commands, GprsCommandsActivity::class.java)
        waitUntil { screen.text(R.id.tvDevicesCount) == "3" }
        screen.click(R.id.cvButtonSelectDevices)
        pickItem(1)
        assertEquals("Van 02", screen.text(R.id.tvDevicesCount))
        waitUntil { screen.findViewById<View>(R.id.llCommandsSelectorContainer).visibility == View.VISIBLE }
        screen.click(R.id.cvButtonSelectCommand)
        pickItem(4)
        assertEquals("Custom command", screen.text(R.id.tvCommands))
        screen.findViewById<ViewGroup>(R.id.llDynamicLayoutContainer).getChildAt(0)
            .findViewById<EditText>(R.id.etInput).setText("setdigout 1")
        screen.click(R.id.fabSend)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gprsCommandSent) }
        val sent = lastSent()
        assertEquals(2, sent["device_id"].asInt)
        assertEquals("custom", sent["type"].asString)
        assertEquals("setdigout 1", sent.getAsJsonObject("parameters")["data"].asString)
    }

    @Test
    fun gprsCommandFromTheDeviceSheetSendsTheChosenOption() {
        val map = Robolectric.buildActivity(MainMapActivity::class.java).setup().get()
        val truck = server.state().getAsJsonArray("devices")[0].toString()
        DeviceMoreFragment.newInstance(truck).show(map.supportFragmentManager, "more")
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSendCommand).performClick()
        val screen = Robolectric.buildActivity(GprsCommandsActivity::class.java, shadowOf(map).nextStartedActivity).setup().get()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llDeviceSelectContainer).visibility)
        waitUntil { screen.findViewById<View>(R.id.llCommandsSelectorContainer).visibility == View.VISIBLE }
        screen.click(R.id.cvButtonSelectCommand)
        pickItem(3)
        val form = screen.findViewById<ViewGroup>(R.id.llDynamicLayoutContainer).getChildAt(0)
        form.findViewById<View>(R.id.cvSelectorButton).performClick()
        pickItem(2)
        assertEquals("5 minutes", form.findViewById<TextView>(R.id.tvSelectorText).text.toString())
        screen.click(R.id.fabSend)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gprsCommandSent) }
        assertTrue(server.requests().any { it.startsWith("POST /api/send_gprs_command") && "device_id=1 " in it && "frequency=300" in it })
        screen.click(R.id.fabBack)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun gprsSendNeedsACommandAndTheServerRefusesAnEmptyParameter() {
        val screen = openTool(R.string.gprs_commands, GprsCommandsActivity::class.java)
        waitUntil { screen.text(R.id.tvDevicesCount) == "3" }
        screen.click(R.id.fabSend)
        assertEquals(app.getString(R.string.selectDevices), ShadowToast.getTextOfLatestToast())
        screen.click(R.id.cvButtonSelectDevices)
        pickItem(0)
        waitUntil { screen.findViewById<View>(R.id.llCommandsSelectorContainer).visibility == View.VISIBLE }
        screen.click(R.id.fabSend)
        assertEquals(app.getString(R.string.commands_select_command), ShadowToast.getTextOfLatestToast())
        screen.click(R.id.cvButtonSelectCommand)
        pickItem(4)
        screen.click(R.id.fabSend)
        waitUntil { ShadowToast.getTextOfLatestToast() == "The data field is required." }
        assertEquals(0, server.state().getAsJsonArray("sent_commands").size())
        // A field's default is sent unedited.
        screen.click(R.id.cvButtonSelectCommand)
        pickItem(5)
        screen.click(R.id.fabSend)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gprsCommandSent) }
        assertEquals("+2", lastSent().getAsJsonObject("parameters")["timezone"].asString)
    }

    @Test
    fun smsCommandGoesToTheTickedDevicesWithTheEditedTemplate() {
        val screen = openTool(R.string.sms_commands, SmsCommandActivity::class.java)
        waitUntil { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        screen.click(R.id.cvBtnDevices)
        tick(0, 2)
        waitUntil { screen.text(R.id.tvTemplateTitle) == "Locate" }
        assertEquals("WHERE#", screen.text(R.id.etSmsMessage))
        // Unticking a device takes it out of the selection; the templates reload for the rest.
        screen.findViewById<EditText>(R.id.etSmsMessage).setText("")
        screen.click(R.id.cvBtnDevices)
        tick(0)
        waitUntil { screen.text(R.id.etSmsMessage) == "WHERE#" }
        screen.click(R.id.cvTemplate)
        tapListItem(1)
        assertEquals("Reboot", screen.text(R.id.tvTemplateTitle))
        assertEquals("RESET#", screen.text(R.id.etSmsMessage))
        screen.findViewById<EditText>(R.id.etSmsMessage).setText("RESET#2")
        screen.click(R.id.faSave)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.smsCommandSent) }
        val sent = lastSent()
        assertEquals("RESET#2", sent["message"].asString)
        assertEquals("[3]", sent["devices"].toString())
    }

    @Test
    fun smsCommandNeedsDevicesAndAMessage() {
        val screen = openTool(R.string.sms_commands, SmsCommandActivity::class.java)
        waitUntil { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        screen.click(R.id.faSave)
        assertEquals(app.getString(R.string.selectDevices), errorDialogMessage())
        screen.click(R.id.cvBtnDevices)
        tick(0)
        waitUntil { screen.text(R.id.etSmsMessage) == "WHERE#" }
        screen.findViewById<EditText>(R.id.etSmsMessage).setText("")
        screen.click(R.id.faSave)
        assertEquals(app.getString(R.string.messageFieldRequired), errorDialogMessage())
        assertTrue(server.requests().none { it.startsWith("POST /api/send_sms_command") })
        screen.click(R.id.faBtnBack)
        assertTrue(screen.isFinishing)
    }

    /** Taps a row of the open MaterialDialog list. */
    private fun tapListItem(index: Int) {
        (ShadowDialog.getLatestDialog() as MaterialDialog).getRecyclerView().findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        idle()
    }

    /** Toggles the rows of the open multi-choice dialog and confirms. */
    private fun tick(vararg rows: Int) {
        rows.forEach { tapListItem(it) }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        idle()
    }

    private fun errorDialogMessage(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    private fun lastSent(): JsonObject = server.state().getAsJsonArray("sent_commands").last().asJsonObject
}
