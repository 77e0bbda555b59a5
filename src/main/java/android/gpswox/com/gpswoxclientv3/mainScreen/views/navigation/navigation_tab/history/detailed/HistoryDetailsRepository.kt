/*
 * Performs the two Retrofit requests behind the history detail screen: the whole history for an
 * interval, and history messages page by page. Each request turns DeviceHistoryData into a map
 * with Jackson, enqueues the call asynchronously and reports back to the owning view model.
 * Success data goes to the view model's setters. Failures become an error string: the throwable's
 * message, the parsed error body, or a generic fallback. Paging state lives in two counters that
 * change only on a successful messages response.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.models.history.HistoryResponse
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.HistoryMessagesResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.util.Log
import com.fasterxml.jackson.databind.ObjectMapper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HistoryDetailsRepository(private val viewModel: HistoryDetailsViewModel, private val app: Application) {
    /**
     * historyMessagesPage is the next page to ask for and lastHistoryMessagePage the last page
     * reported by the server. Both start at 1, so the first call always runs.
     */
    private var historyMessagesPage = 1
    private var lastHistoryMessagePage = 1

    fun getDeviceHistory(data: HistorySelectActivity.DeviceHistoryData) {
        // Jackson's convertValue copies the data object's properties into a map, which is passed
        // to getDeviceHistory.
        val map = ObjectMapper().convertValue(data, Map::class.java).toMap() as Map<String, Any>
        Log.e("maped", map.toString())
        NetworkingManager().getDeviceHistory(map).enqueue(object : Callback<HistoryResponse> {
            override fun onFailure(call: Call<HistoryResponse>, t: Throwable) {
                // A network or conversion failure without a localized message falls back to the
                // errorHappened string.
                viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(call: Call<HistoryResponse>, response: Response<HistoryResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    val parsed = response.body()!!
                    // An empty item list sends a plain message rather than "NULL", so the activity
                    // shows a toast and stays open.
                    if (parsed.items.size > 0) {
                        viewModel.prepareIncomingData(parsed)
                    } else {
                        viewModel.setGlobalActivityError("No history for this interval...")
                    }
                } else if (response.errorBody() != null) {
                    // A non-successful response with an error body is turned into text by
                    // NetworkingHelper.
                    viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                }
            }

        })
    }

    fun fetchHistoryMessages(deviceData: HistorySelectActivity.DeviceHistoryData) {
        // Stops asking once the next page passes the last one. With lastPage 3, pages 1 to 3 load
        // and later calls ask nothing.
        if (lastHistoryMessagePage >= historyMessagesPage) {
            // A mutable copy of the same property map used for the full history; the page number
            // is passed separately.
            val map = ObjectMapper().convertValue(deviceData, Map::class.java).toMutableMap() as MutableMap<String, Any>
            Log.e("maped", map.toString())
            NetworkingManager().getDeviceHistoryMessages(map, historyMessagesPage).enqueue(object : Callback<HistoryMessagesResponse> {
                override fun onFailure(call: Call<HistoryMessagesResponse>, t: Throwable) {
                    viewModel.setGlobalActivityError(t.localizedMessage ?: app.getString(R.string.errorHappened))
                }

                override fun onResponse(call: Call<HistoryMessagesResponse>, response: Response<HistoryMessagesResponse>) {
                    if (response.isSuccessful && response.body() != null) {
                        val parsed = response.body()!!
                        // The counters move only here. A failed call leaves historyMessagesPage
                        // unchanged, so the next call asks for the same page again. For example, a
                        // page 1 reply with lastPage 3 sets the last page to 3 and the next page
                        // to 2.
                        lastHistoryMessagePage = parsed.messages.lastPage
                        historyMessagesPage += 1
                        if (parsed.messages.total > 0) {
                            viewModel.setHistoryMessagesDataList(parsed.messages.data)
                        } else {
                            // A zero total sends "NULL", which HistoryDetailsActivity treats as a
                            // signal to finish instead of showing a toast.
                            viewModel.setGlobalActivityError("NULL")

                        }

                    } else if (response.errorBody() != null) {
                        viewModel.setGlobalActivityError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalActivityError(app.getString(R.string.errorHappened))
                    }
                }

            })
        } else {
            // Past the last page: the unchanged list goes out again, which ends the loading state.
            viewModel.setHistoryMessagesDataList(listOf())
        }

    }

}
