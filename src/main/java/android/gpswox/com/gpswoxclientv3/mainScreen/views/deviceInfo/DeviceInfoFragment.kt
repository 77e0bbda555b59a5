/*
 * Shows the device currently selected in an activity-wide shared view model and launches map,
 * street view, services and detail screens for it. Observers registered in onViewCreated pass each
 * device to setMainData, which fills the header, sensor and service lists and driver, and then to
 * setListeners, which rebinds every click handler to that device. Address and stop duration arrive
 * on separate LiveData streams. The address is cached in deviceAddress so the address click can
 * choose between a text search and raw coordinates. A checklist QR image is loaded with Glide only
 * when a checklist setting stored in preferences asks for it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DeviceMoreFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.Driver
import android.gpswox.com.gpswoxclientv3.models.devices.Sensor
import android.gpswox.com.gpswoxclientv3.models.devices.Service
import android.gpswox.com.gpswoxclientv3.models.login.ChecklistQrCode
import android.gpswox.com.gpswoxclientv3.utils.adapters.SensorsAdapter
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServicesAdapter
import android.gpswox.com.gpswoxclientv3.utils.helpers.OthersHelpers
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson

import kotlinx.android.synthetic.main.device_info_fragment.view.*

import net.alexandroid.shpref.ShPref

import org.jetbrains.anko.internals.AnkoInternals

class DeviceInfoFragment : Fragment() {
    private lateinit var rootView: View
    /**
     * Holds the last address from getAddress. It stays empty until that stream emits, and an empty
     * or "-" value sends the address click to the coordinate map instead.
     */
    private var deviceAddress: String = ""
    /**
     * Both adapters belong to the fragment instance, not the view, so setupRecyclerView attaches
     * the same adapters again each time a view is created.
     */
    private val sensorsAdapter = SensorsAdapter()
    private val serviceAdapter = ServicesAdapter()

    /**
     * Scoped to the activity, so every fragment that asks for it from the same activity gets one
     * instance. activity!! throws if the fragment is not attached, and the first access happens in
     * setObservers.
     */
    private val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }

    companion object {
        fun newInstance() = DeviceInfoFragment()

        /**
         * Extra key under which openServices passes the device id to DeviceServicesActivity.
         */
        const val DEVICE_ID_SERVICE = "device_id_"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The view is kept here, but the other methods reach views through requireView().
        rootView = inflater.inflate(R.layout.device_info_fragment, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calling this before the adapters are attached is harmless, because LiveData delivers
        // values only once viewLifecycleOwner is started, which is after onViewCreated returns.
        setObservers()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        requireView().rvSensors.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().rvServices.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().rvSensors.adapter = sensorsAdapter
        requireView().rvServices.adapter = serviceAdapter
    }

    private fun setObservers() {
        // A non-null device fills the screen, binds the click handlers and may show the QR card. A
        // null selection asks the view model to hide the bottom navigation instead.
        sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, Observer { dev ->
            if (dev != null) {
                Log.i("DeviceInfoFragment", "observeSelectedDevice: ${dev.name}")
                Log.e("observerDevSel", "not null")
                setMainData(dev)

                setListeners(dev)
                setupQrIfNeeded(dev)

            } else {
                sharedViewModel.showBottomNavigation(false)
            }
        })

        // Refreshed data for the device redraws the fields and rebinds the click handlers, but the
        // QR image is not loaded again here.
        sharedViewModel.observeSelectedDeviceNewInfo()
            .observe(viewLifecycleOwner, Observer { dev ->
                setMainData(dev)
                setListeners(dev)
            })

        sharedViewModel.getStopDuration().observe(viewLifecycleOwner, Observer { stopDur ->
            setDeviceStopDuration(stopDur)
        })

        sharedViewModel.getAddress().observe(viewLifecycleOwner, Observer { address ->
            requireView().tvDeviceAddress.text = address
            // Cached so the address click handler can decide between an address search and the
            // coordinates.
            deviceAddress = address
        })

    }

    private fun setupQrIfNeeded(dev: Device) {
        // Gson returns null for a missing or empty string, so the QR card stays hidden when no
        // checklist setting has been saved.
        val qrInfo = Gson().fromJson<ChecklistQrCode>(ShPref.getString("key_checklist_qr_code"),
            ChecklistQrCode::class.java)

        if (qrInfo != null && qrInfo.view) {
            val baseAppUrl = ShPref.getString("base_app_url")
            val userHashKey = ShPref.getString("user_hash_key_api")
            // The base URL is joined without a separator, so the stored value must already end
            // with a slash. The API hash rides in the query string.
            val photoUrl =
                "${baseAppUrl}checklists/qr_code/image/${dev.id}?user_api_hash=$userHashKey&lang=en"

            // The API hash is kept out of the log
            Log.e("photoUrl", "${baseAppUrl}checklists/qr_code/image/${dev.id}")

            Glide.with(context!!)
                .load(photoUrl)
                .into(requireView().ivQrCode)

            // The card is made visible only on this path, once the image request has started.
            requireView().cvDeviceQrCodeContainer.setVisible()

            // A long press hands the full image URL, hash included, to whatever app handles
            // ACTION_VIEW.
            requireView().ivQrCode.setOnLongClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(photoUrl)
                startActivity(intent)
                true
            }
        }
    }

    private fun setListeners(dev: Device) {
        // The handlers are replaced on every device emission so each lambda captures the newest
        // Device, not the first one shown.
        requireView().fabMore.setOnClickListener { onDeviceMoreClick(dev) }

        requireView().llDeviceAddressContainer.setOnClickListener {

            // An empty value means no address has arrived yet, and "-" is treated as no address.
            // In both cases the map opens on the coordinates.
            if (deviceAddress == "" || deviceAddress == "-") {
                openAddressByLatLng(dev)
            } else {
                openAddressOnMaps(deviceAddress)
            }
        }

        requireView().btnNewService.setOnClickListener {
            openServices(dev.id)
        }

        requireView().btnStreetView.setOnClickListener {
            openStreetView(dev)
        }

        requireView().btnGoogleMaps.setOnClickListener {
            openMaps(dev)
        }
    }

    /**
     * Puts a pin at the device's coordinates in the Google Maps app. If no activity resolves, for
     * example when the app is missing, a toast is shown instead of throwing.
     */
    private fun openMaps(dev: Device) {
        // Create a Uri from an intent string. Use the result to create an Intent.
        val gmmIntentUri = Uri.parse("geo:${dev.lat},${dev.lng}?q=${dev.lat},${dev.lng}")

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps")

        // Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(mapIntent)
        } else {
            Toast.makeText(requireContext(), getString(R.string.error_open_in_google_maps), Toast.LENGTH_LONG).show()
        }
    }

    private fun openServices(id: Int) {
        // Starts DeviceServicesActivity with the device id as an Int extra stored under
        // DEVICE_ID_SERVICE.
        AnkoInternals.internalStartActivity(
            requireActivity(),
            DeviceServicesActivity::class.java,
            arrayOf(DEVICE_ID_SERVICE to id)
        )
    }

    private fun openStreetView(dev: Device) {
        // cbll gives the latitude and longitude where Street View should open, using the same
        // resolve-or-toast pattern as openMaps.
        val gmmIntentUri = Uri.parse("google.streetview:cbll=${dev.lat},${dev.lng}")

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)

        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps")

        // Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(mapIntent)
        } else {
            Toast.makeText(requireContext(), getString(R.string.error_open_in_google_maps), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens the Play Store listing of the Google Maps app through a plain ACTION_VIEW intent.
     */
    private fun openGoogleMapsPlayStoreLink() {
        val playStoreIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.maps")
        )

        startActivity(playStoreIntent)
    }

    private fun setMainData(dev: Device) {
        // context!! throws if the fragment has been detached when an emission arrives.
        setStatusColor(OthersHelpers.getDeviceStatusColor(context!!, dev))
        // A null name or time is replaced by a localized placeholder, so the text views never hold
        // a stale value from the previous device.
        setDeviceName(dev.name ?: getString(R.string.name))
        setDeviceTime(dev.time ?: getString(R.string.noData))
        setDeviceSensors(dev.sensors)
        setDeviceServices(dev.services)
        setDriverName(dev.driver_data)
    }

    private fun setDeviceServices(services: ArrayList<Service>?) {
        // A null or empty list shows the "no data" label and clears the previous device's rows.
        if (services?.isNotEmpty() == true) {
            requireView().tvNoServicessData.visibility = View.GONE
            serviceAdapter.submitList(services)
        } else {
            requireView().tvNoServicessData.visibility = View.VISIBLE
            serviceAdapter.submitList(null)
        }
    }

    private fun setDeviceSensors(sensors: ArrayList<Sensor>?) {
        // The same rule applies as for services: a null or empty list shows the empty label and
        // submits null to clear the old rows.
        if (sensors?.isNotEmpty() == true) {

            requireView().tvNoSensorsData.visibility = View.GONE
            sensorsAdapter.submitList(sensors)
        } else {
            requireView().tvNoSensorsData.visibility = View.VISIBLE
            sensorsAdapter.submitList(null)
        }
    }

    private fun setStatusColor(deviceArrowColor: Int) {
        // The color comes from OthersHelpers.getDeviceStatusColor for the device and fills the
        // whole status container.
        requireView().llDeviceStatusContainer.setBackgroundColor(deviceArrowColor)
    }

    private fun setDeviceTime(time: String) {
        requireView().tvDeviceTime.text = time
    }

    private fun setDeviceStopDuration(stopDuration: String) {
        requireView().tvDeviceStopDuration.text = stopDuration
    }

    private fun setDeviceAddress(device: Device) {
        // Writes the cached deviceAddress and not a value taken from the device.
        requireView().tvDeviceAddress.text = deviceAddress
    }

    private fun setDeviceName(name: String) {
        // The same name is written to both name views.
        requireView().tvDeviceNameInfo.text = name
        requireView().tvDeviceNameInInfo.text = name
    }

    private fun onDeviceMoreClick(deviceMore: Device) {
        Log.e("DeviceInfoFragment", "onDeviceMoreClick ${deviceMore.name}")
        val gson = Gson()
        // The whole device is serialised to JSON because DeviceMoreFragment.newInstance takes it
        // as a string.
        val data = gson.toJson(deviceMore)
        val newFragment = DeviceMoreFragment.newInstance(data)
        // Nothing is shown if the fragment is not attached to a fragment manager.
        if (fragmentManager != null) {
            newFragment.show(fragmentManager!!, "test")
        }
    }

    private fun openAddressByLatLng(dev: Device) {
        val lat = dev.lat
        val lng = dev.lng

        // Drops a pin at the device's coordinates with zoom 8. Unlike openMaps, this method makes
        // no resolveActivity check before startActivity.
        val gmmIntentUri =
            Uri.parse("geo:${lat},${lng}?q=${lat},${lng}&z=8")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)

    }

    private fun openAddressOnMaps(deviceAddress: String) {
        // Coordinates of 0,0 with a q parameter ask the maps app to search for the address text
        // and not to centre on a point.
        val gmmIntentUri =
            Uri.parse("geo:0,0?q=$deviceAddress")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        startActivity(mapIntent)
    }

    private fun setDriverName(driverData: Driver?) {
        // Without a driver name, the "no data" text is shown, not the previous device's driver.
        if (driverData != null && driverData.name != null) {
            requireView().tvDriverName.text = driverData.name
        } else {
            requireView().tvDriverName.text = getString(R.string.noData)
        }
    }
}
