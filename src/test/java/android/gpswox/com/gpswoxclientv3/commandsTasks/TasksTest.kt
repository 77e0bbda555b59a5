/*
 * Drives the tasks tool, which covers the paged list, its filter dialog and the add form with its
 * map place picker and time picker, and checks the results against the server's tasks. The server
 * starts with two tasks. Once opened, the map stores three devices that the add form offers, so
 * the add tests go through tasksAfterTheMap. Screens opened for a result hand it back through
 * returnResult. Server refusals appear as toasts carrying the server's own message.
 */
package android.gpswox.com.gpswoxclientv3.commandsTasks

import android.app.Activity
import android.content.DialogInterface
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask.AddTaskActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerActivity
import android.view.View
import android.widget.EditText
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TasksTest : AppTest() {

    @Test
    fun theListLoadsPageByPageAsItScrolls() {
        val hash = signInAtServer()
        // Nineteen tasks added to the server's two make 21: a first page of 20 and one more on the
        // next page.
        repeat(19) { callServer("add_task?user_api_hash=$hash", "title=Extra+$it&device_id=1&priority=1") }
        val screen = openTool(R.string.tasks, TasksActivity::class.java)
        waitUntil { screen.adapter.itemCount == 20 }
        scrollToEnd(screen.findViewById(R.id.nsvContainer))
        waitUntil { screen.adapter.itemCount == 21 }
        // The extras are numbered from 0, so the last one added is Extra 18.
        assertEquals("Extra 18", screen.adapter.currentList.last().title)
        scrollToEnd(screen.findViewById(R.id.nsvContainer))
        // A second scroll to the end asks for nothing more, so get_tasks was requested twice in
        // all.
        assertEquals(2, server.requests().count { it.startsWith("GET /api/get_tasks ") })
    }

    @Test
    fun theFilterShowsTheMatchingTasksAndARefusalShowsItsMessage() {
        val screen = openTool(R.string.tasks, TasksActivity::class.java)
        waitUntil { screen.adapter.itemCount == 2 }
        filter(screen, "pallets", "1001")
        waitUntil { screen.adapter.itemCount == 1 }
        assertEquals("Deliver pallets", rowTitles(screen).single())
        // Both fields go to get_tasks, as title and invoice_number.
        assertTrue(server.requests().any { it.startsWith("GET /api/get_tasks ") && "title=pallets" in it && "invoice_number=1001" in it })
        // Filtered again after another client changed the task, its row shows the change.
        callServer("edit_task/1?user_api_hash=${signInAtServer()}", "comment=Ramp+5")
        filter(screen, "pallets", "1001")
        // The row's status field shows the comment that the other client set.
        waitUntil { itemOf(screen.findViewById(R.id.rvTasks), 0).text(R.id.textView_device_identifier_status) == "Ramp 5" }
        // An invalid stored hash makes the next request fail, and the server's Unauthenticated
        // message is shown.
        ShPref.put("user_hash_key_api", "expired")
        filter(screen, "returns", "")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Unauthenticated." }
    }

    @Test
    fun aTaskAddedWithPlacesFromTheMapIsSavedAndListed() {
        val screen = tasksAfterTheMap()
        val add = addTaskScreen(screen)
        add.findViewById<EditText>(R.id.etTaskTitle).setText("Move chairs")
        add.findViewById<EditText>(R.id.etTaskInvoiceNumber).setText("INV-7")
        add.click(R.id.cvBtnDevices)
        pick(1)
        assertEquals("Van 02", add.text(R.id.tvSelectedDeviceValue))
        add.click(R.id.cvBtnTaskPriority)
        pick(2)
        // Picking the third priority shows High and saves priority 3, one more than the index.
        assertEquals("High", add.text(R.id.tvSelectedTaskPriorityValue))
        add.click(R.id.cvBtnTaskPickupAddress)
        pickPlace(add, LatLng(54.6872, 25.2797))
        // The place is shown with five decimals, while the saved latitude keeps the number's own
        // digits.
        assertEquals("54.68720, 25.27970", add.text(R.id.tvSelectedPickUpAddressValue))
        add.click(R.id.cvBtnTaskPickFromTime)
        // The month is passed zero-based here, and the form shows it one-based.
        pickTime(2030, 4, 2, 8, 15)
        assertEquals("2030-05-02 08:15", add.text(R.id.tvPickFromTimeValue))
        add.click(R.id.fabSave)
        waitUntil { add.isFinishing }
        val saved = server.state().getAsJsonArray("tasks").last().asJsonObject
        assertEquals("Move chairs", saved["title"].asString)
        assertEquals(2, saved["deviceId"].asInt)
        assertEquals(3, saved["priority"].asInt)
        assertEquals("54.6872", saved["pickupAddressLat"].asString)
        assertEquals("2030-05-02 08:15", saved["pickupTimeFrom"].asString)
        // A delivery address that was never picked is saved as an empty string.
        assertEquals("", saved["deliveryAddress"].asString)
        // The form's result is passed back to the list, which then shows the new task.
        returnResult(screen, add)
        waitUntil { "Move chairs" in screen.adapter.currentList.map { it.title } }
    }

    @Test
    fun aTaskWithoutATitleIsRefused() {
        val add = addTaskScreen(tasksAfterTheMap())
        add.click(R.id.cvBtnDevices)
        pick(0)
        add.click(R.id.fabSave)
        waitUntil { ShadowToast.getTextOfLatestToast() == "The title field is required." }
        // The form stays open with its save button, and the server still holds only its two tasks.
        assertTrue(add.findViewById<View>(R.id.fabSave).isShown && !add.isFinishing)
        assertEquals(2, server.state().getAsJsonArray("tasks").size())
    }

    /** The task list, opened once the map has stored the user's devices (the add form offers those), asked to add a task. */
    private fun tasksAfterTheMap(): TasksActivity {
        mapScreen()
        // The add form offers the locally stored devices, so the test waits until the map has
        // saved all three.
        waitUntil { readDatabase { it.devicesDao().getAllIndividualDevices()?.size } == 3 }
        return openTool(R.string.tasks, TasksActivity::class.java).also {
            waitUntil { it.adapter.itemCount == 2 }
            it.click(R.id.fabAdd)
        }
    }

    /** The add form, once its device and priority lists have arrived. */
    private fun addTaskScreen(tasks: Activity) = next(tasks, AddTaskActivity::class.java).also { add ->
        waitUntil { add.findViewById<View>(R.id.cvBtnDevices).hasOnClickListeners() && add.findViewById<View>(R.id.cvBtnTaskPriority).hasOnClickListeners() }
    }

    /** Opens the picker [caller] asked for, moves the map to [at] and returns the place with Done. */
    private fun pickPlace(caller: Activity, at: LatLng) {
        val picker = next(caller, PlacePickerActivity::class.java)
        (picker.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
            .getMapAsync { it.animateCamera(CameraUpdateFactory.newLatLngZoom(at, 15f)) }
        // idle lets the map callback and camera move run before Done is pressed.
        idle()
        picker.click(R.id.done)
        returnResult(caller, picker)
    }

    private fun filter(screen: Activity, title: String, invoice: String) {
        screen.click(R.id.fabFilter)
        ShadowAlertDialog.getLatestAlertDialog().apply {
            findViewById<EditText>(R.id.etFilterTitle).setText(title)
            findViewById<EditText>(R.id.etFilterInvoiceNumber).setText(invoice)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The positive button applies the filter, and idle then lets the request it starts
        // complete.
        idle()
    }

    /**
     * Titles come in list order.
     */
    private fun rowTitles(screen: Activity) = rows(screen.findViewById(R.id.rvTasks)).map { it.text(R.id.tvTitleSelf) }
}
