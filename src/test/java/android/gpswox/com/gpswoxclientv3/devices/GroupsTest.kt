/*
 * Tests the device groups list and its add and edit dialog on the map screen. dialog() runs the
 * given action and waits until the dialog is attached under its tag and shows device rows.
 * devices() reads those rows as check boxes, save() types a title and presses save, and snackbar()
 * polls for validation messages. Successful saves are checked through the toast, the refreshed
 * groups list and the server's groups and devices. Refused saves must leave no devices_groups
 * request at all.
 */
package android.gpswox.com.gpswoxclientv3.devices

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.DevicesGroupsSelectAdapter
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupsTest : AppTest() {

    /**
     * Rows of the groups list in adapter order; in these tests index 2 is the Vans group.
     */
    private fun groups(activity: MainMapActivity) = rows(activity.findViewById(R.id.rcGroupSelect))

    /** The group dialog that [open] shows, once its device list is filled. */
    private fun dialog(activity: MainMapActivity, open: () -> Unit): View {
        open()
        // The edit form is shown once the group's devices are ready in the background.
        var dialog: DialogFragment? = null
        // Each poll looks the fragment up again, since it is added after open() returns. The elvis
        // binds before the comparison, so a missing view or list counts as zero rows.
        waitUntil {
            dialog = activity.supportFragmentManager.findFragmentByTag("save_edit_devices_groups") as DialogFragment?
            dialog?.view?.findViewById<RecyclerView>(R.id.rcGDevicesInGroup)?.childCount ?: 0 > 0
        }
        // The wait ends only once rows are shown, so the dialog is set here and its view exists.
        return dialog!!.requireView()
    }

    /**
     * Every row of the device list is cast to a CheckBox; any other row type fails the cast.
     */
    private fun devices(dialog: View) = rows(dialog.findViewById(R.id.rcGDevicesInGroup)).map { it as CheckBox }

    private fun save(dialog: View, title: String) {
        dialog.findViewById<EditText>(R.id.tiEtGroupName).setText(title)
        dialog.click(R.id.fabSave)
    }

    /** Waits for [text] in a snackbar; one still shown holds the next back until it times out. */
    private fun snackbar(dialog: View, text: String) = waitUntil {
        // Each poll moves the clock 200 ms, so a shown snackbar can time out and let the next one
        // appear.
        idle(200)
        dialog.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == text
    }

    @Test
    fun aNewGroupIsStoredWithTheDevicesPickedFromTheSearch() {
        val activity = mapScreen()
        val dialog = dialog(activity) { activity.findViewById<View>(R.id.fabAddNewGroup).performClick() }
        // The new group's list offers all 3 devices; the search narrows it to the one car.
        assertEquals(3, devices(dialog).size)
        dialog.findViewById<EditText>(R.id.etSearchGroupDevices).setText("car")
        waitUntil { devices(dialog).size == 1 }
        devices(dialog)[0].performClick()
        save(dialog, "Cars")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Task completed successfully" }
        val group = server.state().getAsJsonArray("groups").map { it.asJsonObject }.first { it["title"].asString == "Cars" }
        // The picked car is the third device in the server data, and its group_id now equals the
        // new group's id.
        assertEquals(group["id"], server.state().getAsJsonArray("devices")[2].asJsonObject["device_data"].asJsonObject["group_id"])
        waitUntil { groups(activity).any { it.text(R.id.tvGroupName) == "Cars" } }
    }

    @Test
    fun anEditedGroupShowsItsNewTitleInTheListAndItsSearch() {
        val activity = mapScreen()
        // A search typed and cleared before the edit still lets the list show it.
        activity.findViewById<EditText>(R.id.etSearchGroup).apply { setText("VAN"); setText("") }
        idle()
        // The third group's more button opens it for editing, with its title and its ticked
        // devices.
        val dialog = dialog(activity) { groups(activity)[2].findViewById<View>(R.id.ivGroupItemMore).performClick() }
        assertEquals("Vans", dialog.findViewById<EditText>(R.id.tiEtGroupName).text.toString())
        assertEquals(listOf("Van 02"), devices(dialog).filter { it.isChecked }.map { it.text.toString() })
        save(dialog, "Vans B")
        waitUntil { groups(activity)[2].text(R.id.tvGroupName) == "Vans B" }
        activity.findViewById<EditText>(R.id.etSearchGroup).setText("VAN")
        idle()
        assertEquals(listOf("Vans B"), groups(activity).map { it.text(R.id.tvGroupName) })
        // The update request names group 2, the new title and only device id 2, the one still
        // ticked.
        assertTrue(server.requests().any { it.startsWith("POST /api/devices_groups/update/2") && it.endsWith("title=Vans B devices[]=2") })
    }

    @Test
    fun aGroupWhoseDevicesChangeShowsTheNewOnesWhenEditedAgain() {
        val activity = mapScreen()
        val vans: () -> Unit = { groups(activity)[2].findViewById<View>(R.id.ivGroupItemMore).performClick() }
        var dialog = dialog(activity, vans)
        // A click toggles each box, so Van 02 is unticked and Car 03 is ticked.
        devices(dialog).filter { it.text.toString() in listOf("Van 02", "Car 03") }.forEach { it.performClick() }
        save(dialog, "Vans")
        // The count and title stay, so only the group held by the list shows the change.
        waitUntil { (activity.findViewById<RecyclerView>(R.id.rcGroupSelect).adapter as DevicesGroupsSelectAdapter).currentList[2].items.map { it.name } == listOf("Car 03") }
        // Reopened, the dialog must tick the stored devices, not those from before the edit.
        dialog = dialog(activity, vans)
        assertEquals(listOf("Car 03"), devices(dialog).filter { it.isChecked }.map { it.text.toString() })
    }

    @Test
    fun anAccountWithoutDevicesGetsAnEmptyGroupForm() {
        server.clear("devices")
        val activity = mapScreen()
        activity.findViewById<View>(R.id.fabAddNewGroup).performClick()
        // With no devices there are no rows to wait for, so the dialog is read straight after
        // idle() instead of through dialog().
        idle()
        val dialog = (activity.supportFragmentManager.findFragmentByTag("save_edit_devices_groups") as DialogFragment).requireView()
        assertEquals(0, dialog.findViewById<RecyclerView>(R.id.rcGDevicesInGroup).adapter!!.itemCount)
        save(dialog, "Cars")
        // An empty device list still blocks the save.
        snackbar(dialog, "No device is selected!")
    }

    @Test
    fun aGroupNeedsAPickedDeviceAndATitleOfTwoCharacters() {
        val activity = mapScreen()
        val dialog = dialog(activity) { activity.findViewById<View>(R.id.fabAddNewGroup).performClick() }
        // The device check runs before the title check: with no device picked even a valid title
        // is refused, and with one picked a one-letter title is refused.
        save(dialog, "Cars")
        snackbar(dialog, "No device is selected!")
        devices(dialog)[0].performClick()
        save(dialog, "C")
        snackbar(dialog, "Title must be more that 2 symbols!")
        // Exit removes the dialog without sending any request.
        dialog.click(R.id.fabExit)
        assertFalse(server.requests().any { it.contains("devices_groups") })
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("save_edit_devices_groups"))
    }

    @Test
    fun aGroupOfMoreThan150DevicesIsRefused() {
        addDevices(150, 2)
        val activity = mapScreen()
        val dialog = dialog(activity) { groups(activity)[2].findViewById<View>(R.id.ivGroupItemMore).performClick() }
        // The dialog loads devices in pages: 100 first, then all 153 after a scroll to the end.
        assertEquals(100, dialog.findViewById<RecyclerView>(R.id.rcGDevicesInGroup).adapter!!.itemCount)
        scrollToEnd(dialog.findViewById(R.id.nsvDevicesInGroup))
        waitUntil { dialog.findViewById<RecyclerView>(R.id.rcGDevicesInGroup).adapter!!.itemCount == 153 }
        save(dialog, "Vans")
        // More than 150 devices are refused before any request is sent.
        snackbar(dialog, "Group can have less that 150 devices")
        assertFalse(server.requests().any { it.contains("devices_groups") })
    }
}
