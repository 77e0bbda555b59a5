/*
 * Fetches one page of a device's events through an enqueued call and pushes the outcome into the
 * owning DeviceEventsViewModel. A successful response with a body reports the last page number and
 * then the page's events; every other outcome becomes an error message. The repository holds no
 * state, so paging and the loading flag live in the view model.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.viewmodelRepository

import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeviceEventsRepository(val viewModel: DeviceEventsViewModel) {

    fun fetchDeviceEvents(page: Int, id: Int) {
        NetworkingManager.invoke()
                .getDeviceEvents(page, id)
                .enqueue(object : Callback<NotificationsResult> {
                    override fun onResponse(call: Call<NotificationsResult>, response: Response<NotificationsResult>) {
                        if (response.isSuccessful && response.body() != null) {
                            val okresponse = response.body()!!
                            // The last page is set first so the paging bound is current before the
                            // events arrive and nextPage advances.
                            viewModel.setLastPage(okresponse.notificationsData?.last_page!!)
                            viewModel.setDeviceEventsList(okresponse.notificationsData.eventsList)
                        } else {
                            if (response.errorBody() != null)
                                viewModel.setErrorMessage(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                            else
                                viewModel.setErrorMessage("response_just_error")
                        }
                    }

                    override fun onFailure(call: Call<NotificationsResult>, t: Throwable) {

                        // Without a localized message nothing is reported, and isLoading keeps its
                        // value.
                        t.localizedMessage?.let {
                            viewModel.setErrorMessage(it)
                        }
                    }
                })
    }

}
