/*
 * Sends add and edit device forms to the server and reports the outcome to AddEditSharedViewModel
 * through setCallResult. Constructing it also requests the add-device data and stores the answer
 * in the local database, so every new repository sends that request once.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.Local.LocalMapActivityData
import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddEditDeviceRepository(private val app: Application, private val viewModel: AddEditSharedViewModel) {

    // The icon picker reads the icons and colours of add_device_data from the database.
    init {
        // Id 0 asks for the data of a new device; a failed request or an empty body stores
        // nothing.
        NetworkingManager().editCreateDeviceData(0).enqueue(object : Callback<EditDeviceResponse> {
            override fun onResponse(call: Call<EditDeviceResponse>, response: Response<EditDeviceResponse>) {
                response.body()?.let { LocalMapActivityData(app).saveEditDeviceResponse(it) }
            }

            override fun onFailure(call: Call<EditDeviceResponse>, t: Throwable) {}
        })
    }

    /** A null id creates the device. */
    fun saveDevice(id: Int?, info: MutableMap<String, Any>) {
        // Both calls answer with no body, so only the HTTP status decides success.
        val call = if (id == null) NetworkingManager().createDevice(info) else NetworkingManager().editDevice(id, info)
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // setCallResult uses setValue, which needs the main thread; Retrofit's Android
                // callbacks run there.
                if (response.isSuccessful) viewModel.setCallResult(true, null)
                else viewModel.setCallResult(false, NetworkingHelper.handleErrorBody(app, response.errorBody()))
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                // A failure without a message is reported as an empty string rather than null.
                viewModel.setCallResult(false, t.localizedMessage ?: "")
            }
        })
    }
}
