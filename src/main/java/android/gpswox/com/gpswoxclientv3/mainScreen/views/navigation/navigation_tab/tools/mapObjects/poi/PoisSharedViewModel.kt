/*
 * Keeps the POI list, the selected POI and the POI being edited. Saves and deletes go through
 * PoisRepository, which calls back into setUserPois, updateAfterPoiOperation and
 * globalActivityError. All LiveData here are set with setValue, so those callbacks must arrive on
 * the main thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/** Shared by the POI list and its add/edit sheet; the repository reports back through it. */
class PoisSharedViewModel(app: Application) : AndroidViewModel(app) {
    private val repo = PoisRepository(this, app)
    private val errorMessage = MutableLiveData<String>()
    private val userPois = MutableLiveData<List<MapIcon>>()
    private val selectedItem = MutableLiveData<MapIcon?>()
    /**
     * Set to true after each save or delete. Nothing here sets it back to false.
     */
    val dismissNeeded = MutableLiveData(false)

    /** The POI the sheet edits; a new one has id 0. */
    var savingObject = MapIcon()

    var selectedPoi: MapIcon?
        get() = selectedItem.value
        /**
         * The JvmName keeps this setter apart from setSelectedPoi(MapIcon) below, since both would
         * share one JVM signature.
         */
        @JvmName("clearSelectedPoi") set(value) { selectedItem.value = value }

    /** Written by the sheet; each value is shown by the list screen. */
    var globalActivityError = ""
        set(value) { field = value; errorMessage.value = value }

    fun fetchUserPois() = repo.fetchUserPois()

    fun setUserPois(pois: List<MapIcon>) {
        userPois.value = pois
        // An empty list is also reported through the error message as the literal "empty", which
        // observers receive like any other error.
        if (pois.isEmpty()) globalActivityError = "empty"
    }

    // A copy, so edits in the sheet leave the list item alone until saved.
    fun setSelectedPoi(poi: MapIcon) { selectedPoi = poi.copy() }

    fun changeActiveStatus(poi: MapIcon) = repo.changeActiveStatus(poi)

    /** Stores the picker's LatLng JSON in the server's form, {"lat":..,"lng":..}. */
    fun setSavingObjectLatLng(locationJson: String) {
        // A plain text replace. For example, {"latitude":1.0,"longitude":2.0} becomes
        // {"lat":1.0,"lng":2.0}; any other occurrence of those words is replaced too.
        savingObject.coordinates = locationJson.replace("latitude", "lat").replace("longitude", "lng")
    }

    /**
     * Id 0 marks an unsaved POI, so it is created; any other id updates the existing POI.
     */
    fun savePoi() = if (savingObject.id == 0) repo.createPoi(savingObject) else repo.updatePoi(savingObject)

    fun deletePoi() = repo.deletePoi(savingObject)

    /** After a save or delete: reload the list as the server has it and close the sheet. */
    fun updateAfterPoiOperation() {
        fetchUserPois()
        dismissNeeded.value = true
    }

    fun observeGlobalErrorMessage(): MutableLiveData<String> = errorMessage
    fun observeUserPoisList(): MutableLiveData<List<MapIcon>> = userPois
    fun observeSelectedItem(): MutableLiveData<MapIcon?> = selectedItem
}
