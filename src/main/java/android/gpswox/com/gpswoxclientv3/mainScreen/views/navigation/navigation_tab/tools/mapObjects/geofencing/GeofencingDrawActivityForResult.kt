/*
 * Shows a Google map on which the user taps out a polygon geofence, and hands the points back to
 * the calling screen as an activity result. When the map is ready, an optional Geofence passed as
 * JSON is parsed, drawn and used as the starting set of points. After that, each tap adds a marker
 * and a point, and undo removes the newest ones; both redraw the polygon. Save returns the points
 * as a Gson JSON array, while exit or back returns RESULT_CANCELED. The map listeners and buttons
 * are wired only after onMapReady, because they depend on mGoogleMap and on primaryColor being
 * set.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing

import android.app.Activity
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class GeofencingDrawActivityForResult : AppCompatActivity(), OnMapReadyCallback {
    private lateinit var mMapView : MapView
    private lateinit var mGoogleMap : GoogleMap
    private lateinit var primaryColor : String

    /**
     * Kept in step with coordinatesList: a tap adds one marker and one point, and undo removes the
     * last of each.
     */
    private val markersList = ArrayList<Marker>()
    private val coordinatesList = ArrayList<LatLng>()
    /**
     * The single outline on the map; drawPolygon removes it before drawing again, so only the
     * latest shape shows.
     */
    private var polygon : Polygon? = null

    companion object {
        /**
         * Result extra holding the drawn points, for example [{"latitude":54.6,"longitude":25.3},
         * ...].
         */
        const val KEY_COORDINATES = "key_coordinates"
        /**
         * Input extra holding a Geofence serialised as JSON, used to open an existing shape for
         * editing.
         */
        const val KEY_EXISTING_GEOFENCE = "key_existing_geofence"
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_geofencing_draw_for_result)

        mMapView = findViewById(R.id.mapView)
        mMapView.onCreate(savedInstanceState)
        // The MapView only gets onCreate and onResume forwarded here, and onResume is called right
        // away so the map starts drawing.
        mMapView.onResume()
        mMapView.getMapAsync(this)
    }

    /**
     * No setResult is called on this path, so the caller receives the activity's default result
     * code, RESULT_CANCELED.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * All further setup waits for this callback, since the listeners and drawing need mGoogleMap.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap

        if (intent != null) {
            checkIntentExtras(intent)
        } else {
            cancelResult()
        }
    }

    private fun checkIntentExtras(intent: Intent) {
        val existingGeofence : String? = intent.getStringExtra(KEY_EXISTING_GEOFENCE)

        // Default outline colour, built from the ARGB int; an opaque 0xFF3F51B5 becomes
        // "#ff3f51b5", which Color.parseColor accepts.
        primaryColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.primary))

        if (existingGeofence != "") {
            // existing geofence was passed, we show it in the map and can edit it
            val geofence = Gson().fromJson(existingGeofence, Geofence::class.java)
            // A non-blank colour stored on the geofence replaces the default.
            geofence.polygonColor?.let {
                if (it.isNotBlank()) {
                    primaryColor = it
                }
            }

             if (!geofence.coordinates.isNullOrEmpty()) {
                 // A TypeToken keeps the element type, which Gson needs to build LatLng objects
                 // rather than maps.
                 val listType: Type = object : TypeToken<List<LatLng>>() {}.type
                 val latLngList = Gson().fromJson<List<LatLng>>(geofence.coordinates, listType)

                 drawPolygon(latLngList.toMutableList())
                 coordinatesList.addAll(latLngList)
                 
                 for (latLng in latLngList) {
                     // Existing points get markers too, so undo can take them off one by one like
                     // tapped points.
                     drawMarkers(latLng)
                 }

                 // The camera centres on the points at a fixed zoom of 6.
                 zoomToPoint(LocationHelper.getLatLngCenterPoint(coordinatesList), 6f)
             }
        }

        // This comes after primaryColor is assigned, because every tap calls drawPolygon, which
        // parses it.
        setMapListeners()
        setListeners()
    }

    private fun zoomToPoint(latLngCenterPoint: LatLng, zoomLevel: Float) {
        val update = CameraUpdateFactory.newLatLngZoom(latLngCenterPoint, zoomLevel)
        mGoogleMap.animateCamera(update)
    }

    private fun setListeners() {
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            cancelResult()
        }

        findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {
            val coordsJson = GsonBuilder().create().toJson(coordinatesList)

            // The result is written into the launching intent, so the caller also gets back the
            // extras it sent, such as KEY_EXISTING_GEOFENCE.
            intent.putExtra(KEY_COORDINATES, coordsJson)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabUndo).setOnClickListener {
            reverseByOne()
        }
    }

    /**
     * Removes the newest marker and the newest point, then redraws the rest; the undo button hides
     * once no points are left.
     */
    private fun reverseByOne() {
        if (markersList.size > 0) {
            val lastMarker = markersList.last()
            lastMarker.remove()
            markersList.remove(lastMarker)
        }


        if (coordinatesList.size > 0) {
            val lastCoordinates = coordinatesList.last()
            coordinatesList.remove(lastCoordinates)


            if (coordinatesList.size > 0) {
                findViewById<FloatingActionButton>(R.id.fabUndo).show()
                drawPolygon(coordinatesList)
            } else {
                findViewById<FloatingActionButton>(R.id.fabUndo).hide()
            }
        }
    }

    private fun setMapListeners() {
        mGoogleMap.setOnMapClickListener { latlng: LatLng ->
            drawMarkers(latlng)
            coordinatesList.add(latlng)
            // The polygon is redrawn on every tap: the third tap brings the size to 3, so the
            // first polygon appears and save becomes visible.
            drawPolygon(coordinatesList)
            findViewById<FloatingActionButton>(R.id.fabUndo).show()
        }
    }

    private fun drawPolygon(coordinates: List<LatLng>) {
        if (polygon != null) {
            polygon!!.remove()
        }

        // With 0 to 2 points the old outline is already removed and nothing new is drawn, so save
        // is hidden until a real polygon exists.
        if (coordinates.size > 2) {
            val colorDecoded = Color.parseColor(primaryColor)
            // The RGB parts are taken from the parsed colour. The fill uses alpha 120 of 255,
            // which is about 47% opaque, while the stroke keeps the full colour.
            val r = colorDecoded shr 16 and 0xFF
            val g = colorDecoded shr 8 and 0xFF
            val b = colorDecoded shr 0 and 0xFF
            val transparency = 120

            val fillColor = Color.argb(transparency, r, g, b)

            polygon = mGoogleMap.addPolygon(
                PolygonOptions()
                    .addAll(coordinates)
                    .strokeColor(colorDecoded)
                    .fillColor(fillColor)
            )

            findViewById<TextView>(R.id.tvStatus).text = "Now you can save Geofence"
            findViewById<FloatingActionButton>(R.id.fabSave).show()
        } else {
            findViewById<FloatingActionButton>(R.id.fabSave).hide()
            findViewById<TextView>(R.id.tvStatus).text = "Select at least 3 points"

        }

    }

    private fun drawMarkers(latlng: LatLng) {
        val markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.history_moving_marker)
        val marker = mGoogleMap.addMarker(
            MarkerOptions()
                .position(latlng)
                .icon(markerIcon))

        // addMarker's result is nullable, and only markers that were actually added are tracked
        // for undo.
        marker?.let {
            markersList.add(it)
        }
    }

    /**
     * An empty intent is returned so the caller sees a cancellation with no coordinates.
     */
    private fun cancelResult() {
        val intent = Intent()
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }
}
