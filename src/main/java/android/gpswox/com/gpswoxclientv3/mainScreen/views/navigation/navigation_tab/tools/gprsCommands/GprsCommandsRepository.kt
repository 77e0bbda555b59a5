/*
 * Loads command data and device command lists from the server, and sends GPRS commands, passing
 * each outcome to the owning GprsCommandsViewModel. Each method creates a new NetworkingManager
 * and enqueues an asynchronous Retrofit call. When the call completes, the callback passes either
 * the parsed body to a view model setter or an error string to setGlobalError. The methods share
 * no state apart from the view model and the application, so callers can use them in any order.
 * Results arrive later through the callbacks, not as return values.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendGprsCommandResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GprsCommandsRepository(
    private val viewModel: GprsCommandsViewModel,
    private val app: Application
) {

    fun getData() {

        NetworkingManager().getSendCommandData().enqueue(object : Callback<SendCommandDataResponse> {
            override fun onResponse(
                call: Call<SendCommandDataResponse>,
                response: Response<SendCommandDataResponse>
            ) {
                // A 2xx response with a null body still counts as an error, and the HTTP status
                // message is reported.
                if (response.isSuccessful){
                    if (response.body() != null){
                        viewModel.setSendCommandData(response.body()!!)
                    }else{
                        viewModel.setGlobalError(response.message())
                    }
                }else if (response.errorBody() != null){
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                }else{
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

            override fun onFailure(call: Call<SendCommandDataResponse>, t: Throwable) {
                // Network and conversion failures end up here. localizedMessage can be null, so
                // the generic string fills the gap.
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    fun getDeviceCommands(id: String) {
        // The id must be numeric text: "abc" makes Integer.parseInt throw NumberFormatException
        // before any request is enqueued. The literal "gprs" is passed along with the parsed id.
        NetworkingManager().getDeviceCommands(Integer.parseInt(id), "gprs").enqueue(object : Callback<List<DeviceCommandsResponse>> {
            override fun onResponse(call: Call<List<DeviceCommandsResponse>>, response: Response<List<DeviceCommandsResponse>>) {
                if (response.isSuccessful) {
                    val list = response.body()
                    if (list != null) {
                        viewModel.setDeviceCommands(list)
                    } else {
                        viewModel.setGlobalError(response.message())
                    }
                } else if (response.errorBody() != null) {
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else {
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

            override fun onFailure(call: Call<List<DeviceCommandsResponse>>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })
    }

    fun sendCommand(
        selectedDeviceId: Int,
        selectedCommandType: String,
        parametersMap: Map<String, Any>?
    ) {

        NetworkingManager().sendGprsCommand(selectedDeviceId, selectedCommandType, parametersMap).enqueue(object : Callback<SendGprsCommandResponse> {
            override fun onResponse(call: Call<SendGprsCommandResponse>, response: Response<SendGprsCommandResponse>) {
                if (response.isSuccessful){
                    // A successful body is checked in order: first a non-null error list, then a
                    // non-null message. Each return leaves onResponse early, so setSuccessMessage
                    // is skipped in both cases.
                    response.body()?.let { body ->
                        body.error?.let {
                            // joinToString uses its default ", " separator, so ["a", "b"] is
                            // reported as "a, b".
                            viewModel.setGlobalError(it.joinToString { errorLine -> errorLine })
                            return
                        }
                        // Any message in a successful body is reported through setGlobalError, not
                        // as a success.
                        body.message?.let {
                            viewModel.setGlobalError(it)
                            return
                        }
                        viewModel.setSuccessMessage(true)
                    } ?: run {
                        viewModel.setSuccessMessage(true)
                    }

                }else if (response.errorBody() != null){
                    viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                }else{
                    viewModel.setGlobalError(app.getString(R.string.errorHappened))
                }
            }

            override fun onFailure(call: Call<SendGprsCommandResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }
        })

    }
}
