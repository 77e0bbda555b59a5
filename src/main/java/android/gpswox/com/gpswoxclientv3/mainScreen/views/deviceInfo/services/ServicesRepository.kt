/*
 * Runs the network calls for the device services screen and feeds their outcome into
 * ServicesViewModel. Each method enqueues an asynchronous Retrofit call built by
 * NetworkingManager. The callback then either hands data to the view model or calls setGlobalError
 * with the best message it can find. Callers therefore get results only through the view model,
 * never through a return value.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.gpswox.com.gpswoxclientv3.models.services.ServicesResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServicesRepository(private val app: Application, private val viewModel: ServicesViewModel) {

    fun fetchServices(deviceId: Int) {
        NetworkingManager.invoke().getServicesByDevice(deviceId).enqueue(object :
            Callback<ServicesResponse> {
            // Transport failure: the throwable's localized message, or the generic string resource
            // when it has none.
            override fun onFailure(call: Call<ServicesResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<ServicesResponse>,
                response: Response<ServicesResponse>
            ) {
                // A 2xx with a body delivers body.data; a 2xx without a body reports the HTTP
                // status message instead.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        viewModel.setServices(body.data)
                    } else {
                        viewModel.setGlobalError(response.message())
                    }
                } else {
                    // Non-2xx response: the message NetworkingHelper parses from the error body,
                    // otherwise the generic string.
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }

    fun deleteService(selectedService: Data) {
        NetworkingManager.invoke().deleteServiceFromServer(selectedService.id).enqueue(object : Callback<SuccessResponse>{
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                viewModel.setGlobalError(t.localizedMessage ?: app.getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<SuccessResponse>,
                response: Response<SuccessResponse>
            ) {
                // Error handling mirrors fetchServices; success only needs a non-null
                // SuccessResponse body, whose fields are not checked.
                if (response.isSuccessful){
                    val body = response.body()
                    if (body != null){
                        // Hands the deleted item to updateListAfterDelete instead of fetching the
                        // list again.
                        viewModel.updateListAfterDelete(selectedService)
                    }else{
                        viewModel.setGlobalError(response.message())
                    }
                }else{
                    if (response.errorBody() != null){
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    }else{
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }

}
