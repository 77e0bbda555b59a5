/*
 * Covers ServicesChecklistTemplatesActivity against the server: listing templates, adding one
 * through its dialog, editing rows, deleting and exiting. Adding is also tested across a screen
 * rotation and after a save the server refuses. openTemplates signs in, starts the screen,
 * advances a second for the delayed list request and waits for two rows. It also sets `screen` and
 * `activity`, which the tests use afterwards, so it must be called first. inputs reads the
 * activity fields from the dialog's container in display order, so index 0 is the first activity
 * row.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.deviceInfo

import android.app.Dialog
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates.ServicesChecklistTemplatesActivity
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import net.alexandroid.shpref.ShPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChecklistTemplatesTest : AppTest() {

    private lateinit var screen: ActivityController<ServicesChecklistTemplatesActivity>
    private lateinit var activity: ServicesChecklistTemplatesActivity

    /** The templates screen as the checklists tab starts it, once its list (asked for a second after it shows) is in. */
    private fun openTemplates(): RecyclerView {
        storeLogin(signInAtServer())
        screen = Robolectric.buildActivity(ServicesChecklistTemplatesActivity::class.java,
            Intent(app, ServicesChecklistTemplatesActivity::class.java)).setup()
        activity = screen.get()
        idle(1000)
        val list = activity.findViewById<RecyclerView>(R.id.rvTemplates)
        waitUntil { list.childCount == 2 }
        return list
    }

    /** The activity inputs of the template dialog, in order. */
    private fun inputs(dialog: Dialog) = dialog.findViewById<ViewGroup>(R.id.llActivitysContainer).let { box ->
        (0 until box.childCount).map { box.getChildAt(it).findViewById<EditText>(R.id.etActivity) }
    }

    @Test
    fun templatesAreListedAndANewOneIsAdded() {
        // Each row contributes two texts, the template name and its type, so four strings stand
        // for two templates.
        assertEquals(listOf("Pre-trip inspection", "Pre-trip", "Delivery handover", "Delivery"), texts(openTemplates()))
        activity.click(R.id.fabAdd)
        // Turning the screen recreates it with the open dialog.
        activity = screen.recreate().get()
        // The list is looked up again on the new activity, since recreate() replaces the whole
        // view tree.
        val list = activity.findViewById<RecyclerView>(R.id.rvTemplates)
        // The latest dialog is the one brought back with the recreated screen.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.click(R.id.fabSave)
        // A save with no name is refused with a toast, before anything is sent.
        assertEquals(app.getString(R.string.nameMustBeSet), ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.etTemplateName).setText("Winter check")
        dialog.click(R.id.cvBtnType)
        // The type picked at position 2 is sent as type=3 and shown as Maintenance.
        pick(2)
        repeat(2) { dialog.click(R.id.btnAddView) }
        inputs(dialog).zip(listOf("Check heater", "Check wipers")).forEach { (input, text) -> input.setText(text) }
        // A save the server refuses (the session ran out), then one it takes: each sends the rows once.
        val hash = ShPref.getString("user_hash_key_api")
        // A bad hash makes the server answer Unauthenticated, and the real hash is put back before
        // the second save.
        ShPref.put("user_hash_key_api", "expired")
        dialog.click(R.id.fabSave)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Unauthenticated." }
        ShPref.put("user_hash_key_api", hash)
        dialog.click(R.id.fabSave)
        waitUntil { list.childCount == 3 }
        assertEquals("Added", ShadowToast.getTextOfLatestToast())
        // The body lists each new row once under rows[new][], so the refused save left no
        // duplicate rows behind.
        assertEquals("POST /api/checklists/templates name=Winter check type=3 rows[new][]=Check heater rows[new][]=Check wipers",
            sent().last { it.startsWith("POST /api/checklists/templates") })
        assertTrue("Maintenance" in texts(rowOf(list, "Winter check")))
    }

    @Test
    fun aTemplateIsEditedAnotherDeletedAndExitCloses() {
        val list = openTemplates()
        rowOf(list, "Delivery handover").click(R.id.fabEdit)
        val dialog = ShadowDialog.getLatestDialog()
        // The edit dialog opens with the template's existing activities already filled in, in
        // order.
        assertEquals(listOf("Photo of cargo", "Customer signature"), inputs(dialog).map { it.text.toString() })
        inputs(dialog)[0].setText("Photo of the cargo")
        dialog.click(R.id.btnAddView)
        inputs(dialog)[2].setText("Check seal")
        dialog.click(R.id.fabSave)
        waitUntil { !dialog.isShowing }
        // The template is addressed by id 2 in the path, existing rows by their ids 4 and 5, and
        // the added row under rows[new][].
        assertTrue("PATCH /api/checklists/templates/2 name=Delivery handover type=2 rows[4]=Photo of the cargo " +
            "rows[5]=Customer signature rows[new][]=Check seal" in sent())
        // Index 1 of the server's templates is the edited one, and its rows in order confirm both
        // the rename and the appended row.
        val rows = server.state().getAsJsonArray("checklist_templates")[1].asJsonObject["templateData"].asJsonArray
        assertEquals(listOf("Photo of the cargo", "Customer signature", "Check seal"), rows.map { it.asJsonObject["activity"].asString })
        rowOf(list, "Pre-trip inspection").click(R.id.fabDelete)
        waitUntil { list.childCount == 1 }
        // Deleting Pre-trip inspection leaves one row and sends its id, 1, in the body.
        assertTrue("DELETE /api/checklists/templates id=1" in sent())
        activity.click(R.id.fabExit)
        assertTrue(activity.isFinishing)
    }
}
