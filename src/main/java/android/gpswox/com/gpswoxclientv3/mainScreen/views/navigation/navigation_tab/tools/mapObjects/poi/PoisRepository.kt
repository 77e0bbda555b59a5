/*
 * Sends each POI request through the shared fetch helper, with a new NetworkingManager for every
 * call. A loaded list goes to setUserPois. A finished create, update or delete goes to
 * updateAfterPoiOperation, which reloads the list and closes the sheet. Every failure message is
 * written to the view model's globalActivityError.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.gpswox.com.gpswoxclientv3.utils.networking.fetch
import retrofit2.Call

/** Sends the POI API calls; failures end in the view model's error message. */
class PoisRepository(private val viewModel: PoisSharedViewModel, private val app: Application) {
    fun fetchUserPois() = enqueue(NetworkingManager().getUserPois()) { viewModel.setUserPois(it.items) }

    fun changeActiveStatus(poi: MapIcon) =
        enqueue(NetworkingManager().changePoiActiveStatus(poi.id, poi.active == "1")) {}

    fun createPoi(poi: MapIcon) = enqueue(NetworkingManager().createNewPoi(
        poi.name, poi.description, poi.mapIconId.toInt(), poi.coordinates)) { viewModel.updateAfterPoiOperation() }

    fun updatePoi(poi: MapIcon) = enqueue(NetworkingManager().updatePoi(
        poi.id, poi.name, poi.description, poi.mapIconId.toInt(), poi.coordinates)) { viewModel.updateAfterPoiOperation() }

    fun deletePoi(poi: MapIcon) = enqueue(NetworkingManager().deletePoi(poi.id)) { viewModel.updateAfterPoiOperation() }

    /**
     * Every call shares this one error route, so a failed request of any kind ends up as the view
     * model's error message.
     */
    private fun <T> enqueue(call: Call<T>, onSuccess: (T) -> Unit) =
        call.fetch(app, { viewModel.globalActivityError = it }, onSuccess)
}
