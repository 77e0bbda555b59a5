/*
 * Tests the map utilities screen in its ruler and show point modes. The ruler measures straight
 * from the first tapped point to the last, skipping the points between. The expected text is built
 * with Location.distanceBetween, so it matches the screen's own float formatting. The show point
 * mode fills latitude and longitude from a tap or takes typed values. It then marks that single
 * point and builds a geo intent for the maps app, refusing coordinates out of range.
 */
package android.gpswox.com.gpswoxclientv3.mapTools

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.AppTest
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapUtilities.MapUtilitiesActivity
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapUtilitiesTest : AppTest() {

    @Test
    fun theRulerMeasuresFromTheFirstToTheLastPointUntilCleared() {
        val screen = openTool(R.string.ruler, MapUtilitiesActivity::class.java)
        val map = mapOf(screen)
        val distance = screen.findViewById<TextView>(R.id.tvDistance)
        map.performMapClick(LatLng(54.0, 25.0))
        // One point is not enough, so the prompt stays.
        assertEquals(app.getString(R.string.map_tools_select_2_points), distance.text)
        map.performMapClick(LatLng(54.0, 25.1))
        map.performMapClick(LatLng(54.0, 25.2))
        // The middle tap is ignored: the distance runs from 25.0 straight to 25.2 along the same
        // latitude, not over two legs.
        val meters = FloatArray(1).also { Location.distanceBetween(54.0, 25.0, 54.0, 25.2, it) }[0]
        // The float is printed with its default string form, so the expected text reuses the same
        // value.
        assertEquals("Distance: $meters meters", distance.text)
        assertEquals(3, map.markers.size)
        // Clearing removes every marker and brings the prompt back.
        screen.findViewById<View>(R.id.fabDelete).performClick()
        assertEquals(0, map.markers.size)
        assertEquals(app.getString(R.string.map_tools_select_2_points), distance.text)
    }

    @Test
    fun aRecreatedRulerShowsOneToolAndStartsOverOnItsNewMap() {
        // The mode is an intent extra, so the recreated activity reads it again from the same
        // intent.
        val intent = Intent(app, MapUtilitiesActivity::class.java).putExtra(MapUtilitiesActivity.KEY_TYPE, MapUtilitiesActivity.VAL_RULER)
        val ruler = Robolectric.buildActivity(MapUtilitiesActivity::class.java, intent).setup()
        mapOf(ruler.get()).performMapClick(LatLng(54.0, 25.0))
        mapOf(ruler.get()).performMapClick(LatLng(54.0, 25.1))
        // After recreate, the include must hold a single tool view, not a second one added on top
        // of the first.
        ruler.recreate()
        val screen = ruler.get()
        val map = mapOf(screen)
        assertEquals(1, screen.findViewById<ViewGroup>(R.id.include).childCount)
        // Points from before recreation are gone, so one tap on the new map leaves the prompt
        // showing.
        map.performMapClick(LatLng(54.0, 25.2))
        assertEquals(app.getString(R.string.map_tools_select_2_points), screen.findViewById<TextView>(R.id.tvDistance).text)
    }

    @Test
    fun aTappedOrTypedPointIsMarkedAndOpensInGoogleMaps() {
        val screen = openTool(R.string.showPoint, MapUtilitiesActivity::class.java)
        val map = mapOf(screen)
        map.performMapClick(LatLng(54.6872, 25.2797))
        assertEquals("54.6872", screen.findViewById<EditText>(R.id.etLat).text.toString())
        assertEquals("25.2797", screen.findViewById<EditText>(R.id.etLng).text.toString())
        // The address text is the coordinates at five decimals, joined by a comma and a space.
        assertEquals("54.68720, 25.27970", screen.findViewById<TextView>(R.id.tvAddress).text)
        screen.findViewById<View>(R.id.cvBtnAddress).performClick()
        val maps = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        // The link centres on the point, queries it and adds zoom level 8.
        assertEquals("geo:54.6872,25.2797?q=54.6872,25.2797&z=8", maps.dataString)
        assertEquals("com.google.android.apps.maps", maps.`package`)
        screen.findViewById<EditText>(R.id.etLat).setText("54.7")
        screen.findViewById<EditText>(R.id.etLng).setText("25.3")
        screen.findViewById<View>(R.id.fabSearch).performClick()
        // Search replaces the tapped marker, leaving one marker at the typed point.
        assertEquals(LatLng(54.7, 25.3), map.markers.single().position)
    }

    @Test
    fun aTypedPointOutsideTheGlobeIsRefused() {
        val screen = openTool(R.string.showPoint, MapUtilitiesActivity::class.java)
        val map = mapOf(screen)
        // Latitude 91 is past the valid limit of 90.
        screen.findViewById<EditText>(R.id.etLat).setText("91")
        screen.findViewById<EditText>(R.id.etLng).setText("25.3")
        screen.findViewById<View>(R.id.fabSearch).performClick()
        assertEquals("Lat lng not valid", ShadowToast.getTextOfLatestToast())
        // A refused point adds no marker.
        assertTrue(map.markers.isEmpty())
    }
}
