/*
 * Exercises the service form that openServiceForm opens, either empty or for a named service. Each
 * test types into fields and taps save, then checks the request line the test server logged, its
 * stored data, or the toast the form shows. The form checks its fields in a fixed order, so the
 * third test fixes one field at a time to reach each message in turn. Switching to the checklist
 * tab and back must keep typed values and hide then show the save button.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.deviceInfo

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.view.View
import android.widget.EditText
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ServiceAddEditActivityTest : AppTest() {

    @Test
    fun aNewServiceIsSavedWithTheChosenUnit() {
        val form = openServiceForm()
        // A new form already shows these two values before anything is typed.
        assertTrue(texts(form.window.decorView).containsAll(listOf("13000", "310")))
        form.type(R.id.etServiceName, "Brakes")
        form.type(R.id.etEmail, "fleet@tracker.example")
        form.type(R.id.etDescription, "Pads")
        form.type(R.id.etInterval, "5000")
        form.type(R.id.etWhenLeftTriggerEvent, "300")
        form.click(R.id.cbRenewAfterExpiration)
        form.click(R.id.cvBtnExpirationBy)
        // pick(1) chooses the second expiration option, which the request below shows as
        // engine_hours.
        pick(1)
        // The unit stays when the checklists tab is opened and left.
        form.tab(R.id.addEditServiceChecklistFragment)
        form.tab(R.id.addEditServiceFragment)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.containerInputLastService).visibility)
        form.type(R.id.etLastService, "300")
        form.click(R.id.fabSave)
        waitUntil { form.isFinishing }
        // One full request line proves that the unit, the checkbox sent as 1 and every typed value
        // went in a single POST for device 1.
        assertTrue("POST /api/services/1 name=Brakes expirationBy=engine_hours interval=5000 lastService=300 triggerEventLeft=300 " +
            "renewAfterExpiration=1 email=fleet@tracker.example description=Pads" in sent())
    }

    @Test
    fun anEditedServiceGetsTheDatePickedForItsLastService() {
        val form = openServiceForm("Insurance")
        assertEquals("Yearly insurance", form.findViewById<EditText>(R.id.etDescription).text.toString())
        form.click(R.id.cvBtnLastService)
        // The month argument counts from zero: the 5 passed here is sent as 06 in the dd-MM-yyyy
        // text.
        pickDate(2024, 5, 1)
        form.click(R.id.fabSave)
        waitUntil { form.isFinishing }
        assertTrue(sent().any { it.startsWith("PATCH /api/service/2 ") && "lastService=01-06-2024" in it })
        // services[1] is Insurance, service id 2, the second stored service.
        assertEquals("01-06-2024", server.state().getAsJsonArray("services")[1].asJsonObject["lastService"].asString)
    }

    @Test
    fun eachFormCheckStopsTheSaveAndTheServerRefusesAnUndatedService() {
        val form = openServiceForm()
        // Returns the latest toast after a save tap, so each assertion names the check that
        // stopped this attempt.
        fun save(): String? {
            form.click(R.id.fabSave)
            return ShadowToast.getTextOfLatestToast()
        }
        form.type(R.id.etEmail, "fleet")
        // The email format is checked before the name.
        assertEquals(app.getString(R.string.invalidEmail), save())
        form.type(R.id.etEmail, "")
        // With the email cleared the name check is reached, so an empty email is accepted.
        assertEquals(app.getString(R.string.nameMustBeSet), save())
        form.type(R.id.etServiceName, "Brakes")
        form.type(R.id.etLastService, "")
        assertEquals(app.getString(R.string.last_service_not_filed), save())
        // 0 passes the last service check, so the next failure is the still empty interval.
        form.type(R.id.etLastService, "0")
        assertEquals(app.getString(R.string.interval_must_be_set), save())
        form.type(R.id.etInterval, "100")
        // With interval 100 set, the still empty trigger field is the next failure.
        assertEquals(app.getString(R.string.triger_when_left), save())
        // A number beyond the Int range counts as not set.
        form.type(R.id.etWhenLeftTriggerEvent, "99999999999")
        assertEquals(app.getString(R.string.triger_when_left), save())
        form.type(R.id.etWhenLeftTriggerEvent, "200")
        // 200 is larger than the interval of 100 and is refused; 20 below passes.
        assertEquals(app.getString(R.string.trigger_event_when_left_be_lesser), save())
        // None of the failed checks sent anything to the server.
        assertTrue(sent().none { it.startsWith("POST /api/services") })
        form.type(R.id.etWhenLeftTriggerEvent, "20")
        // All local checks now pass, the server rejects the request, its message comes back as a
        // toast and the form stays open.
        save()
        waitUntil { ShadowToast.getTextOfLatestToast() == "The last service must be a date (dd-MM-yyyy)." }
        assertFalse(form.isFinishing)
    }

    @Test
    fun theEntriesStayWhenSwitchingTabsAndExitAfterAnEditKeepsTheService() {
        val form = openServiceForm("Oil change")
        val save = form.findViewById<FloatingActionButton>(R.id.fabSave)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.bottomNavigation).visibility)
        form.type(R.id.etServiceName, "Oil and filter")
        // An out-of-range interval is typed only to show that switching tabs keeps unsaved
        // entries.
        form.type(R.id.etInterval, "99999999999")
        form.tab(R.id.addEditServiceChecklistFragment)
        // The save button hides on the checklist tab and shows again on the form tab.
        assertTrue(save.isOrWillBeHidden)
        form.tab(R.id.addEditServiceFragment)
        assertEquals("Oil and filter", form.findViewById<EditText>(R.id.etServiceName).text.toString())
        assertTrue(save.isOrWillBeShown)
        form.click(R.id.fabExit)
        assertTrue(form.isFinishing)
        // Exit after editing an existing service sends no DELETE, unlike exit after a checklist
        // created a new service.
        assertTrue(sent().none { it.startsWith("DELETE") })
    }
}
