/*
 * Tests the geofence list, its edit sheet and the map draw screen against the test server.
 * openList opens the tool and waits for the loader to hide. rows, geofences and draw are shortcuts
 * to the list view, the server's stored geofences and the draw screen. An edit goes from a list
 * row or the add button to the sheet, then to the draw screen, whose result is handed back to the
 * list screen before the sheet's save sends the request. Tests check both the views and
 * server.state(), so each change is confirmed where it is stored.
 */
package android.gpswox.com.gpswoxclientv3.mapTools

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing.GeofencingActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing.GeofencingDrawActivityForResult
import android.gpswox.com.gpswoxclientv3.utils.adapters.GeofencesAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GeofencingTest : AppTest() {

    /**
     * A gone loader means the first load has finished, so rows can be counted at once.
     */
    private fun openList() = openTool(R.string.geofencing, GeofencingActivity::class.java).also { screen ->
        waitUntil { screen.findViewById<View>(R.id.pbLoader).visibility == View.GONE }
    }

    private val GeofencingActivity.rows get() = findViewById<RecyclerView>(R.id.rvGeofences)

    /**
     * The geofences as the test server stores them, in stored order, each as a JsonObject.
     */
    private fun geofences() = server.state()["geofences"].asJsonArray.map { it.asJsonObject }

    /** Opens the draw screen from the sheet. */
    private fun draw(screen: GeofencingActivity, sheet: View): GeofencingDrawActivityForResult {
        sheet.findViewById<View>(R.id.cvButtonDrawGeofence).performClick()
        // The draw screen is started from the list screen, so the list screen is the one that
        // later receives its result.
        return next(screen, GeofencingDrawActivityForResult::class.java)
    }

    @Test
    fun theListShowsTheGeofencesAndItsSwitchTurnsOneOff() {
        val screen = openList()
        assertEquals(2, screen.rows.adapter!!.itemCount)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvNoGeofences).visibility)
        val depot = rowOf(screen.rows, "Depot")
        // The date field shows the geofence's stored timestamp text as it is.
        assertEquals("2024-03-01 09:00:00", depot.findViewById<TextView>(R.id.tvGeofenceCrationDate).text)
        val switch = depot.findViewById<RadioButton>(R.id.rbActive)
        assertTrue(switch.isChecked)
        // Tapping the checked button turns the geofence off; the assertion waits for the server's
        // flag to reach 0 before reading the button.
        switch.performClick()
        waitUntil { geofences()[0]["active"].asInt == 0 }
        assertFalse(switch.isChecked)
    }

    @Test
    fun aDrawnGeofenceIsSavedAndListedWithItsServerIdInAnEmptyList() {
        val hash = signInAtServer()
        // Both seeded geofences are destroyed through the server API before the screen opens, so
        // the list starts empty.
        callServer("destroy_geofence?geofence_id=1&user_api_hash=$hash")
        callServer("destroy_geofence?geofence_id=2&user_api_hash=$hash")
        val screen = openList()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvNoGeofences).visibility)
        screen.findViewById<View>(R.id.fabAdd).performClick()
        val sheet = sheet(screen)
        sheet.findViewById<EditText>(R.id.etGeofenceName).setText("Yard")
        val draw = draw(screen, sheet)
        val map = mapOf(draw)
        // Three taps give the fewest points the draw screen will save.
        listOf(LatLng(54.0, 25.0), LatLng(54.0, 25.1), LatLng(54.1, 25.1)).forEach { map.performMapClick(it) }
        draw.findViewById<View>(R.id.fabSave).performClick()
        // Hands the draw screen's result to the list screen, so the sheet has the points before
        // its save.
        returnResult(screen, draw)
        sheet.findViewById<View>(R.id.fabSave).performClick()
        waitUntil { screen.rows.adapter!!.itemCount == 1 }
        val saved = geofences().single()
        assertEquals("Yard", saved["name"].asString)
        // Coordinates are stored as a JSON string of lat and lng objects in tap order.
        assertEquals("""[{"lat":54.0,"lng":25.0},{"lat":54.0,"lng":25.1},{"lat":54.1,"lng":25.1}]""", saved["coordinates"].asString)
        // The listed item carries the id the server assigned, not one made up on the device.
        assertEquals(saved["id"].asInt, (screen.rows.adapter as GeofencesAdapter).currentList.single().id)
        rowOf(screen.rows, "Yard")
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvNoGeofences).visibility)
        // Saving dismisses the sheet, leaving no fragment.
        assertTrue(screen.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun anEditedGeofenceKeepsItsShapeAndTakesTheNewNameColourAndPoint() {
        val screen = openList()
        rowOf(screen.rows, "Warehouse").performClick()
        val sheet = sheet(screen)
        val name = sheet.findViewById<EditText>(R.id.etGeofenceName)
        assertEquals("Warehouse", name.text.toString())
        name.setText("Main warehouse")
        sheet.findViewById<View>(R.id.cvButtonPickColor).performClick()
        // The colour dialog's views are reached by position: child 1 is a SeekBar set to its
        // maximum, and clicking child 4 applies the colour, as the saved value below shows.
        val picker = (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
        (picker.getChildAt(1) as SeekBar).progress = 255
        picker.getChildAt(4).performClick()
        val draw = draw(screen, sheet)
        val map = mapOf(draw)
        // An existing polygon opens with four markers and one polygon already drawn.
        assertEquals(4, map.markers.size)
        assertEquals(1, map.polygons.size)
        // One more tap adds a fifth point, checked below in the stored coordinates.
        map.performMapClick(LatLng(54.698, 25.246))
        draw.findViewById<View>(R.id.fabSave).performClick()
        returnResult(screen, draw)
        sheet.findViewById<View>(R.id.fabSave).performClick()
        waitUntil { geofences()[1]["name"].asString == "Main warehouse" }
        assertEquals("#FF50D0", geofences()[1]["polygonColor"].asString)
        assertEquals(5, com.google.gson.JsonParser.parseString(geofences()[1]["coordinates"].asString).asJsonArray.size())
        waitUntil { rowOrNull(screen.rows, "Main warehouse") != null }
        // The switch stays off and the count stays two, so the edit replaced the row instead of
        // adding one.
        assertFalse(rowOf(screen.rows, "Main warehouse").findViewById<RadioButton>(R.id.rbActive).isChecked)
        assertEquals(2, screen.rows.adapter!!.itemCount)
    }

    @Test
    fun aRadiusGeofenceWithoutCoordinatesOpensInTheSheet() {
        // A circle with a radius and no coordinates property; the sheet must still open it by
        // name.
        server.add("geofences", JsonObject().apply {
            addProperty("id", 3); addProperty("name", "Gate circle"); addProperty("active", 1); addProperty("type", "circle")
            addProperty("radius", 150.0); addProperty("polygonColor", "#00A000"); addProperty("updatedAt", "2024-03-03 09:00:00")
        })
        val screen = openList()
        rowOf(screen.rows, "Gate circle").performClick()
        assertEquals("Gate circle", sheet(screen).findViewById<EditText>(R.id.etGeofenceName).text.toString())
    }

    @Test
    fun aGeofenceIsDeletedOnlyOnceConfirmed() {
        val screen = openList()
        rowOf(screen.rows, "Depot").performClick()
        deleteFromSheet(screen)
        waitUntil { screen.rows.adapter!!.itemCount == 1 }
        assertEquals(listOf("Warehouse"), geofences().map { it["name"].asString })
        // Exactly one destroy request reached the server.
        assertEquals(1, server.requests().count { it.startsWith("GET /api/destroy_geofence") })
    }

    @Test
    fun theDrawScreenSavesFromThreePointsAndUndoTakesTheLastBack() {
        val screen = openList()
        screen.findViewById<View>(R.id.fabAdd).performClick()
        val draw = draw(screen, sheet(screen))
        val map = mapOf(draw)
        val save = draw.findViewById<FloatingActionButton>(R.id.fabSave)
        val status = draw.findViewById<TextView>(R.id.tvStatus)
        map.performMapClick(LatLng(54.0, 25.0))
        map.performMapClick(LatLng(54.0, 25.1))
        // Two points are not enough to save, so the button stays hidden.
        assertFalse(save.isOrWillBeShown)
        map.performMapClick(LatLng(54.1, 25.1))
        assertTrue(save.isOrWillBeShown)
        assertEquals("Now you can save Geofence", status.text)
        draw.findViewById<View>(R.id.fabUndo).performClick()
        // Undo removes only the last marker, which hides save again and restores the prompt.
        assertEquals(2, map.markers.size)
        assertTrue(save.isOrWillBeHidden)
        assertEquals(app.getString(R.string.map_tools_select_3_points), status.text)
        draw.findViewById<View>(R.id.fabExit).performClick()
        // Leaving without saving returns RESULT_CANCELED to the list screen.
        assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(draw).resultCode)
    }
}
