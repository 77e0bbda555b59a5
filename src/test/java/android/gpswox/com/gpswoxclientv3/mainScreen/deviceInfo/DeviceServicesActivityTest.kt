/*
 * Tests the services list for device 1. The test server holds two services for it. A row button
 * deletes one, and the test checks both the request log and the server's stored state. Then the
 * add and edit buttons must start the service form with the right extras, and exit must finish the
 * screen.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.deviceInfo

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceAddEditActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceServicesActivityTest : AppTest() {

    @Test
    fun theListShowsTheServicesAndDeletesOne() {
        val list = openServices(1).findViewById<RecyclerView>(R.id.rvServices)
        waitUntil { list.childCount == 2 }
        // Each row yields its name then its next due value, a number for one service and a
        // dd-MM-yyyy text for the other.
        assertEquals(listOf("Oil change", "21000", "Insurance", "14-01-2025"), texts(list))
        rowOf(list, "Insurance").click(R.id.fabDelete)
        waitUntil { texts(list) == listOf("Oil change", "21000") }
        assertTrue("DELETE /api/service/2" in sent())
        // Checking the server's own state shows the delete took effect, not only that it was sent.
        assertEquals(1, server.state().getAsJsonArray("services").size())
    }

    @Test
    fun addAndEditOpenTheServiceFormAndExitCloses() {
        val activity = openServices(1)
        val list = activity.findViewById<RecyclerView>(R.id.rvServices)
        waitUntil { list.childCount == 2 }
        activity.click(R.id.fabAdd)
        val add = shadowOf(activity).nextStartedActivity
        assertEquals(ServiceAddEditActivity::class.java.name, add.component!!.className)
        // Add passes only the device id; edit below also passes the service as JSON in
        // service_data.
        assertEquals(1, add.getIntExtra("device_id_key", 0))
        assertFalse(add.hasExtra("service_data"))
        rowOf(list, "Oil change").click(R.id.fabEdit)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(1, edit.getIntExtra("device_id_key", 0))
        assertTrue("\"description\":\"Engine oil and filter\"" in edit.getStringExtra("service_data")!!)
        activity.click(R.id.fabExit)
        assertTrue(activity.isFinishing)
    }
}
