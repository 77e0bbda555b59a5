/*
 * Serves the map screen's devices, geofences, points of interest, selected-device details and map
 * settings as LiveData. Each fetch asks the server and, on success, stores the answer through
 * LocalMapActivityData before publishing it. On failure it sets errorMessage and, for devices and
 * geofences, lets the local store load the cached copy. LocalMapActivityData is built with this
 * repository, so it can call back into the public setters. Selecting a device fills stopDuration
 * and starts an address lookup in the given coroutine scope.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.repositorys

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.Local.LocalMapActivityData
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.menu.NavigationFragmentItem
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.gpswox.com.gpswoxclientv3.utils.networking.fetch
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The map screen's data: server results, with LocalMapActivityData's Room cache standing in when
 * the server cannot be reached, its marker bitmaps and its map preferences.
 */
class MainScreenRepository(private val app: Application, private val scope: CoroutineScope) {

    private val api = NetworkingManager()
    private val local = LocalMapActivityData(app, this)

    val devicesCallResult = MutableLiveData<MutableList<DevicesCallResult>>()
    val devicesMarkers = MutableLiveData<List<Device>>()
    val geofences = MutableLiveData<List<Geofence>>()
    val pois = MutableLiveData<List<MapIcon>?>()
    val errorMessage = MutableLiveData<String>()
    /**
     * Starts from the stored preference, so the map opens with the type chosen last; setMapType
     * writes the preference and then this value, keeping the two in step.
     */
    val mapType = MutableLiveData(local.getSelectedMapType())
    val selectedDevice = MutableLiveData<Device?>()
    val selectedDeviceNewInfo = MutableLiveData<Device>()
    val stopDuration = MutableLiveData<String>()
    val address = MutableLiveData<String>()

    fun getNavFragments(): List<NavigationFragmentItem> = local.getNavFragments()

    fun getMapTypes(): MutableLiveData<List<SelectableTypeImage>> = local.getMapTypes()

    fun getMapUtilities(): MutableLiveData<List<SelectableTypeImage>> = local.getMapUtilities()

    fun updateUtilitiesSelections(item: SelectableTypeImage) = local.updateUtilitiesSelections(item)

    fun tailsStatus(): MutableLiveData<Boolean> = local.tailsStatus()

    fun geofencesStatus(): MutableLiveData<Boolean> = local.geofencesStatus()

    fun poisStatus(): MutableLiveData<Boolean> = local.poisStatus()

    fun setMapType(type: Int) {
        local.setSelectedMapType(type)
        mapType.value = type
    }

    /**
     * Shared error callback; it replaces errorMessage with setValue, so it must run on the main
     * thread.
     */
    private val report: (String) -> Unit = { errorMessage.value = it }

    /**
     * The error path reports the message and then loads the cached groups. On success the groups
     * and the flattened devices of every group are saved before publishing, so the cache holds the
     * same data the screen shows.
     */
    fun fetchDevices() = api.getDevices().fetch(app, { report(it); local.fetchDevices() }) {
        val list = it.toMutableList()
        local.saveDevices(list)
        local.saveIndividualDevices(list.flatMap { it.items })
        setDevicesResult(list)
    }

    /** Fresh positions merged into the known groups; nothing to merge before the first get_devices. */
    fun fetchDevicesLatest() = api.getDevicesLatest().fetch(app, {}) {
        // Runs only when a full device list is already published; while devicesCallResult is still
        // null the fresh positions are dropped. Failures of this call set no error message.
        devicesCallResult.value?.let { groups -> local.mergeUpdatedDevices(it.items.toMutableList(), groups) }
    }

    /**
     * Same shape as fetchDevices: the geofence list is cached before it is shown, and the cache
     * stands in on failure.
     */
    fun fetchGeofences() = api.getGeofences().fetch(app, { report(it); local.fetchGeofences() }) {
        local.saveGeofences(it.items.geofences.toMutableList())
        setGeofencesResult(it.items.geofences)
    }

    /**
     * There is no cache here, so on failure pois keeps its last value and only errorMessage
     * changes.
     */
    fun fetchUserPois() = api.getUserPois().fetch(app, report) { pois.value = it.items }

    fun setSelectedDevice(device: Device?) {
        selectedDevice.value = device
        // Clearing the selection with null leaves stopDuration and address at their last values.
        device?.let { loadDeviceDetails(it) }
    }

    fun setDevicesResult(list: MutableList<DevicesCallResult>) {
        devicesCallResult.value = list
        // Every new list is also handed on for marker preparation, so markers follow the groups.
        local.prepareDevicesForMarkers(list)
    }

    fun setUpdatedDevicesWithGroups(list: MutableList<DevicesCallResult>) {
        setDevicesResult(list)
        // The selected device is matched by id across all groups. For example, with device 7
        // selected and a new list holding device 7 in its second group, that copy is emitted as
        // selectedDeviceNewInfo and its details reloaded; if 7 is absent, nothing is emitted and
        // selectedDevice stays as it was.
        val selected = selectedDevice.value ?: return
        list.flatMap { it.items }.firstOrNull { it.id == selected.id }?.let {
            selectedDeviceNewInfo.value = it
            loadDeviceDetails(it)
        }
    }

    fun setGeofencesResult(list: List<Geofence>?) {
        // A null list is published as an empty one.
        geofences.value = list.orEmpty()
    }

    fun setDevicesMarkersList(list: List<Device>) {
        devicesMarkers.value = list
    }

    private fun loadDeviceDetails(device: Device) {
        // A missing stop duration is shown as an empty string.
        stopDuration.value = device.stop_duration ?: ""
        // The lookup runs in the scope given to the constructor; if it throws, runCatching
        // swallows it and address keeps the previous value.
        scope.launch { runCatching { api.getAddress(device.lat, device.lng) }.onSuccess { address.value = it } }
    }
}
