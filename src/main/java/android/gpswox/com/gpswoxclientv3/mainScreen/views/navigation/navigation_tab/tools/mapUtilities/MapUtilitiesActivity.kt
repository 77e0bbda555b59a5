/*
 * Hosts a map and one of two tools, chosen by an int extra once the map is ready: a ruler that
 * measures between tapped points, and a point viewer that marks one chosen coordinate. The map and
 * the tool fragments never call each other; they talk only through the activity-scoped
 * MapUtilitiesSharedViewModel, where map taps write markers or coordinates and LiveData carries
 * results back. mGoogleMap is assigned only in onMapReady, so everything that touches the map
 * depends on that callback having arrived. The MapView needs the activity's lifecycle events
 * forwarded to it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapUtilities

import android.gpswox.com.gpswoxclientv3.R
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MapUtilitiesActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * The caller puts KEY_TYPE in the intent extras with VAL_RULER or VAL_POINT to pick the tool.
     */
    companion object {
        const val KEY_TYPE = "type"
        const val VAL_RULER = 1
        const val VAL_POINT = 2
    }

    private lateinit var mMapView: MapView
    private lateinit var mGoogleMap: GoogleMap
    /**
     * Scoped to this activity, so the fragments, which ask for it with their activity, get this
     * same instance and see the same state.
     */
    private val sharedViewModel: MapUtilitiesSharedViewModel by lazy {
        ViewModelProviders.of(this).get(MapUtilitiesSharedViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_utilities)
        mMapView = findViewById(R.id.mapView)
        // The saved state is passed through so the MapView can restore its own camera and view
        // state.
        mMapView.onCreate(savedInstanceState)
        mMapView.onResume()
        // onMapReady is called later, not during this call, and that is when the tool gets chosen.
        mMapView.getMapAsync(this)

        setListeners()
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
        // The ruler's markers belong to this map; a recreated activity measures on its new map.
        sharedViewModel.clearMarkers()
        mMapView.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    private fun setListeners() {
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabPlus).setOnClickListener {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn())
        }

        findViewById<FloatingActionButton>(R.id.fabMinus).setOnClickListener {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut())
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        // The tool is only set up here because both tools attach a map click listener, which needs
        // the GoogleMap.
        checkForArguments(intent.extras)
    }

    private fun checkForArguments(extras: Bundle?) {
        // Without extras there is nothing to show, so the screen closes; with extras but no
        // KEY_TYPE, getInt gives 0, which matches no branch, so the map stays open with no tool.
        if (extras != null) {
            openSelectedTypeFragment(extras.getInt(KEY_TYPE))
        } else {
            finish()
        }
    }

    private fun openSelectedTypeFragment(selectedType: Int) {
        when (selectedType) {
            VAL_RULER -> {
                // onMapReady arrives asynchronously, possibly after state is saved, where a plain
                // commit would throw. Replace drops the tool fragment a recreated activity restored.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.include, RulerFragment())
                    .commitAllowingStateLoss()
                prepareRuler()
            }
            VAL_POINT -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.include, ShowPointFragment())
                    .commitAllowingStateLoss()
                prepareShowPoint()
            }
        }
    }

    private fun prepareRuler() {
        // Each tap adds one marker at the tapped position and hands it to the ViewModel, which
        // keeps every marker and recomputes the distance.
        mGoogleMap.setOnMapClickListener {
            val marker = mGoogleMap.addMarker(
                MarkerOptions().position(it).icon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.history_moving_marker
                    )
                )
            )
            // Only a marker the map actually returned is submitted, so the ViewModel's list holds
            // no nulls.
            marker?.let { it1 ->
                sharedViewModel.submitMarkerForRuler(it1)
            }
        }
    }

    private fun prepareShowPoint() {
        // Only one point marker is shown at a time; a new value replaces the previous marker
        var marker: Marker? = null
        // A tap does not draw anything itself; it only writes the coordinates. The observer below
        // draws the marker, so taps and coordinates typed into ShowPointFragment take the same
        // path.
        mGoogleMap.setOnMapClickListener {
            sharedViewModel.setShowPointCoordinates(it)
        }
        // Bound to this activity's lifecycle; LiveData also delivers the value it already holds
        // when observation starts, so an existing point is drawn again.
        sharedViewModel.observeShowPointValue().observe(this, Observer {
            // A null value is skipped, so the previous marker stays on the map.
            it?.let { it1 ->
                marker?.remove()
                marker = mGoogleMap.addMarker(
                    MarkerOptions().position(it1).icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.history_moving_marker
                        )
                    )
                )

            }
        })
    }
}
