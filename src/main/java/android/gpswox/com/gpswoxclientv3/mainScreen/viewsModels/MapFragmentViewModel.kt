/*
 * Keeps what the map fragment has drawn, so it lasts as long as the view model. Markers and
 * geofence shapes are plain lists that the fragment fills and reads. Labelled geofences go through
 * LiveData, so setting them triggers drawing.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels

import android.gpswox.com.gpswoxclientv3.models.geofences.FinalGeofence
import android.gpswox.com.gpswoxclientv3.models.geofences.GeofenceWithText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.Marker

/** What MapFragment has drawn: POI markers and geofences (built once per map, then only shown or hidden). */
class MapFragmentViewModel : ViewModel() {
    var poisMarkersList: MutableList<Marker> = mutableListOf()
    var geofencesFinalList: MutableList<FinalGeofence>? = null
    private val geofencesWithText = MutableLiveData<List<GeofenceWithText>>()

    /** Setting it hands the list to getGeofencesWithText's observers, which draw it. */
    var geofencesWithTextList: List<GeofenceWithText> = listOf()
        set(value) {
            // The field is set before the LiveData, so the property already returns the new list
            // when active observers run inside setValue.
            field = value
            geofencesWithText.value = value
        }

    fun getGeofencesWithText(): LiveData<List<GeofenceWithText>> = geofencesWithText
}
