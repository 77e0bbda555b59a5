/*
 * Shares geofence state between geofence screens through LiveData holders for the list, the
 * selected item, error text and a dismiss flag, and passes network work to a repository that gets
 * this view model. Selecting a geofence copies its fields into one reused save object.
 * saveGeofence creates or updates from that object, and deleteGeofence deletes it. The updateAfter
 * methods then patch the cached list, keep it newest-first by update time, and raise the dismiss
 * flag.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GeofencingSharedViewModel(app: Application): AndroidViewModel(app) {
    private val repo = GeofencingRepository(this, app)

    private val errorMessage = MutableLiveData<String>()
    /**
     * Starts false in init; set true after each list update following a save or delete, and never
     * reset here.
     */
    val updateCreateDismissNeeded = MutableLiveData<Boolean>()
    private val geofences = MutableLiveData<List<Geofence>>()
    private val selectedGeofence = MutableLiveData<Geofence>()
    /**
     * One object reused for every create, update and delete; a null selection leaves its previous
     * fields in place.
     */
    var geofenceForSave = Geofence()

    init {
        updateCreateDismissNeeded.value = false
    }

    fun fetchGeofences() {
        repo.fetchGeofences()
    }

    //OBSERVERS
    fun setGlobalActivityError(message: String) {
        errorMessage.value = message
    }
    fun observeGlobalActivityError(): MutableLiveData<String> {
        return errorMessage
    }

    fun setGeofences(geof: List<Geofence>) {
        geofences.value = geof
    }

    fun observeGeofences(): MutableLiveData<List<Geofence>> {
        return geofences
    }

    fun changeGeofenceActiveStatus(onActiveChangedItem: Geofence) {
        repo.changeGeofenceActiveStatus(onActiveChangedItem)
    }

    fun setSelectedGeofence(selected: Geofence?) {
        selectedGeofence.value = selected
        // Only a non-null selection is copied into the save object.
        selected?.let { addToSaveObject(it) }
    }

    private fun addToSaveObject(selected: Geofence) {
        geofenceForSave.name = selected.name
        geofenceForSave.active = selected.active
        geofenceForSave.id = selected.id
        // The parsed coordinates are written back as JSON text; a geofence without them (a radius
        // one) keeps none.
        geofenceForSave.coordinates = selected.coordinates?.let { Gson().toJson(LocationHelper.parseCoordinatesJson(it)) }
        geofenceForSave.createdAt = selected.createdAt
        geofenceForSave.groupId = selected.groupId
        geofenceForSave.polygonColor = selected.polygonColor
        geofenceForSave.radius = selected.radius
        geofenceForSave.type = selected.type
        geofenceForSave.updatedAt = selected.updatedAt
        geofenceForSave.userId = selected.userId
    }

    fun observeSelectedGeofence(): MutableLiveData<Geofence> {
        return selectedGeofence
    }

    fun saveGeofence() {

        // A missing or zero id means the geofence is new: id 0 goes to create, id 5 goes to
        // update.
        if (geofenceForSave.id == null || geofenceForSave.id == 0) {
            repo.createNewGeofence(geofenceForSave)
        }else {
            repo.updateGeofence(geofenceForSave)
        }
    }

    fun updateAfterGeofenceOperation(geof: Geofence) {
        val calendar: Calendar = Calendar.getInstance()
        val date = calendar.time
        // The fixed-width pattern makes plain string order match time order, which the descending
        // sort below relies on.
        val formattedDate: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
        geof.updatedAt = formattedDate
        val geofList = geofences.value?.toMutableList()

        // Removing any entry with the same id before adding means an edited geofence replaces its
        // old copy, while a new one is simply appended.
        geofList?.firstOrNull { it.id == geof.id }?.let { geofList.remove(it) }
        geofList?.add(geof)

        // If the list was never loaded, nothing is published and the dismiss flag stays unchanged.
        geofList?.let { list ->
            geofences.value = list.sortedByDescending { it.updatedAt }
            updateCreateDismissNeeded.value = true
        }
    }

    fun deleteGeofence() {
        // Deletion needs an id; without one the call does nothing.
        if (geofenceForSave.id != null) {
            repo.deleteGeofence(geofenceForSave)
        }
    }

    fun updateAfterDelete(geof: Geofence) {
        val geofList = geofences.value?.toMutableList()
        val itemToRemove = geofList?.firstOrNull { it.id == geof.id }

        if (geofList != null && itemToRemove != null) {
            geofList.remove(itemToRemove)
        }

        // Unlike the save path, this republishes even when no list exists, and the dismiss flag is
        // always raised.
        geofences.value = geofList?.sortedByDescending { it.updatedAt }
        updateCreateDismissNeeded.value = true
    }


}
