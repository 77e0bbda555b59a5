/*
 * Shows the tracked devices, geofences, points of interest and notification events on a Google
 * map, and keeps them in step with the activity-scoped shared view model. The MapView is created
 * in onCreateView and asks for the map asynchronously. When onMapReady fires, the map is
 * configured, every LiveData observer is registered and the first geofence, device and
 * point-of-interest fetches are started. Each observer then redraws one layer: clustered device
 * markers, tail polylines, geofence polygons with text labels, point-of-interest markers or the
 * notification marker. The fragment-scoped view model keeps the drawn geofences and
 * point-of-interest markers so they can be shown, hidden or removed later.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.map

import android.annotation.SuppressLint
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MapFragmentViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.geofences.FinalGeofence
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofenceWithText
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.gpswox.com.gpswoxclientv3.utils.adapters.MapInfoViewAdapter
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.gpswox.com.gpswoxclientv3.utils.map.MarkerObjectRender
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.clustering.ClusterManager

import kotlin.math.floor

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MapFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * FIELDS
     */
    lateinit var mGoogleMap: GoogleMap
    /**
     * Becomes true in onMapReady. setMapType ignores calls until then, because mGoogleMap is not
     * yet assigned.
     */
    private var isMapReady = false
    /**
     * Scoped to the activity, so its selection, status and list data are shared with the
     * activity's other fragments.
     */
    lateinit var sharedViewModel: MainFragmentsSharedViewModel
    /**
     * Scoped to this fragment. It holds the markers and geofence shapes drawn on the current map.
     */
    lateinit var mapFragmentViewModel: MapFragmentViewModel
    private lateinit var mMapView: MapView
    private lateinit var rootView: View
    /**
     * Stays null until the first device list arrives. After that the same manager is reused and
     * refilled on each emission.
     */
    private var clusterManager: ClusterManager<Device>? = null
    /**
     * Read on the background thread in preparePolylineTails. While it is false, tail options are
     * built with no points.
     */
    var showTail = false
    /**
     * Holds the devices whose polylines are on the map now, so the next tail pass can remove them
     * first.
     */
    var previosDevicesList = mutableListOf<Device>()
    /**
     * The last filtered list of active devices. showTail redraws tails from it without waiting for
     * new data.
     */
    private var deviceList = listOf<Device>()
    /**
     * Makes the camera fit the devices only on the first device list this fragment instance
     * receives.
     */
    private var firstAutoZoom = true
    // Notification marker renders

    private var notificationMarker: Marker? = null
    /**
     * Set to the event position each time a notification marker is placed.
     */
    private var notificationMarkerPosition: LatLng? = null

    /**
     * INITIALIZE
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_map, container, false)
        // The MapView forwards the fragment lifecycle by hand, so it needs onCreate here, plus the
        // matching onResume, onPause, onDestroy and onLowMemory calls below.
        mMapView = rootView.findViewById(R.id.mapView)
        mMapView.onCreate(savedInstanceState)
        mMapView.onResume()
        // The map arrives later in onMapReady. Everything that touches mGoogleMap waits for that
        // callback.
        mMapView.getMapAsync(this)

        // Each button click sends its own view id to the shared view model, which decides what to
        // do with it.
        setNavigationButtonsClicksListeners()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mMapView.onDestroy()
        // The next view brings a new map, on which the geofences are built again.
        mapFragmentViewModel.geofencesFinalList = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView.onLowMemory()
    }

    private fun setNavigationButtonsClicksListeners() {
        rootView.findViewById<FloatingActionButton>(R.id.fabMapType).setOnClickListener {
            sharedViewModel.setOnNavigationButtonClick(
                requireView().findViewById<FloatingActionButton>(R.id.fabMapType).id
            )
        }
        rootView.findViewById<FloatingActionButton>(R.id.fabNavigationDrawer).setOnClickListener {
            sharedViewModel.setOnNavigationButtonClick(
                requireView().findViewById<FloatingActionButton>(R.id.fabNavigationDrawer).id
            )
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer)
            .setOnClickListener {
                sharedViewModel.setOnNavigationButtonClick(
                    requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer).id
                )
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The activity-scoped instance is the one other fragments also get, so both sides see the
        // same LiveData.
        sharedViewModel = ViewModelProviders.of(activity!!)
            .get(MainFragmentsSharedViewModel::class.java)
        mapFragmentViewModel = ViewModelProviders.of(this).get(MapFragmentViewModel::class.java)
    }

    /**
     * Registers the observers only now, because most of them draw on mGoogleMap. It also relies on
     * both view models having been set in onActivityCreated.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        isMapReady = true
        mGoogleMap = googleMap
        mGoogleMap.setMaxZoomPreference(20.06471f)
        mGoogleMap.uiSettings.isCompassEnabled = false
        mGoogleMap.setOnMapClickListener(this)
        prepareMapControls(mGoogleMap)
        mGoogleMap.setInfoWindowAdapter(MapInfoViewAdapter(requireContext()))
        mGoogleMap.uiSettings.isMapToolbarEnabled = false //for open google map button
        // Markers tagged with an Event are notification markers, and they get no directions
        // button. A click on the info window of any other marker shows the button for that
        // marker's position.
        mGoogleMap.setOnInfoWindowClickListener {
            if (it.tag !is Event) {
                val position = it.position
                showDirectionButton(position)
            }
        }
        setObservers()
        // Runs after setObservers, so the results are delivered to observers that already exist.
        fetchData()
    }

    /**
     * Builds a geo: URI that centres on and queries the same latitude and longitude. The intent is
     * bound to the Google Maps app package.
     */
    private fun openAddress(postion: LatLng) {
        val gmmIntentUri =
            Uri.parse("geo:" + postion.latitude + "," + postion.longitude + "?q=" + postion.latitude + "," + postion.longitude + "?z=8")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }


    /**
     * A new click listener is set on every call, so the button always opens the position of the
     * last info window clicked.
     */
    private fun showDirectionButton(position: LatLng) {
        rootView.findViewById<FloatingActionButton>(R.id.fabDirections).show()
        rootView.findViewById<FloatingActionButton>(R.id.fabDirections).setOnClickListener {
            openAddress(position)
        }
    }

    /**
     * DATA FETCHING REGION
     */
    private fun fetchData() {

        sharedViewModel.fetchGeofences()
        sharedViewModel.fetchDevices()
    }

    /**
     * OBSERVERS
     */
    private fun setObservers() {

        // Map type codes are translated to map types in setMapType.
        sharedViewModel.getMapType().observe(viewLifecycleOwner, Observer {
            setMapType(it)
        })

        setNotificationClickObserver()
        setGeofencesObserver()
        setErrorMessageObserver()

        setGeofenceWithTextObserver()
        setGeofencesVisabilityObserver()

        setDevicesObserver()
        setMarkersObserver()
        setOnDeviceSelectObserver()
        setNotifButtonStateObserver()
        setPoisObserver()
        setTailObserver()
        // Requested after setPoisObserver is registered, so the returned list reaches that
        // observer.
        sharedViewModel.fetchUserPois()
    }

    private fun setPoisObserver() {
        sharedViewModel.observePoisList().observe(viewLifecycleOwner, Observer {
            // Null or empty lists register nothing. Each non-empty emission replaces the status
            // observer with one that captures that particular list.
            if (it != null && it.size > 0) {
                setPoisStatusObserver(it)
            }
        })
    }

    private fun setTailObserver() {
        sharedViewModel.observeTailStatus().observe(viewLifecycleOwner, Observer {
            if (it)
                showTail()
            else
                hideTails()
        })
    }

    /**
     * removeObservers drops every status observer this view owner has, so only the newest list
     * responds to the status. A newly added observer also receives the current status value at
     * once, so the new list is shown or hidden right away.
     */
    private fun setPoisStatusObserver(list: List<MapIcon>) {
        sharedViewModel.observePoisStatus().removeObservers(viewLifecycleOwner)
        sharedViewModel.observePoisStatus().observe(viewLifecycleOwner, Observer {
            if (it) {
                showPois(list)
            } else {
                hidePois()
            }
        })
    }

    private fun hideTails() {
        showTail = false
        preparePolylineTails(null)
    }

    private fun showTail() {
        showTail = true
        preparePolylineTails(deviceList)
    }

    private fun hidePois() {
        // Removes each marker from the map first, then replaces the stored list with an empty one
        // so the markers are not removed twice.
        for (marker in mapFragmentViewModel.poisMarkersList) {
            marker.remove()
        }
        mapFragmentViewModel.poisMarkersList = ArrayList<Marker>()
    }

    private fun showPois(list: List<MapIcon>) {
        // The markers of a list shown before are removed, so each point is drawn once.
        hidePois()
        var markerList: MutableList<Marker> = ArrayList()
        for (poisObj in list) {
            val latLng = LocationHelper.getLatLngFromCoordinates(poisObj.coordinates)
            // Points whose coordinates do not give a LatLng are skipped. They get no marker.
            if (latLng != null) {
                val marker: Marker? = mGoogleMap
                    .addMarker(
                        MarkerOptions()
                            .title(poisObj.name)
                            .position(latLng)
                            .icon(poisObj.iconBitmapDescriptor)
                    )
                if (marker != null) {
                    markerList.add(marker)
                }
            }
        }
        // Stored in the fragment-scoped view model so that hidePois can find and remove these
        // markers later.
        mapFragmentViewModel.poisMarkersList = markerList
    }

    private fun setNotifButtonStateObserver() {
        sharedViewModel.observeBottomNavigationStatus().observe(viewLifecycleOwner, Observer {
            // While the bottom navigation is shown, the notifications button acts as a close
            // button. It clears the selected device and hides the navigation. When the navigation
            // is hidden, the button gets back its icon and the same click action that
            // setNavigationButtonsClicksListeners sets.
            if (it) {
                requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer)
                    .setImageResource(R.drawable.ic_close_black)
                requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer)
                    .setOnClickListener {
                        sharedViewModel.setSelectedDevice(null)
                        sharedViewModel.showBottomNavigation(false)
                    }
                hideDirectionsButton()
            } else {
                hideMarkerName()
                requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer)
                    .setImageResource(R.drawable.ic_notifications_primary)
                requireView().findViewById<FloatingActionButton>(R.id.fabNotificationsDrawer)
                    .setOnClickListener {
                        sharedViewModel.setOnNavigationButtonClick(
                            requireView().findViewById<FloatingActionButton>(
                                R.id.fabNotificationsDrawer
                            ).id
                        )
                    }
            }
        })

    }

    private fun setOnDeviceSelectObserver() {
        sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, Observer {
            hideDirectionsButton()
            // A selected device opens the bottom navigation, labels the device and centres on it
            // at zoom 16. Clearing the selection (null) only hides the label.
            if (it != null) {
                Log.i("MapFragment","setOnDeviceSelectObserver speed: ${it.speed}")
                sharedViewModel.showBottomNavigation(true)
                showMarkerNameAndSpeed(it.name, it.speed, it.unit_of_distance)
                zoomIn(LatLng(it.lat, it.lng))
            } else {
                hideMarkerName()
            }
        })

    }

    private fun setMarkersObserver() {
        sharedViewModel.observeDevicesListForMarkers().observe(viewLifecycleOwner, Observer {
            // The renderer and the camera-idle and marker-click listeners are set again on every
            // emission. They always point at the single cluster manager, so clustering follows
            // camera moves and handles marker clicks.
            if (clusterManager == null) {
                clusterManager = ClusterManager(context, mGoogleMap)

            } else {
                clusterManager!!.clearItems()
            }
            clusterManager!!.renderer = MarkerObjectRender(context, mGoogleMap, clusterManager!!)
            clusterManager!!.clearItems()
            mGoogleMap.setOnCameraIdleListener(clusterManager)
            mGoogleMap.setOnMarkerClickListener(clusterManager)

            //remove inactive devices. active = 1
            val finalList: MutableList<Device> = it.filter {
                (it.device_data?.active == 1)
            }.toMutableList()

            deviceList = finalList

            // Tails are drawn for every active device, including those at latitude 0.0 that get no
            // cluster item below.
            preparePolylineTails(finalList)

            //remove zero lat's  devices
            val finalListForClusterItems: MutableList<Device> = finalList.filter {
                (it.lat != 0.0)
            }.toMutableList()

            clusterManager?.addItems(finalListForClusterItems)
            clusterManager?.cluster()

            // Returning true consumes the click. The camera zooms one whole level in: at zoom 11.4
            // it animates to floor(12.4) = 12 over 300 ms.
            clusterManager?.setOnClusterClickListener {
                val position = it.position
                if (position != null) {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        position,
                        floor(mGoogleMap.cameraPosition.zoom + 1)
                    ), 300, null)
                }
                true
            }
            // Selecting the device triggers the selected-device observer, which does the zoom and
            // the labelling.
            clusterManager!!.setOnClusterItemClickListener {
                sharedViewModel.setSelectedDevice(it)

                true
            }

            // Unlike the cluster filter, this one also drops devices whose longitude is 0.0.
            val listForAutoZoom = deviceList.filter {
                it.lng != 0.0 && it.lat != 0.0
            }
            if (listForAutoZoom.isNotEmpty()) {
                // With two or more located devices, the camera fits their bounds. With exactly
                // one, it centres on that device at zoom 8.
                if (listForAutoZoom.size > 1) {
                    if (firstAutoZoom) {

                        val builder = LatLngBounds.Builder()
                        for (device in listForAutoZoom) {
                            builder.include(device.position)
                        }
                        val bounds = builder.build()

                        // The padding is a tenth of the screen width. On a screen 1080 px wide,
                        // that is 108 px around the bounds.
                        val padding = (resources.displayMetrics.widthPixels * 0.1).toInt()
                        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                            bounds,
                            resources.displayMetrics.widthPixels,
                            resources.displayMetrics.heightPixels,
                            padding
                        )
                        mGoogleMap.animateCamera(cameraUpdate)
                        firstAutoZoom = false
                    }
                } else {
                    if (firstAutoZoom) {
                        val cameraUpdate =
                            CameraUpdateFactory.newLatLngZoom(listForAutoZoom.get(0).position, 8f)
                        mGoogleMap.animateCamera(cameraUpdate)
                        firstAutoZoom = false
                    }
                }
            }


        })
        // Follows live updates of the selected device only while a device with a positive id is
        // selected. Each update re-centres on it at zoom 16 and refreshes its label.
        sharedViewModel.observeSelectedDeviceNewInfo().observe(viewLifecycleOwner, Observer {
            val selectedDevice = sharedViewModel.observeSelectedDevice().value
            if (selectedDevice != null) {
                if (selectedDevice.id > 0) {
                    zoomIn(LatLng(it.lat, it.lng))
                    showMarkerNameAndSpeed(it.name, it.speed, it.unit_of_distance)
                }
            }

        })

        sharedViewModel.deviceActive.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val devices = sharedViewModel.observeDevicesListForMarkers().value
                if (devices != null) {
                    // Replaces the entry that has the same id as the incoming device. For example,
                    // if the list is [A(1), B(2)] and B(2) arrives, the result is [A(1), B(2)]. If
                    // no entry matches, device is null, nothing is removed and the incoming device
                    // is appended. Posting the new list sends it back through the markers observer
                    // above.
                    val device = devices.firstOrNull { item ->
                        item.id == it.id
                    }
                    val mutableListOfNotNulls =
                        (devices.minus(device).plus(it).filterNotNull().toMutableList())
                    sharedViewModel.setDevicesMarkersList(mutableListOfNotNulls)
                }
            }
        })

    }

    @SuppressLint("SetTextI18n")
    private fun showMarkerNameAndSpeed(name: String?, speed: Int?, unitOfDistance: String?) {
        // The label is set only for a non-blank name. A speed shows only when it is above 0 and
        // the unit of distance is not blank. The unit "km" gives the kph string and any other unit
        // gives mph. For example, "Van", speed 42 and "km" give "Van (42 <kph string>)".
        if (name != null) {
            if (!name.isBlank()) {
                if (speed != null) {
                    if (speed > 0) {
                        if (unitOfDistance != null && !unitOfDistance.isBlank()) {
                            if (unitOfDistance == "km") {
                                requireView().findViewById<TextView>(R.id.tvMarkerName).text =
                                    name + " (" + speed + " " + getString(R.string.kph) + ")"
                            } else {
                                requireView().findViewById<TextView>(R.id.tvMarkerName).text =
                                    name + " (" + speed + " " + getString(R.string.mph) + ")"
                            }
                        } else {
                            requireView().findViewById<TextView>(R.id.tvMarkerName).text = name
                        }

                    } else {
                        requireView().findViewById<TextView>(R.id.tvMarkerName).text = name
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvMarkerName).text = name
                }
                requireView().findViewById<CardView>(R.id.cvMarkerNameContainer).visibility =
                    View.VISIBLE
            }
        }
    }

    private fun hideMarkerName() {
        requireView().findViewById<CardView>(R.id.cvMarkerNameContainer).visibility = View.INVISIBLE
    }

    /**
     * New options are built on a background thread. Back on the main thread the old polylines are
     * removed and the new ones added, so calls that overlap leave one tail each. Passing null only
     * removes tails.
     */
    private fun preparePolylineTails(devicesList: List<Device>?) {
        // The device list handed in is the one read on the UI thread. The polyline options are
        // written back onto each device object for the uiThread step.
        doAsync {
            //Prepare new Tails
            devicesList?.let {
                for (device in it) {
                    // A tail needs more than two points. Tail entries missing a latitude or
                    // longitude are skipped.
                    if (device.tail.size > 2) {
                        val latLngList = mutableListOf<LatLng>()
                        for (tail in device.tail) {
                            if (tail.lat != null && tail.lng != null)
                                latLngList.add(LatLng(tail.lat.toDouble(), tail.lng.toDouble()))
                        }
                        //set tail size
                        val width = 5f

                        //set tails colors
                        var markerColor: Int
                        val tailColor = device.device_data?.tail_color
                        markerColor = if (tailColor != null) {
                            // Devices without a tail color get green tails. All tails are 5 px
                            // wide.
                            Color.parseColor(tailColor)
                        } else {
                            Color.GREEN
                        }

                        //  polyline options
                        val lineOptions: PolylineOptions =
                            PolylineOptions().width(width).color(markerColor)
                        for (lng in latLngList) {
                            if (showTail) {
                                lineOptions.add(lng)
                            }
                        }

                        device.polylineOptions = lineOptions
                    }
                }

            }
            // The map can only be changed on the main thread, so the old polylines are removed and
            // the new ones added here.
            uiThread {
                if (previosDevicesList.size > 0) {
                    //Clean old tails
                    for (previousDevice in previosDevicesList) {
                        previousDevice.polyline?.remove()
                    }
                    previosDevicesList.clear()
                }
                //Render new Tails
                devicesList?.let {
                    for (device in it) {
                        // Every device in the list is recorded as previous, even one without
                        // options. Its polyline field is then removed on the next pass.
                        device.polylineOptions?.let {
                            device.polyline = mGoogleMap.addPolyline(it)
                        }
                        previosDevicesList.add(device)
                    }
                }

            }
        }

    }

    private fun setDevicesObserver() {
        sharedViewModel.getDevicesCallResult().observe(viewLifecycleOwner, Observer {

        })
    }

    private fun setGeofencesVisabilityObserver() {
        // Turns both the polygon and its text label on or off. Before any geofences are drawn, the
        // list is null and nothing changes. Geofences drawn later read this status themselves.
        sharedViewModel.geofencesStatus().observe(viewLifecycleOwner, Observer {
            val geofencesVisible: Boolean = it
            mapFragmentViewModel.geofencesFinalList?.let {
                for (final in it) {
                    final.actualGeofence.isVisible = geofencesVisible
                    final.actualPolygonText.isVisible = geofencesVisible
                }
            }

        })

        sharedViewModel.tailsStatus().observe(viewLifecycleOwner, Observer {
        })
    }

    private fun setGeofenceWithTextObserver() {
        mapFragmentViewModel.getGeofencesWithText().observe(viewLifecycleOwner, Observer {
            val finalGeofences = mutableListOf<FinalGeofence>()
            //from geofenceList iterapt to finalGeofencesRender
            for (geofencesWithText in it) {
                // A polygon needs at least three points. Shorter geofences get neither a polygon
                // nor a label.
                if (geofencesWithText.polygone.points.size > 2) {
                    val polygon = mGoogleMap.addPolygon(geofencesWithText.polygone)
                    val polygonText = mGoogleMap.addMarker(geofencesWithText.markerAsText)
                    // The label marker carries its GeofenceWithText as its tag.
                    polygonText?.tag =
                        (geofencesWithText)
                    val finalGeofence = FinalGeofence(polygon, polygonText!!)
                    // New geofences follow the current visibility status. They are shown if no
                    // status has been set yet.
                    val allGeofencesVisible = sharedViewModel.geofencesStatus().value
                    if (allGeofencesVisible != null) {
                        finalGeofence.actualGeofence.isVisible = allGeofencesVisible
                        finalGeofence.actualPolygonText.isVisible = allGeofencesVisible

                    } else {
                        finalGeofence.actualGeofence.isVisible = true
                        finalGeofence.actualPolygonText.isVisible = true
                    }

                    finalGeofences.add(finalGeofence)
                    // The same list object is assigned each time, so after the loop it holds every
                    // drawn geofence. If no geofence has three points, the field stays as it was.
                    mapFragmentViewModel.geofencesFinalList = finalGeofences

                }
            }
        })
    }

    private fun setErrorMessageObserver() {


        sharedViewModel.errorMessage().observe(viewLifecycleOwner, Observer { msg ->
            val toast = Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT)
            toast.show()
        })
    }

    private fun setGeofencesObserver() {
        sharedViewModel.geofences().observe(viewLifecycleOwner, Observer {
            val geofenceList = mutableListOf<GeofenceWithText>()
            // from geofencesListForRender iterate to geofenceList
            for (gef in it) {
                // Options are built only while no geofences are drawn on this view.
                // geofencesFinalList is reset when the view is destroyed. Geofences with null or
                // empty coordinates are skipped.
                if (!it.isNullOrEmpty() && mapFragmentViewModel.geofencesFinalList == null &&
                    gef.coordinates != null && gef.coordinates != ""
                ) {

                    //only active
                    if (gef.active != null && gef.active == 1) {

                        val geofenceWithText: GeofenceWithText = prepareGeofences(gef)
                        geofenceList.add(geofenceWithText)

                    }

                }
            }
            // set in view model
            mapFragmentViewModel.geofencesWithTextList = geofenceList
        })
    }

    private fun prepareGeofences(gef: Geofence): GeofenceWithText {
        // Callers must pass a geofence with non-null coordinates. The parsed coordinates are
        // shared by the label and the polygon options.
        val parseCoordinatesJson = LocationHelper.parseCoordinatesJson(gef.coordinates!!)
        val polygonText = LocationHelper.getPolygonTextMarkerOptions(gef, parseCoordinatesJson)
        val polygon = LocationHelper.getPolygonOptions(gef, parseCoordinatesJson)
        return GeofenceWithText(polygon, polygonText)
    }


    private fun setNotificationClickObserver() {
        // Each new event first clears the previous notification marker and the directions button.
        // An event with a null or 0.0 latitude or longitude only clears them.
        sharedViewModel.getSelectedEvent().observe(viewLifecycleOwner, Observer {
            hideDirectionsButton()
            hideNotificationMarker()
            if (it != null) {
                val lat = it.latitude
                val lng = it.longitude
                val name = it.name

                if (lat != null && lng != null && lat != 0.0 && lng != 0.0) {
                    val latLng = LatLng(lat, lng)
                    notificationMarkerPosition = latLng

                    val icon = BitmapDescriptorFactory.fromResource(R.drawable.test_marker)

                    notificationMarker = mGoogleMap.addMarker(
                        MarkerOptions().position(notificationMarkerPosition!!)
                            .title(name).snippet(name).icon(icon)
                    )!!
                    // The Event tag keeps the directions button away from this marker's info
                    // window.
                    notificationMarker?.tag = (it)
                    zoomIn(notificationMarker!!)
                }
            }
        })
    }

    private fun hideNotificationMarker() {
        hideDirectionsButton()
        notificationMarker?.hideInfoWindow()
        notificationMarker?.remove()


    }

    /**
     * Used for a selected device: centres on the point at zoom 16.
     */
    private fun zoomIn(latLng: LatLng) {
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
    }

    /**
     * Used for notification markers. It zooms to level 10, and the info window opens only when the
     * animation finishes. If the animation is cancelled, the info window stays closed.
     */
    private fun zoomIn(marker: Marker) {

        mGoogleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(marker.position, 10f),
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    // Show the event details once the camera has arrived
                    marker.showInfoWindow()
                }

                override fun onCancel() {
                }
            }
        )
    }

    private fun zoomOut(latLng: LatLng) {
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
    }

    fun hideDirectionsButton() {
        rootView.findViewById<FloatingActionButton>(R.id.fabDirections).hide()
    }

    /**
     * A tap on empty map clears the notification marker, the device selection, the selected
     * notification and the bottom navigation.
     */
    override fun onMapClick(p0: LatLng) {
        hideNotificationMarker()
        sharedViewModel.showBottomNavigation(false)
        sharedViewModel.setSelectedDevice(null)
        sharedViewModel.setNotificationClick(null)
        hideDirectionsButton()
    }


    /**
     * The plus and minus buttons move the camera one zoom level in or out.
     */
    private fun prepareMapControls(googleMAp: GoogleMap) {
        requireView().findViewById<FloatingActionButton>(R.id.fabPlus).setOnClickListener {
            googleMAp.animateCamera(CameraUpdateFactory.zoomIn())
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabMinus).setOnClickListener {
            googleMAp.animateCamera(CameraUpdateFactory.zoomOut())
        }
    }

    /**
     * UTILITY METHODS
     */

    private fun setMapType(mapType: Int?) {
        // Codes 1 and 5 set the normal map with the normal or dark raw style. Code 2 gives hybrid,
        // 3 satellite and 4 terrain. Any other value, including null, leaves the map unchanged.
        if (isMapReady) {
            when (mapType) {
                3 -> {

                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                }
                1 -> {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                    mGoogleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(context!!, R.raw.normal_map_style)
                    )
                }
                2 -> {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID)
                }
                4 -> {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN)
                }
                5 -> {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL)
                    mGoogleMap.setMapStyle(
                        MapStyleOptions.loadRawResourceStyle(context!!, R.raw.dark_map_style)
                    )
                }
            }
        }
    }


    /**
     * COMPANION
     */
    companion object {
        fun newInstance(): MapFragment {
            return MapFragment()
        }
    }

}
