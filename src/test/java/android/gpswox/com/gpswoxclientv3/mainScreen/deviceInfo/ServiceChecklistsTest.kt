/*
 * Covers the checklist tab of the service form and the dialogs it opens. Checklists are listed,
 * added from a template and deleted; rows are photographed and marked done, a checklist is signed,
 * and a row's photos are viewed and deleted. The helpers chain: openChecklists switches tab and
 * waits for the list and templates, and openRows taps the checklist and returns the rows list from
 * the newest dialog. photograph answers the camera intent with a bitmap and waits for the photo
 * button. Two tests rebind a used view holder to another position so no state from the earlier
 * item carries over.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.deviceInfo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServiceChecklistAdapter
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServiceChecklistRowsAdapter
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServiceChecklistsTest : AppTest() {

    /** The checklists tab, once its list and the templates (asked for a second after it shows) are in. */
    private fun openChecklists(form: Activity, count: Int): RecyclerView {
        form.tab(R.id.addEditServiceChecklistFragment)
        // idle(1000) moves the clock past that one second delay before polling starts.
        idle(1000)
        val list = form.findViewById<RecyclerView>(R.id.rvChecklist)
        // Waiting for both the shown add button and the expected row count lets later taps on add
        // find the templates loaded.
        waitUntil { form.findViewById<FloatingActionButton>(R.id.fabAdd).isOrWillBeShown && list.childCount == count }
        return list
    }

    /** Opens the checklist "Pre-trip inspection" of Oil change; its rows dialog is then the latest dialog. */
    private fun openRows(form: Activity): RecyclerView {
        rowOf(openChecklists(form, 1), "Pre-trip inspection").performClick()
        idle()
        // The rows list lives in the dialog's window, not the activity's, so it is looked up
        // through the latest dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.rvChecklistRows)
    }

    /** Takes a photo for the row with the camera (answered as a camera app would) and waits for its upload. */
    private fun photograph(form: Activity, rows: RecyclerView, activity: String) {
        rowOf(rows, activity).click(R.id.fabUpload)
        // The camera is started for a result; its intent is kept so the reply below answers that
        // exact request.
        val camera = shadowOf(form).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The reply carries a Bitmap in the data extra, the form a camera thumbnail result takes.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)))
        waitUntil { rowOf(rows, activity).findViewById<View>(R.id.fabPhoto).visibility == View.VISIBLE }
    }

    @Test
    fun checklistsAreListedAddedFromATemplateAndDeleted() {
        val form = openServiceForm("Oil change")
        val list = openChecklists(form, 1)
        // Each checklist yields two texts, so one checklist gives two entries.
        assertEquals(listOf("Pre-trip inspection", "Pre-trip"), texts(list))
        form.click(R.id.fabAdd)
        // pick(1) chooses the second template, sent as template_id=2 for service 1.
        pick(1)
        waitUntil { texts(list) == listOf("Pre-trip inspection", "Pre-trip", "Delivery handover", "Delivery") }
        assertTrue("POST /api/checklists/1 template_id=2" in sent())
        rowOf(list, "Pre-trip inspection").click(R.id.fabDelete)
        waitUntil { texts(list) == listOf("Delivery handover", "Delivery") }
        // Delete sends the checklist id as a parameter rather than in the path.
        assertTrue("DELETE /api/checklists id=1" in sent())
        form.click(R.id.fabTemplate)
        // The template button starts a separate screen, identified here by its class name.
        assertEquals("ServicesChecklistTemplatesActivity", screen(startedScreen(form)))
    }

    @Test
    fun rowsArePhotographedMarkedDoneAndTheChecklistSigned() {
        val form = openServiceForm("Oil change")
        val rows = openRows(form)
        val dialog = ShadowDialog.getLatestDialog()
        // Each row yields a blank text followed by its activity name.
        assertEquals(listOf("", "Check tyres", "", "Check oil level", "", "Check lights"), texts(rows))
        rowOf(rows, "Check lights").click(R.id.rbActive)
        // A row cannot be marked done without a photo; the tap only shows this toast.
        assertEquals(app.getString(R.string.missing_photo), ShadowToast.getTextOfLatestToast())
        for (activity in listOf("Check lights", "Check oil level")) {
            photograph(form, rows, activity)
            rowOf(rows, activity).click(R.id.rbActive)
        }
        // Each completed row is saved by one PATCH ending completed=1, so two such requests mean
        // both rows were saved.
        waitUntil { sent().count { it.startsWith("PATCH /api/checklist_row/") && it.endsWith("completed=1") } == 2 }
        // The bitmap is uploaded as a base64 PNG data URL.
        assertTrue(sent().any { it.startsWith("POST /api/checklist_row/2/file file=data:image/png;base64,") })
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.signatureContainer).visibility)
        dialog.click(R.id.btnSign)
        // Signing with the signature field empty is refused with this toast and the dialog stays
        // open.
        assertEquals("Signe is incorect!", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.etSignature).setText("J. Petraitis")
        dialog.click(R.id.btnSign)
        assertFalse(dialog.isShowing)
        val list = form.findViewById<RecyclerView>(R.id.rvChecklist)
        // The card turns green only after the list reloads, so the colour is awaited rather than
        // read at once.
        waitUntil { rowOf(list, "Pre-trip").findViewById<CardView>(R.id.cvContainer).cardBackgroundColor.defaultColor == app.getColor(R.color.material_green400) }
        assertTrue("PATCH /api/checklist/1/sign signature=J. Petraitis" in sent())
        // The signed checklist's card, reused for one not done (as the list does), is not green.
        form.click(R.id.fabAdd)
        pick(1)
        waitUntil { list.adapter!!.itemCount == 2 }
        // Rebinding the green card to position 1 imitates a recycled view; the new unsigned
        // checklist must not keep the green.
        val card = list.getChildViewHolder(rowOf(list, "Pre-trip")) as ServiceChecklistAdapter.ViewHolder
        (list.adapter as ServiceChecklistAdapter).bindViewHolder(card, 1)
        assertEquals("Delivery handover", card.itemView.text(R.id.tvServiceName))
        assertNotEquals(app.getColor(R.color.material_green400), card.itemView.findViewById<CardView>(R.id.cvContainer).cardBackgroundColor.defaultColor)
    }

    @Test
    fun aRowsPhotosAreShownAndOneIsDeleted() {
        val form = openServiceForm("Oil change")
        val rows = openRows(form)
        rowOf(rows, "Check lights").click(R.id.fabUpload)
        // A cancelled camera result uploads nothing and only shows a toast.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Task Cancelled", ShadowToast.getTextOfLatestToast())
        photograph(form, rows, "Check lights")
        // The line of a row with a photo, reused for one without (as a long list does), shows no photo button.
        val line = rows.getChildViewHolder(rowOf(rows, "Check lights")) as ServiceChecklistRowsAdapter.ViewHolder
        (rows.adapter as ServiceChecklistRowsAdapter).bindViewHolder(line, 0)
        // Position 0 is Check tyres, which has no photo, so the photo button must be hidden after
        // rebinding.
        assertEquals("Check tyres", line.itemView.text(R.id.tvActivity))
        assertTrue(line.itemView.findViewById<FloatingActionButton>(R.id.fabPhoto).isOrWillBeHidden)
        (rows.adapter as ServiceChecklistRowsAdapter).bindViewHolder(line, 2)
        rowOf(rows, "Check lights").click(R.id.fabPhoto)
        val photos = ShadowDialog.getLatestDialog()
        val photoList = photos.findViewById<RecyclerView>(R.id.rvPhotos)
        assertEquals(1, photoList.childCount)
        // Deleting the only photo empties the photo list after the server answers.
        photoList.getChildAt(0).click(R.id.btnDeletePhoto)
        waitUntil { photoList.childCount == 0 }
        assertTrue("DELETE /api/checklist_row/1/image" in sent())
        // The server now stores an empty images array for that row.
        assertEquals("[]", server.state().getAsJsonArray("checklists")[0].asJsonObject["rows"].asJsonArray[1].asJsonObject["images"].toString())
        photos.click(R.id.fabClose)
        assertFalse(photos.isShowing)
        // A rows dialog open while the screen is turned comes back with it.
        rowOf(form.findViewById<RecyclerView>(R.id.rvChecklist), "Pre-trip inspection").performClick()
        idle()
        // recreate rebuilds the activity as a configuration change does; the dialog showing
        // afterwards proves it is restored.
        form.recreate()
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aChecklistForANewServiceCreatesTheServiceAndExitDeletesIt() {
        // A new service has no id yet, so adding a checklist first posts the service; the
        // checklist uses the new id 3, and exit then deletes that service, leaving the server's
        // two.
        val form = openServiceForm()
        form.type(R.id.etServiceName, "Brakes")
        form.click(R.id.cvBtnExpirationBy)
        // pick(2) chooses the third expiration option, sent as odometer.
        pick(2)
        form.type(R.id.etLastService, "13000")
        val list = openChecklists(form, 0)
        form.click(R.id.fabAdd)
        // pick(0) chooses the first template, sent as template_id=1.
        pick(0)
        waitUntil { list.childCount == 1 }
        assertTrue(sent().any { it.startsWith("POST /api/services/1 name=Brakes expirationBy=odometer") })
        assertTrue("POST /api/checklists/3 template_id=1" in sent())
        form.click(R.id.fabExit)
        waitUntil { form.isFinishing }
        assertTrue("DELETE /api/service/3" in sent())
        assertEquals(2, server.state().getAsJsonArray("services").size())
    }
}
