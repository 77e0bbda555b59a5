/*
 * Issues three asynchronous Retrofit requests through NetworkingManager and feeds each result back
 * into the view model passed in, which owns all state. Every callback sorts outcomes the same way.
 * A transport failure gives the throwable's message or a fallback string. A successful response
 * with no body gives the HTTP status message. An unsuccessful response gives the parsed error body
 * when present, else the fallback. Nothing is returned to callers, so outcomes are only visible by
 * observing the view model.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SuccessResponse
import android.gpswox.com.gpswoxclientv3.models.commands.smsCommands.SmsTemplatesResponse
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the view model it reports to and uses the application only for string resources.
 */
class SmsCommandsRepository(private val viewModel: SmsCommandsViewModel, private val app: Application) {
    fun getDevicesList() {
        NetworkingManager.invoke().getDevices().enqueue(object : Callback<List<DevicesCallResult>> {
            override fun onFailure(call: Call<List<DevicesCallResult>>, t: Throwable) {
                // localizedMessage can be null, in which case the generic resource string is shown
                // instead.
                val message = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalError(message)
            }

            override fun onResponse(call: Call<List<DevicesCallResult>>, response: Response<List<DevicesCallResult>>) {
                if (response.isSuccessful) {
                    val groups = response.body()
                    if (groups != null) {
                        val allDevices = ArrayList<Device>()
                        // The server returns devices in groups; this flattens them in order, so
                        // groups [d1, d2] and [d3] give [d1, d2, d3].
                        groups.map { it.items }.forEach {
                            allDevices.addAll(it)
                        }

                        viewModel.setDevicesList(allDevices)
                    } else {
                        // A successful status with an empty body is treated as an error, using the
                        // HTTP reason phrase.
                        viewModel.setGlobalError(response.message())
                    }
                } else {
                    if (response.errorBody() != null) {
                        // The error body is read only when present, and the String that
                        // handleErrorBody returns is shown as the error.
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }

    fun getTemplates() {
        NetworkingManager.invoke().getSmsTemplates(1).enqueue(object : Callback<SmsTemplatesResponse> {
            override fun onFailure(call: Call<SmsTemplatesResponse>, t: Throwable) {
                val message = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalError(message)
            }

            override fun onResponse(call: Call<SmsTemplatesResponse>, response: Response<SmsTemplatesResponse>) {
                if (response.isSuccessful) {
                    val callBody = response.body()
                    if (callBody != null) {
                        // Only the data list nested under items.userSmsTemplates reaches the view
                        // model, which then adds its placeholder entry.
                        val allItems = callBody.items.userSmsTemplates.data
                        viewModel.setSmsTemplates(allItems)
                    } else {
                        viewModel.setGlobalError(response.message())
                    }
                } else {
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }

    fun sendSmsCommand(selectedDevicesIds: ArrayList<Int>, message: String) {
        // The message and the device ids go in one request. The view model only calls this with a
        // non-empty message and at least one id.
        NetworkingManager.invoke().sendSmsCommand(message, selectedDevicesIds).enqueue(object : Callback<SuccessResponse> {
            override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                val message = t.localizedMessage ?: app.getString(R.string.errorHappened)
                viewModel.setGlobalError(message)
            }

            override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                if (response.isSuccessful) {
                    val callBody = response.body()
                    if (callBody != null) {
                        // The raw status is passed on; the view model decides which value means
                        // success.
                        viewModel.setSendStatus(callBody.status)
                    } else {
                        viewModel.setGlobalError(response.message())
                    }
                } else {
                    if (response.errorBody() != null) {
                        viewModel.setGlobalError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                    } else {
                        viewModel.setGlobalError(app.getString(R.string.errorHappened))
                    }
                }
            }
        })
    }
}
