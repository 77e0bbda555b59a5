/*
 * Shares map-screen state between an activity and its fragments. Device, map type, POI, geofence,
 * stop and address data live in MainScreenRepository and are passed through as LiveData. This
 * class adds UI signals: bottom navigation, drawers, the tapped notification, navigation button
 * clicks and the selected group. Those signals use setValue, so they must be set on the main
 * thread. The periodic device refresh runs in viewModelScope, so it stops when the view model is
 * cleared.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * State shared by the map screen's activity and fragments. Some state is both a property and a
 * get/set pair (callers use both forms); the JvmNames keep the two apart on the JVM.
 */
class MainFragmentsSharedViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * The repository is given viewModelScope, so work it launches there is cancelled when this
     * view model is cleared.
     */
    private val repository = MainScreenRepository(app, viewModelScope)
    private val bottomNavigationStatus = MutableLiveData<Boolean>()
    private val selectedEvent = MutableLiveData<Event?>()
    private val navigateToDevices = MutableLiveData<Boolean>()
    private val drawersStatus = MutableLiveData<Boolean>()
    private val navigationFabsClicks = MutableLiveData<Int?>()
    private val selectedGroupData = MutableLiveData<DevicesCallResult>()
    /**
     * The running refresh loop, if any. It is kept so that a second start, or a cancel, can stop
     * it.
     */
    private var devicesUpdater: Job? = null

    val mapTypesList: LiveData<List<SelectableTypeImage>> = repository.getMapTypes()
    /**
     * A mapped LiveData that turns each repository value into a new mutable list, so adding or
     * removing items leaves the repository's list as it was.
     */
    val mapUtilitiesList: LiveData<MutableList<SelectableTypeImage>> = repository.getMapUtilities().map { it.toMutableList() }
    val deviceActive = MutableLiveData<Device?>()
    val devicesCallResultForSaveEdit = MutableLiveData<DevicesCallResult>()

    /**
     * The JvmName keeps this getter apart from getDevicesCallResult() below, which returns the
     * same LiveData.
     */
    @get:JvmName("devicesCallResultLiveData")
    val devicesCallResult: LiveData<MutableList<DevicesCallResult>> = repository.devicesCallResult

    var selectedDevice: Device?
        get() = repository.selectedDevice.value
        /**
         * Writes go through setSelectedDevice, so both forms reach the repository. The JvmName
         * avoids a clash with that function on the JVM.
         */
        @JvmName("assignSelectedDevice") set(value) = setSelectedDevice(value)

    var selectedGroup: DevicesCallResult?
        @JvmName("selectedGroupValue") get() = selectedGroupData.value
        set(value) {
            selectedGroupData.value = value
        }

    var shouldNavigateToDevices: Boolean
        /**
         * Reads false when nothing was ever set, because a null value is not true.
         */
        @JvmName("shouldNavigateToDevicesValue") get() = navigateToDevices.value == true
        @JvmName("assignShouldNavigateToDevices") set(value) = setShouldNavigateToDevices(value)

    /** Latest positions every 10 s while the screen is in front. */
    fun startDevicesUpdater() {
        // Cancels any earlier loop first, so only one loop runs at a time.
        devicesUpdater?.cancel()
        devicesUpdater = viewModelScope.launch {
            while (true) {
                // The first refresh comes 10 s after the start, not at once; fetchDevices gives an
                // immediate load.
                delay(10_000)
                repository.fetchDevicesLatest()
            }
        }
    }

    fun cancelDevicesUpdater() {
        // Only cancels the Job. A later start replaces it, and calling this twice is harmless.
        devicesUpdater?.cancel()
    }

    fun showBottomNavigation(show: Boolean) {
        bottomNavigationStatus.value = show
    }

    fun observeBottomNavigationStatus(): LiveData<Boolean> = bottomNavigationStatus

    fun setSelectedDevice(device: Device?) = repository.setSelectedDevice(device)

    fun observeSelectedDevice(): LiveData<Device?> = repository.selectedDevice

    fun observeSelectedDeviceNewInfo(): LiveData<Device> = repository.selectedDeviceNewInfo

    fun getSelectedEvent(): LiveData<Event?> = selectedEvent

    fun setNotificationClick(event: Event?) {
        selectedEvent.value = event
    }

    fun getShouldNavigateToDevices(): LiveData<Boolean> = navigateToDevices

    fun setShouldNavigateToDevices(navigate: Boolean) {
        navigateToDevices.value = navigate
    }

    fun observeDrawersStatus(): LiveData<Boolean> = drawersStatus

    fun closeDrawers(close: Boolean) {
        drawersStatus.value = close
    }

    fun observeNavigationFabsClicks(): LiveData<Int?> = navigationFabsClicks

    fun setOnNavigationButtonClick(viewId: Int) {
        navigationFabsClicks.value = viewId
    }

    fun fetchGeofences() = repository.fetchGeofences()

    fun fetchDevices() = repository.fetchDevices()

    fun fetchUserPois() = repository.fetchUserPois()

    fun getMapType(): LiveData<Int> = repository.mapType

    fun setMapType(type: Int) = repository.setMapType(type)

    fun updateUtilitiesSelections(item: SelectableTypeImage) = repository.updateUtilitiesSelections(item)

    fun observeTailStatus(): LiveData<Boolean> = repository.tailsStatus()

    /**
     * Returns the same repository LiveData as observeTailStatus.
     */
    fun tailsStatus(): LiveData<Boolean> = repository.tailsStatus()

    fun observePoisStatus(): LiveData<Boolean> = repository.poisStatus()

    fun observePoisList(): LiveData<List<MapIcon>?> = repository.pois

    fun geofences(): LiveData<List<Geofence>> = repository.geofences

    fun geofencesStatus(): LiveData<Boolean> = repository.geofencesStatus()

    fun errorMessage(): LiveData<String> = repository.errorMessage

    fun getDevicesCallResult(): LiveData<MutableList<DevicesCallResult>> = devicesCallResult

    fun observeDevicesListForMarkers(): LiveData<List<Device>> = repository.devicesMarkers

    fun setDevicesMarkersList(list: MutableList<Device>) = repository.setDevicesMarkersList(list)

    /** The group the save/edit group dialog opens with. */
    fun setDevicesCallResultForSaveEdit(item: DevicesCallResult) {
        devicesCallResultForSaveEdit.value = item
    }

    fun getSelectedGroup(): LiveData<DevicesCallResult> = selectedGroupData

    fun getStopDuration(): LiveData<String> = repository.stopDuration

    fun getAddress(): LiveData<String> = repository.address
}
