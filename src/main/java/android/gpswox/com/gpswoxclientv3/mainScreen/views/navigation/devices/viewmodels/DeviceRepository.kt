/*
 * Sends a device's active flag to the server and passes either the device or an error message to
 * DevicesViewModel.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Sends the device's (already toggled) active flag and reports the outcome to the view model. */
class DeviceRepository(private val viewModel: DevicesViewModel) {

    fun changeDeviceActiveStatus(device: Device) {
        // A device without device_data sends 0.
        NetworkingManager().changeDeviceActiveStatus(device.id, device.device_data?.active ?: 0)
            .enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    // On success the same device object goes back to the view model; a failed
                    // status turns the error body into text, with a fixed text when there is no
                    // body.
                    if (response.isSuccessful) viewModel.setSuccessInfo(device)
                    else viewModel.setErrorMessage(response.errorBody()?.let { NetworkingHelper.handleErrorBody(it) } ?: "response_error_no_message")
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    // A failure without a message falls back to a fixed text.
                    viewModel.setErrorMessage(t.localizedMessage ?: "response_just_error")
                }
            })
    }
}
