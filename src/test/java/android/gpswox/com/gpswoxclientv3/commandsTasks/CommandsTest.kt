/*
 * Sends GPRS and SMS commands through their screens and checks the commands the test server
 * stored. A GPRS command is reached either from Tools, where a device is picked on the screen, or
 * from a device's sheet on the map, which fixes the device. Each screen needs its devices loaded
 * before a command can be chosen. A command's parameters appear as views in a dynamic container,
 * and their inputs are sent as the command's parameters. The app itself refuses missing choices,
 * and the server refuses empty parameters.
 */
package android.gpswox.com.gpswoxclientv3.commandsTasks

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.gpswox.com.gpswoxclientv3.ui.main.SmsCommandActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommandsTest : AppTest() {

    @Test
    fun gprsCommandFromToolsIsSentToThePickedDevice() {
        val screen = openTool(R.string.gprs_commands, GprsCommandsActivity::class.java)
        // Before a pick the counter shows how many devices there are, three.
        waitUntil { screen.text(R.id.tvDevicesCount) == "3" }
        screen.click(R.id.cvButtonSelectDevices)
        pick(1)
        // After a single pick the counter shows the device's name, and that device's id, 2, is the
        // one sent.
        assertEquals("Van 02", screen.text(R.id.tvDevicesCount))
        waitUntil { screen.findViewById<View>(R.id.llCommandsSelectorContainer).visibility == View.VISIBLE }
        screen.click(R.id.cvButtonSelectCommand)
        // The fifth command is the custom one, whose only input is the free text sent as data.
        pick(4)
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
        val map = mapScreen()
        deviceSheet(map).click(R.id.tvSendCommand)
        val screen = next(map, GprsCommandsActivity::class.java)
        // Opened from the sheet, the device is already known, so its picker stays hidden and the
        // sheet's device, id 1, is sent.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llDeviceSelectContainer).visibility)
        waitUntil { screen.findViewById<View>(R.id.llCommandsSelectorContainer).visibility == View.VISIBLE }
        screen.click(R.id.cvButtonSelectCommand)
        pick(3)
        val form = screen.findViewById<ViewGroup>(R.id.llDynamicLayoutContainer).getChildAt(0)
        form.findViewById<View>(R.id.cvSelectorButton).performClick()
        pick(2)
        // The third option reads five minutes and is sent as frequency=300, the same span in
        // seconds.
        assertEquals("5 minutes", form.text(R.id.tvSelectorText))
        screen.click(R.id.fabSend)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gprsCommandSent) }
        // The trailing space after device_id=1 keeps ids such as 10 from matching.
        assertTrue(server.requests().any { it.startsWith("POST /api/send_gprs_command") && "device_id=1 " in it && "frequency=300" in it })
        screen.click(R.id.fabBack)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun gprsSendNeedsACommandAndTheServerRefusesAnEmptyParameter() {
        val screen = openTool(R.string.gprs_commands, GprsCommandsActivity::class.java)
        waitUntil { screen.text(R.id.tvDevicesCount) == "3" }
        screen.click(R.id.fabSend)
        // Send is checked on the device in order, first for a device and then for a command, and
        // each gap gets its own toast.
        assertEquals(app.getString(R.string.selectDevices), ShadowToast.getTextOfLatestToast())
        screen.click(R.id.cvButtonSelectDevices)
        pick(0)
        waitUntil { screen.findViewById<View>(R.id.llCommandsSelectorContainer).visibility == View.VISIBLE }
        screen.click(R.id.fabSend)
        assertEquals(app.getString(R.string.commands_select_command), ShadowToast.getTextOfLatestToast())
        screen.click(R.id.cvButtonSelectCommand)
        pick(4)
        screen.click(R.id.fabSend)
        // With the data field left empty the server refuses, its message is shown and nothing is
        // stored.
        waitUntil { ShadowToast.getTextOfLatestToast() == "The data field is required." }
        assertEquals(0, server.state().getAsJsonArray("sent_commands").size())
        // A field's default is sent unedited.
        screen.click(R.id.cvButtonSelectCommand)
        // The sixth command has a timezone field with a preset value.
        pick(5)
        screen.click(R.id.fabSend)
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.gprsCommandSent) }
        assertEquals("+2", lastSent().getAsJsonObject("parameters")["timezone"].asString)
    }

    @Test
    fun smsCommandGoesToTheTickedDevicesWithTheEditedTemplate() {
        val screen = openTool(R.string.sms_commands, SmsCommandActivity::class.java)
        waitUntil { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        screen.click(R.id.cvBtnDevices)
        pick(0, 2)
        // Once devices are ticked, the templates load and the first one fills both the title and
        // the message.
        waitUntil { screen.text(R.id.tvTemplateTitle) == "Locate" }
        assertEquals("WHERE#", screen.text(R.id.etSmsMessage))
        // Unticking a device takes it out of the selection; the templates reload for the rest.
        screen.findViewById<EditText>(R.id.etSmsMessage).setText("")
        screen.click(R.id.cvBtnDevices)
        // Picking entry 0 again unticks device 1 and leaves only device 3, which is the device
        // sent.
        pick(0)
        waitUntil { screen.text(R.id.etSmsMessage) == "WHERE#" }
        screen.click(R.id.cvTemplate)
        pick(1)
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
        // Missing input here shows an error dialog, not a toast as on the GPRS screen.
        assertEquals(app.getString(R.string.selectDevices), errorDialogMessage())
        screen.click(R.id.cvBtnDevices)
        pick(0)
        waitUntil { screen.text(R.id.etSmsMessage) == "WHERE#" }
        screen.findViewById<EditText>(R.id.etSmsMessage).setText("")
        screen.click(R.id.faSave)
        assertEquals(app.getString(R.string.messageFieldRequired), errorDialogMessage())
        // Neither refused send reached the server.
        assertTrue(server.requests().none { it.startsWith("POST /api/send_sms_command") })
        screen.click(R.id.faBtnBack)
        assertTrue(screen.isFinishing)
    }

    /**
     * Reads the message of the latest dialog.
     */
    private fun errorDialogMessage() = dialog().text(android.R.id.message)

    /**
     * The newest command is last in the server's array.
     */
    private fun lastSent(): JsonObject = server.state().getAsJsonArray("sent_commands").last().asJsonObject
}
