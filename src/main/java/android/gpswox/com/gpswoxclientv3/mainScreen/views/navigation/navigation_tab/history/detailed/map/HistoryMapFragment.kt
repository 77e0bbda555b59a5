/*
 * Shows a history route on a Google map and plays it back with a moving marker. Once both the map
 * and the host activity are ready, in either order, observers on the activity-scoped
 * HistoryDetailsViewModel are set up. Route parts become polylines, direction arrows and status
 * markers, and a selected route part moves the camera to its status marker. Playback uses a
 * main-thread Runnable that reposts itself, stepping a marker through the points while the play,
 * pause, stop and speed buttons change its shared index, start point and step duration. Status
 * markers arrive later from Glide and are kept in a list so that a selection can be matched to
 * them.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.map

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.models.history.Item
import android.gpswox.com.gpswoxclientv3.models.history.ItemX
import android.gpswox.com.gpswoxclientv3.utils.map.IconHelper
import android.gpswox.com.gpswoxclientv3.utils.map.MarkerAnimator
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.alexandroid.shpref.ShPref

class HistoryMapFragment : Fragment(), OnMapReadyCallback {

    private val TAG = "HistoryMapFragment"

    private lateinit var mMapView: MapView
    private lateinit var mGoogleMap: GoogleMap
    private lateinit var rootView: View
    /**
     * Set only when onActivityCreated runs before the map is ready, telling onMapReady to start
     * the observers itself.
     */
    private var isActivityCreated = false
    /**
     * Read once when the fragment is constructed, with "kph" as the default, and appended to each
     * speed shown during playback.
     */
    val speedUnit: String = ShPref.getString("speed_unit_selected", "kph")
    /**
     * Filled by the Glide callbacks in addStatusMarker, each marker tagged with its Item;
     * zoomToSelectedRouteItem searches it by rawTime.
     */
    private val statusMarkersOnMapList = mutableListOf<Marker>()

    /**
     * Scoped to the host activity, so it is the same instance that other fragments of that
     * activity get; its first use must come after the fragment is attached.
     */
    private val sharedViewModel: HistoryDetailsViewModel by lazy {
        ViewModelProviders.of(activity!!).get(HistoryDetailsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_history_map, container, false)
        mMapView = rootView.findViewById(R.id.mapView)
        // MapView needs its lifecycle forwarded by hand, and onCreate must get the saved state
        // before the map is requested; onResume here starts it at once, and the overrides below
        // keep forwarding.
        mMapView.onCreate(savedInstanceState)
        mMapView.onResume()
        // onMapReady runs later with the map, and until then mGoogleMap is uninitialized.
        mMapView.getMapAsync(this)

        setMapControls()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        mMapView.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mMapView.onDestroy()
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Whichever of this and onMapReady happens second starts the observers: if the map is
        // already here they start after a short delay, otherwise a flag is left for onMapReady.
        if(::mGoogleMap.isInitialized) {
            Handler().postDelayed({
                setObservers()
            }, 200)
        } else {
            isActivityCreated = true
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap

        // True only when onActivityCreated already ran without a map; otherwise onActivityCreated
        // starts the observers.
        if(isActivityCreated) {
            Handler().postDelayed({
              setObservers()
            }, 100)
        }
    }

    private fun setMapControls() {
        rootView.findViewById<FloatingActionButton>(R.id.fabPlus).setOnClickListener { mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn()) }
        rootView.findViewById<FloatingActionButton>(R.id.fabMinus).setOnClickListener { mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut()) }
    }

    private fun setObservers() {
        // Bound to the view's lifecycle, so the observers stop when the view is destroyed and a
        // recreated view adds fresh ones.
        sharedViewModel.observeItemsForTimeline().observe(viewLifecycleOwner, Observer {
            if(it != null) {
                prepareMarkersAndPolys(it)
            }
        })

        sharedViewModel.observeSelectedRouteItem().observe(viewLifecycleOwner, Observer {
            if(it != null) {
                zoomToSelectedRouteItem(it)
            }
        })
    }

    /**
     * For each route part this adds a status marker on its first point, a polyline through all its
     * points, an arrow on every fifth point and a camera move to its last point; for example, 12
     * points give arrows at indices 5 and 10 and a zoom to point 11.
     */
    private fun prepareMarkersAndPolys(items: List<Item>) {
        val allMarkerItems = mutableListOf<AllMarkersAnimationItem>()
        items.forEach {
            val statusItem = it.items.firstOrNull()
            if (statusItem != null) {
                addStatusMarker(it, statusItem)
            }

            val polylineOptions = PolylineOptions()
            polylineOptions.color(getColor(R.color.primary))
            polylineOptions.width(8f)

            for (index in 0 until it.items.size) {
                val latLang = LatLng(it.items[index].lat.toDouble(), it.items[index].lng.toDouble())
                polylineOptions.add(latLang)
                // Points of all parts go into one list, in order, for playback.
                allMarkerItems.add(AllMarkersAnimationItem(latLang, it.items[index]))
                if (index > 0 && index % 5 == 0) {
                    addDirectionArrow(latLang, it.items[index])
                }
                // With several parts, the last part's zoom is issued last.
                if (index == it.items.size - 1) {
                    zoomTo(13f, latLang)
                }
            }

            // Runs once per part with the points gathered so far; each call replaces the button
            // listeners, so the listeners set after the last part cover every part.
            prepareMarkerAnimationsControls(allMarkerItems)

            mGoogleMap.addPolyline(polylineOptions)
        }
    }

    /**
     * Sets up play, pause, stop and speed for one marker that steps through the given points;
     * index, marker, start point and duration are local vars shared by the Runnable and the four
     * click listeners.
     */
    private fun prepareMarkerAnimationsControls(animationItem: List<AllMarkersAnimationItem>?) {
        if (animationItem != null) {
            val positions: List<LatLng> = animationItem.map { it.position }

            var index = 0
            var firstPosition = positions.firstOrNull()
            var marker: Marker? = null
            val mainHandler = Handler(Looper.getMainLooper())
            var animDuration = 2000
            var animationCycleStarted = false

            // Each run sends the marker toward positions[index] over animDuration ms, zooms there,
            // shows that point's time and speed, advances index and reposts itself after
            // animDuration; with 3 points at 2000 ms it reaches them at 0, 2000 and 4000 ms and
            // resets at 6000 ms.
            val animStep = object : Runnable {
                override fun run() {
                    if (positions.size > index) {
                        // marker is set by play before this Runnable is first posted.
                        MarkerAnimator.animateMarkerTo(marker!!, positions[index], animDuration)

                        Log.i("Fdsfdsf", positions[index].toString())
                        zoomTo(15f, positions[index])

                        Handler(Looper.getMainLooper()).postDelayed({}, 2000)

                        if (index % 2 == 0) {

                        } else {

                        }
                        val item = animationItem[index++].item
                        updateText(item)

                        // animDuration is read again on each step, so speed taps take effect from
                        // the next step.
                        mainHandler.postDelayed(
                            this,
                            animDuration.toLong()
                        )
                    } else {
                        // Past the last point: a pause or the next play starts again from the first.
                        index = 0
                        mainHandler.removeCallbacks(this)
                    }
                }
            }

            //play
            rootView.findViewById<FloatingActionButton>(R.id.fabPlay).setOnClickListener {
                // The empty-list check keeps playback off for a route with no points.
                if (positions.isNotEmpty() && firstPosition != null) {
                    marker?.remove()
                    // A new marker at firstPosition replaces any previous one; on the first play
                    // index is 0, so the first step animates to the same point.
                    marker = mGoogleMap.addMarker(MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.history_moving_marker))
                        .position(firstPosition as LatLng))

                    mainHandler.post(animStep)
                    rootView.findViewById<LinearLayout>(R.id.llInfoContainer).visibility = View.VISIBLE
                    // Disabled while playing, so a second tap cannot post a second copy of the
                    // Runnable.
                    rootView.findViewById<FloatingActionButton>(R.id.fabPlay).isEnabled = false
                    animationCycleStarted = true
                }
            }

            //pause
            rootView.findViewById<FloatingActionButton>(R.id.fabPause).setOnClickListener {
                // animationCycleStarted is true only after play, which needed at least one point,
                // so the modulo below never divides by zero; for example, with 4 points and index
                // 4 after the end, index becomes 0.
                if (animationCycleStarted) {
                    // The next play creates the marker at the point it was heading to. index is
                    // kept, so playback resumes from there; past the last point, from the first.
                    index %= positions.size
                    firstPosition = positions[index]
                    mainHandler.removeCallbacks(animStep)
                    rootView.findViewById<FloatingActionButton>(R.id.fabPlay).isEnabled = true
                    animationCycleStarted = false
                }
            }

            //stop
            rootView.findViewById<FloatingActionButton>(R.id.fabStop).setOnClickListener {
                // Undoes everything play and speed changed: the marker is removed, index and
                // duration go back to their start values, the info is hidden and the buttons are
                // enabled.
                if (animationCycleStarted) {
                    firstPosition = positions[0]
                    mainHandler.removeCallbacks(animStep)
                    marker?.remove()
                    index = 0
                    rootView.findViewById<LinearLayout>(R.id.llInfoContainer).visibility = View.GONE
                    rootView.findViewById<FloatingActionButton>(R.id.fabPlay).isEnabled = true
                    rootView.findViewById<FloatingActionButton>(R.id.fabSpeed).isEnabled = true
                    animationCycleStarted = false
                    animDuration = 2000
                }
            }

            //speed
            rootView.findViewById<FloatingActionButton>(R.id.fabSpeed).setOnClickListener {
                // Each tap cuts 100 ms off a step while it is above 1000 ms, so 10 taps take it
                // from 2000 to 1000, and the next tap disables the button until stop.
                if (animationCycleStarted) {
                    if (animDuration > 1000) {
                        animDuration -= 100
                    } else {
                        rootView.findViewById<FloatingActionButton>(R.id.fabSpeed).isEnabled = false
                    }
                }
            }

        } else {
            Log.i(TAG, "prepareMarkerAnimationsControls: animationItem is null")
        }
    }

    /**
     * Called from the playback Runnable with the point being moved to; speed is shown with the
     * unit, for example "45 kph".
     */
    internal fun updateText(item: ItemX) {
        rootView.findViewById<TextView>(R.id.tvDeviceMomentDateTime).text = item.time
        rootView.findViewById<TextView>(R.id.tvDeviceMomentSpeed).text = "${item.speed} $speedUnit"
    }

    /**
     * Skipped when course is empty; otherwise course is passed as a float to IconHelper with the
     * compass drawable, and the marker is placed on the point.
     */
    private fun addDirectionArrow(latLng: LatLng, geoInfo: ItemX) {
        if (geoInfo.course.isNotEmpty()) {
            mGoogleMap.addMarker(
                MarkerOptions().icon(
                    BitmapDescriptorFactory.fromBitmap(
                        IconHelper.getBitmapFromVectorDrawable(
                            context!!,
                            R.drawable.compass_small_sec,
                            geoInfo.course.toFloat()
                        )
                    )
                )
                    .position(latLng)
            )
        }
    }

    /**
     * The icon is the first image whose id equals the part's status; with none, no marker is
     * added. Glide loads it at 76 by 76 px, and the marker is added in the callback after this
     * method returns.
     */
    private fun addStatusMarker(item: Item, firstPoint: ItemX) {
        val statusIcon = item.images.firstOrNull { it.id == item.status }

        statusIcon?.let { it ->
            val uri = Uri.parse(it.value)

            Glide.with(requireContext())
                .asBitmap()
                .load(uri)
                .into(object : CustomTarget<Bitmap>(76, 76) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mGoogleMap.addMarker(MarkerOptions()
                            .title(item.show)
                            .position(LatLng(firstPoint.lat.toDouble(), firstPoint.lng.toDouble()))
                            .icon(BitmapDescriptorFactory.fromBitmap(resource))
                        )?.let {
                            // The tag lets zoomToSelectedRouteItem tell which part a marker
                            // belongs to.
                            it.tag = item
                            statusMarkersOnMapList.add(it)
                        }
                        // A route part selected before its marker arrived is shown now.
                        sharedViewModel.observeSelectedRouteItem().apply { value = value }

                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                })
        }
    }

    /**
     * Matches by rawTime against the status markers loaded so far and moves the camera to the
     * match at zoom 15.
     */
    private fun zoomToSelectedRouteItem(selectedItem: Item) {
        val selectedMarker = statusMarkersOnMapList.firstOrNull { (it.tag as Item).rawTime == selectedItem.rawTime }
        if(selectedMarker != null) {
            zoomTo(15f, selectedMarker.position)
            // Clears the selection once it has been shown. If the matching marker has not loaded
            // yet, the selection stays set and is shown when that marker arrives.
            sharedViewModel.selectedRouteItem(null)
        }
    }

    /**
     * An animated move, used for the last point of each part (zoom 13), for each playback step and
     * for a selected part (both zoom 15).
     */
    internal fun zoomTo(zoomLevel: Float, position: LatLng) {
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel))
    }

    /**
     * Needs the fragment to be attached to a context.
     */
    private fun getColor(color: Int): Int {
        return ContextCompat.getColor(context!!, color)
    }

    /**
     * Pairs a point's map position with its data, so playback can show the time and speed of the
     * point it moves to.
     */
    data class AllMarkersAnimationItem(
        val position: LatLng,
        val item: ItemX
    )
}
