/*
 * Drives the point-of-interest list, its add and edit sheet, the location and icon pickers, and
 * deletion under Robolectric, and checks each step both on screen and in the test server's stored
 * state. Each test starts from openList, acts on views, then waits for the server's pois array or
 * the list adapter to catch up, because the requests complete asynchronously. The pickers run as
 * separate activities: a click on the sheet starts one, next captures it, and returnResult is
 * called with it before the sheet is used again.
 */
package android.gpswox.com.gpswoxclientv3.mapTools

import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.PoiActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults.PoiIconSelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults.PoiLocationActivity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PoiTest : AppTest() {

    /**
     * Hiding pbLoader marks the first load as done; counting or searching rows before that could
     * find an empty adapter.
     */
    private fun openList() = openTool(R.string.poi, PoiActivity::class.java).also { screen ->
        waitUntil { screen.findViewById<View>(R.id.pbLoader).visibility == View.GONE }
    }

    private val PoiActivity.rows get() = findViewById<RecyclerView>(R.id.rvPois)

    /**
     * Entries keep the server's storage order, and the tests rely on it: index 0 is Fuel station,
     * 1 is Service garage, and a newly added point lands at 2.
     */
    private fun pois() = server.state()["pois"].asJsonArray.map { it.asJsonObject }

    private fun iconPicker(screen: PoiActivity, sheet: View): PoiIconSelectActivity {
        sheet.findViewById<View>(R.id.cvButtonPoiIcon).performClick()
        return next(screen, PoiIconSelectActivity::class.java).also { icons ->
            waitUntil { icons.findViewById<RecyclerView>(R.id.rvIconSelect).adapter!!.itemCount == 4 }
        }
    }

    private fun PoiIconSelectActivity.icon(position: Int) = itemOf(findViewById(R.id.rvIconSelect), position)

    private fun save(sheet: View): String? {
        // Earlier toasts are cleared first, so a null result means this click showed no toast,
        // which the tests read as the save passing validation.
        ShadowToast.reset()
        sheet.findViewById<View>(R.id.fabSave).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun theListShowsThePoisAndItsSwitchTurnsOneOn() {
        val screen = openList()
        assertEquals(2, screen.rows.adapter!!.itemCount)
        val garage = rowOf(screen.rows, "Service garage")
        assertEquals("Tyres and oil", garage.findViewById<TextView>(R.id.tvPoiDescription).text)
        val switch = garage.findViewById<RadioButton>(R.id.rbActive)
        assertFalse(switch.isChecked)
        switch.performClick()
        // The garage is the second stored point, so its switch updates pois()[1].
        waitUntil { pois()[1]["active"].asString == "1" }
        assertTrue(switch.isChecked)
    }

    @Test
    fun aPoiWithAPickedIconAndPlaceIsSavedAndListed() {
        val screen = openList()
        screen.findViewById<View>(R.id.fabAdd).performClick()
        val sheet = sheet(screen)
        sheet.findViewById<EditText>(R.id.etPoiName).setText("Depot gate")
        sheet.findViewById<EditText>(R.id.etPoiDescription).setText("North entrance")
        sheet.findViewById<View>(R.id.cvButtonPoiLocation).performClick()
        val place = next(screen, PoiLocationActivity::class.java)
        place.findViewById<View>(R.id.fabSave).performClick()
        // Saving the place picker before any map click shows this toast and leaves the picker
        // open.
        assertEquals("Nothing selected!", ShadowToast.getTextOfLatestToast())
        assertFalse(place.isFinishing)
        mapOf(place).performMapClick(LatLng(54.7, 25.3))
        assertEquals(app.getString(R.string.latitude) + ": 54.7", place.findViewById<TextView>(R.id.tvLat).text)
        place.findViewById<View>(R.id.fabSave).performClick()
        returnResult(screen, place)
        // With name, description and place all set, the icon is the only missing field, so the
        // save is still refused.
        assertEquals("POI Icon is required!", save(sheet))
        val icons = iconPicker(screen, sheet)
        icons.icon(1).performClick()
        returnResult(screen, icons)
        // Once an icon is returned, the sheet's icon label turns to the primary colour.
        assertEquals(ContextCompat.getColor(app, R.color.primary), sheet.findViewById<TextView>(R.id.tvIcon).currentTextColor)
        assertNull(save(sheet))
        waitUntil { screen.rows.adapter!!.itemCount == 3 }
        rowOf(screen.rows, "North entrance")
        val saved = pois()[2]
        assertEquals("Depot gate", saved["name"].asString)
        // The place is stored as one JSON string of lat and lng, not as separate fields.
        assertEquals("""{"lat":54.7,"lng":25.3}""", saved["coordinates"].asString)
        // Position 1 in the picker became icon id 2.
        assertEquals("2", saved["mapIconId"].asString)
        assertTrue(screen.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun theSheetAsksForNameThenDescriptionThenPlace() {
        val screen = openList()
        screen.findViewById<View>(R.id.fabAdd).performClick()
        val sheet = sheet(screen)
        // Validation stops at the first gap and shows one toast per save, in this order: name,
        // then description, then location.
        assertEquals(app.getString(R.string.nameMustBeSet), save(sheet))
        sheet.findViewById<EditText>(R.id.etPoiName).setText("Depot gate")
        assertEquals("Description is required!", save(sheet))
        sheet.findViewById<EditText>(R.id.etPoiDescription).setText("North entrance")
        assertEquals("POI Location is required!", save(sheet))
        // None of the refused saves reached the add endpoint.
        assertFalse(server.requests().any { it.startsWith("POST /api/add_map_icon") })
    }

    @Test
    fun anEditedPoiTakesItsNewNameAndIcon() {
        val screen = openList()
        rowOf(screen.rows, "Fuel station").performClick()
        val sheet = sheet(screen)
        val name = sheet.findViewById<EditText>(R.id.etPoiName)
        assertEquals("Fuel station", name.text.toString())
        name.setText("Fuel station 2")
        val icons = iconPicker(screen, sheet)
        val current = icons.icon(0).findViewById<View>(R.id.flIconContainer).background as ColorDrawable
        // Fuel station's current icon sits at position 0 and is marked with the primaryGradient
        // background.
        assertEquals(ContextCompat.getColor(app, R.color.primaryGradient), current.color)
        icons.icon(3).performClick()
        returnResult(screen, icons)
        assertNull(save(sheet))
        waitUntil { pois()[0]["name"].asString == "Fuel station 2" }
        // Position 3 became icon id 4.
        assertEquals("4", pois()[0]["mapIconId"].asString)
        waitUntil { screen.supportFragmentManager.fragments.isEmpty() }
        waitUntil { rowOrNull(screen.rows, "Fuel station 2") != null }
    }

    @Test
    fun aPoiIsDeletedOnlyOnceConfirmed() {
        val screen = openList()
        rowOf(screen.rows, "Fuel station").performClick()
        deleteFromSheet(screen)
        waitUntil { screen.rows.adapter!!.itemCount == 1 }
        assertEquals(listOf("Service garage"), pois().map { it["name"].asString })
        // Exactly one destroy request was sent.
        assertEquals(1, server.requests().count { it.startsWith("GET /api/destroy_map_icon") })
    }
}
