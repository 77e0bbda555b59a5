/*
 * Lets the user place one marker on a map and returns its position. onCreate forwards lifecycle
 * calls to the MapView and requests the map asynchronously. Once onMapReady stores the map, any
 * location passed in as a JSON LatLng is drawn, and a tap listener is installed that replaces the
 * marker on each tap. Save returns the marker's position as JSON under KEY_LOCATION with
 * RESULT_OK, or shows a toast when no marker exists. The exit button returns RESULT_CANCELED.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.PoiAddEditFragment
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

class PoiLocationActivity : AppCompatActivity(), OnMapReadyCallback {
    /**
     * Assigned only in onMapReady. The zoom buttons, checkExtras and the tap listener all use it.
     */
    private lateinit var mGoogleMap: GoogleMap
    private lateinit var mMapView: MapView
    /**
     * The single marker on the map. It is null until a location arrives in the intent or the user
     * taps the map, and save refuses to finish while it is null.
     */
    private var marker: Marker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi_location)

        mMapView = findViewById(R.id.mapView)
        mMapView.onCreate(savedInstanceState)
        // MapView does not follow the activity lifecycle by itself, so its calls are forwarded by
        // hand: onCreate and onResume here, the later ones in the overrides below.
        mMapView.onResume()
        // The map arrives later in onMapReady, which does the setup that needs it.
        mMapView.getMapAsync(this)

        setNavigation()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        mMapView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mMapView.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    private fun checkExtras() {
        intent?.let {
            val location = it.getStringExtra(PoiAddEditFragment.KEY_LOCATION)
            // A missing or empty extra leaves the map without a marker.
            if (location.isNullOrEmpty()) {
                return@let
            }

            // Expects the JSON shape Gson produces for LatLng, the same form the save button
            // writes, so a stored result can be passed back in.
            val latLng: LatLng = Gson().fromJson(
                it.getStringExtra(PoiAddEditFragment.KEY_LOCATION),
                LatLng::class.java
            )
            drawAndShowMarker(latLng)
        }

    }

    private fun setNavigation() {
        findViewById<FloatingActionButton>(R.id.fabExitLocationPick).setOnClickListener {
            close()
        }

        findViewById<FloatingActionButton>(R.id.fabPlus).setOnClickListener {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn())
        }

        findViewById<FloatingActionButton>(R.id.fabMinus).setOnClickListener {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut())
        }

        findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {
            marker?.let { marker ->
                val resultIntent = intent
                // The position is serialized in the same LatLng JSON form that checkExtras reads.
                resultIntent.putExtra(PoiAddEditFragment.KEY_LOCATION, Gson().toJson(marker.position))
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            } ?: kotlin.run {
                Toast.makeText(
                    this,
                    "Nothing selected!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        // checkExtras draws on the map, so it runs here and not in onCreate.
        checkExtras()
        setMapClickListener()
    }

    private fun setMapClickListener() {
        mGoogleMap.setOnMapClickListener {
            drawAndShowMarker(it)
        }
    }

    private fun drawAndShowMarker(it: LatLng) {
        // The previous marker is removed first, so at most one marker exists and the save button
        // always returns the latest point.
        marker?.remove()
        // The !! throws if addMarker returns null, so marker is never set back to null here.
        marker = mGoogleMap.addMarker(
            MarkerOptions()
                .position(it)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.history_moving_marker))
        )!!
        // Every placement, whether a tap or the initial extra, recenters the camera at zoom level
        // 10, whatever the current zoom is.
        mGoogleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                it, 10f
            )
        );

        findViewById<TextView>(R.id.tvLat).text = getString(R.string.latitude) + ": ${it.latitude}"
        findViewById<TextView>(R.id.tvLng).text =
            getString(R.string.longitude) + ": ${it.longitude}"
        // The save button is shown once a marker exists.
        findViewById<FloatingActionButton>(R.id.fabSave).show()
    }

    private fun closeWithError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun close() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
