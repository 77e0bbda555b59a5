/*
 * Holds the state shared by the activity and both tool fragments: the shown point, the ruler's
 * markers in tap order, and the ruler's distance as text. Markers are added one at a time, and
 * from the second marker on, every addition publishes a new distance. clearMarkers removes the
 * markers from the map and publishes null, which tells observers the ruler is empty.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapUtilities

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

class MapUtilitiesSharedViewModel : ViewModel() {
    private val showPoint = MutableLiveData<LatLng>()
    private val distance = MutableLiveData<String>()
    /**
     * Holds live map markers in placement order; the order matters because the distance uses the
     * first and the last entries.
     */
    private val markersList = mutableListOf<Marker>()

    fun setShowPointCoordinates(position: LatLng?) {
        showPoint.value = position
    }

    fun observeShowPointValue(): MutableLiveData<LatLng> {
        return showPoint
    }

    fun submitMarkerForRuler(marker: Marker) {
        markersList.add(marker)
        // With taps A, B, C the distance is A–B after B, then A–C after C; B no longer affects the
        // result.
        if (markersList.size >= 2) calculateDistanceAndSetValue(markersList)
    }

    // Straight-line distance between the first and the last placed marker
    private fun calculateDistanceAndSetValue(markersList: List<Marker>) {
        val latLngList = markersList.map { it.position }
        val location1 = Location("")
        val location2 = Location("")
        location1.latitude = latLngList.first().latitude
        location1.longitude = latLngList.first().longitude
        location2.latitude = latLngList.last().latitude
        location2.longitude = latLngList.last().longitude
        // distanceTo gives metres as a Float, so the text reads like "1234.5 meters".
        val calculatedDistance = location1.distanceTo(location2)
        setDistance("${calculatedDistance} meters")
    }

    private fun setDistance(dist: String?) {
        distance.value = dist
    }

    fun observeDistance(): MutableLiveData<String> {
        return distance
    }

    fun clearMarkers() {
        // Each marker is taken off the map before the list is emptied; clearing the list alone
        // would leave them drawn.
        markersList.map {
            it.remove()
        }
        markersList.clear()
        // Null is the reset signal; RulerFragment shows its prompt for it.
        setDistance(null)
    }
}
