/*
 * Drives the add and edit device form end to end against the test server. Each test opens the form
 * from the map screen, fills its fields, may detour through the icon picker, presses save, and
 * then reads the device back from the server's state. form() must run first, because it waits both
 * for the started activity and for the icon data in the database. pickIcon() opens the picker,
 * runs the caller's choices on it, and returns its result to the form before the form is saved.
 * The assertions read the stored device_data rather than the screen, so they check what the form
 * actually sends.
 */
package android.gpswox.com.gpswoxclientv3.devices

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.IconSelectActivity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.EditText
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeviceFormTest : AppTest() {

    /** The form as the Devices tab's add button or the device sheet's edit opens it. */
    private fun form(edit: Boolean): AddEditObjectActivity {
        val activity = mapScreen()
        if (edit) {
            // Editing starts from a device's sheet. The wait holds until the sheet has started an
            // activity, so the form can be taken from it next.
            deviceSheet(activity).click(R.id.tvEdit)
            waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        } else {
            // trucks() runs before the add button is clicked, so the Devices tab that holds the
            // button is shown.
            trucks(activity)
            activity.click(R.id.fabAddNewDevice)
        }
        val form = next(activity, AddEditObjectActivity::class.java)
        // The icon picker reads the add_device_data answer from the database.
        waitUntil { readDatabase { runCatching { it.deviceEditDao().getIconsInfo().iconsType }.isSuccess } }
        return form
    }

    /** Opens the icon picker from the form, lets [pick] choose on it and hands its answer back. */
    private fun pickIcon(form: AddEditObjectActivity, pick: (IconSelectActivity) -> Unit) {
        form.click(R.id.btnMarkerImage)
        val picker = next(form, IconSelectActivity::class.java)
        // The picker can be used only once its pager has an adapter, so the caller's choices run
        // after that.
        waitUntil { picker.findViewById<ViewPager>(R.id.vpIconsSelect).adapter != null }
        pick(picker)
        returnResult(form, picker)
    }

    private fun iconRows(picker: IconSelectActivity, page: Int, list: Int): List<View> {
        picker.click(page)
        // The elvis binds before the comparison, so a page whose list is not attached yet counts
        // as zero rows and the wait continues.
        waitUntil { picker.findViewById<RecyclerView>(list)?.childCount ?: 0 > 0 }
        return rows(picker.findViewById(list))
    }

    /**
     * Finds a device by name in the server's stored state. first() throws if no device has that
     * name, which fails the test.
     */
    private fun device(name: String): JsonObject = server.state().getAsJsonArray("devices").map { it.asJsonObject }.first { it["name"].asString == name }

    @Test
    fun aNewDeviceIsSavedWithItsIconAndTail() {
        val form = form(edit = false)
        form.findViewById<EditText>(R.id.etObjectName).setText("Bus 04")
        form.findViewById<EditText>(R.id.etObjectImei).setText("123456789012345")
        // Picks the second row of the plain icon page; the saved icon_id of 2 shows which icon
        // that row holds.
        pickIcon(form) { picker -> iconRows(picker, R.id.icon, R.id.rcIcons)[1].performClick() }
        form.click(R.id.ivDatePicker)
        // The date picker takes a zero-based month, so month 0 is saved as 1, and the saved month
        // has no zero padding.
        pickDate(2027, 0, 31)
        form.click(R.id.deviceTailInfoFragment)
        form.findViewById<EditText>(R.id.etTailLength).setText("15")
        val color = form.findViewById<Button>(R.id.btnTailColor)
        // The colour button's text ends with the current tail colour in ARGB hex; this default is
        // what the dialog then changes.
        assertTrue(color.text.endsWith(" #ff1565c0"))
        color.performClick()
        // The dialog's content root holds the picker's controls by position: children 2 and 3 are
        // the seek bars zeroed here, and child 4 applies the choice.
        val picker = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        (picker.getChildAt(2) as SeekBar).progress = 0
        (picker.getChildAt(3) as SeekBar).progress = 0
        picker.getChildAt(4).performClick()
        form.findViewById<View>(R.id.fabSaveDevice).performClick()
        waitUntil { form.isFinishing }
        val data = device("Bus 04")["device_data"].asJsonObject
        // Each expected value lines up with the key at the same index. For example, zeroing the
        // two bars turns the default #ff1565c0 into #ff150000: alpha and red stay, green and blue
        // become 00.
        assertEquals(listOf("123456789012345", "2027-1-31", "2", "15", "#ff150000"), listOf("imei", "expiration_date", "icon_id", "tail_length", "tail_color").map { data[it].asString })
    }

    @Test
    fun anEditedDeviceGetsAnArrowWithColoursPerState() {
        // The user may edit the name, but may neither see nor edit the IMEI and the expiration.
        ShPref.put("key_device_name", """{"view":true,"edit":true}""")
        ShPref.put("key_device_imei", """{"view":false,"edit":false}""")
        ShPref.put("key_device_expiration_date", """{"view":false,"edit":false}""")
        val form = form(edit = true)
        // With view false, the IMEI field and the expiration box are GONE, while the name field
        // stays visible.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.tiObjectName, R.id.tiObjectImei, R.id.cbHasExpiration).map { form.findViewById<View>(it).visibility })
        val name = form.findViewById<EditText>(R.id.etObjectName)
        assertEquals("Truck 01", name.text.toString())
        name.setText("Truck 01 B")
        pickIcon(form) { picker ->
            val chosen = iconRows(picker, R.id.rotating, R.id.rcRotatingIcons)[0].findViewById<CardView>(R.id.llSelectionContainer)
            // The first rotating icon is shown as chosen, its card drawn in the primary colour.
            assertEquals(ContextCompat.getColor(app, R.color.primary), chosen.cardBackgroundColor.defaultColor)
            picker.click(R.id.arrow)
            picker.click(R.id.btnColorMoving)
            // pick(4) chooses from the list the moving colour button opens; the saved icon_moving
            // value shows that choice as red.
            pick(4)
            picker.findViewById<View>(R.id.btnSaveArrowColorSelect).performClick()
        }
        form.findViewById<View>(R.id.fabSaveDevice).performClick()
        waitUntil { form.isFinishing }
        val device = device("Truck 01 B")
        // The arrow type goes into device_data, while the colours per state go into the separate
        // icon_colors object.
        assertEquals("arrow", device["device_data"].asJsonObject["icon_type"].asString)
        assertEquals("red", device["icon_colors"].asJsonObject["icon_moving"].asString)
    }

    @Test
    fun theTailLengthTakesWholeNumbersOnly() {
        val form = form(edit = true)
        form.click(R.id.deviceTailInfoFragment)
        val length = form.findViewById<EditText>(R.id.etTailLength)
        // An edited device starts with its stored tail length of 10.
        assertEquals("10", length.text.toString())
        // A decimal is refused as soon as it is set: a toast shows and the value is not used, so
        // the save below keeps 10.
        length.setText("1.5")
        assertEquals(app.getString(R.string.invalid_value), ShadowToast.getTextOfLatestToast())
        form.findViewById<View>(R.id.fabSaveDevice).performClick()
        waitUntil { form.isFinishing }
        assertEquals(10, device("Truck 01")["device_data"].asJsonObject["tail_length"].asInt)
    }

    @Test
    fun aTakenImeiIsRefusedAndTheFormStaysOpenUntilExit() {
        val form = form(edit = false)
        form.findViewById<EditText>(R.id.etObjectName).setText("Copy")
        // This IMEI already belongs to a device in the server data, so the server refuses the save
        // and its message is shown as a toast.
        form.findViewById<EditText>(R.id.etObjectImei).setText("356307042441013")
        form.findViewById<View>(R.id.fabSaveDevice).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The imei has already been taken.", ShadowToast.getTextOfLatestToast())
        // A refused save leaves the form open for corrections; only the exit button closes it.
        assertFalse(form.isFinishing)
        form.findViewById<View>(R.id.fabExit).performClick()
        assertTrue(form.isFinishing)
    }
}
