/*
 * Sends a device group's selected device IDs to the server, either updating an existing group or
 * creating a new one, and reports the outcome to the dialog's view model. Both save paths read the
 * selected IDs from the view model's lastSavedList and refuse the request when more than 150 are
 * selected. Otherwise they enqueue an asynchronous call whose callbacks feed one shared response
 * handler. Only a status of 1 sets the recall flag; every other outcome becomes an error message
 * on the view model. The view model owns the device list; this class only clears, refills and
 * reads it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.SaveEditDevicesGroupsFragmentDialogViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.PutDevicesGroupResponse
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddEditGroupRepository(val viewModel: SaveEditDevicesGroupsFragmentDialogViewModel) {


    /**
     * Targets the existing group by groupId; nothing is sent when the selection is over the limit.
     */
    fun updateGroup() {
        val ids = viewModel.getLastSavedListIDS()

        // With 151 selected IDs the call stops here with an error; exactly 150 still goes through.
        if (ids.size > 150) {
            viewModel.notifyViewAboutError("Group can have less that 150 devices")
            return
        }

        val putGroup = NetworkingManager().updateGroup(
            viewModel.groupId,
            viewModel.groupTitle,
            ids
        )

        putGroup.enqueue(object : Callback<PutDevicesGroupResponse> {
            override fun onFailure(call: Call<PutDevicesGroupResponse>, t: Throwable) {
                // The throwable's localized message can be null, and it is passed on as is.
                viewModel.notifyViewAboutError(t.localizedMessage)

            }

            override fun onResponse(
                call: Call<PutDevicesGroupResponse>,
                response: Response<PutDevicesGroupResponse>
            ) {
                handleResponse(response)
            }

        })
    }

    /**
     * Same flow as updateGroup, but the request carries only the title and the IDs, with no group
     * ID.
     */
    fun createGroup() {
        val ids = viewModel.getLastSavedListIDS()

        if (ids.size > 150) {
            viewModel.notifyViewAboutError("Group can have less that 150 devices")
            return
        }

        val call = NetworkingManager().createGroup(
            viewModel.groupTitle,
            ids
        )

        call.enqueue(object : Callback<PutDevicesGroupResponse> {
            override fun onFailure(call: Call<PutDevicesGroupResponse>, t: Throwable) {
                viewModel.notifyViewAboutError(t.localizedMessage)
            }

            override fun onResponse(
                call: Call<PutDevicesGroupResponse>,
                response: Response<PutDevicesGroupResponse>
            ) {
                handleResponse(response)
            }

        })

    }

    /**
     * Success needs an HTTP success code, a non-null body and status 1. A body with another
     * status, an empty body and a failed response each map to their own error string. When the
     * server sends an error body, NetworkingHelper turns it into the message.
     */
    private fun handleResponse(response: Response<PutDevicesGroupResponse>) {
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                if (body.status == 1) {
                    viewModel.setDevicesRecallStatus(true)
                } else {
                    viewModel.notifyViewAboutError("status_zero")
                }
            } else {
                viewModel.notifyViewAboutError("response_null")
            }
        } else {
            val errorBody: ResponseBody? = response.errorBody()
            if (errorBody != null) {
                viewModel.notifyViewAboutError(NetworkingHelper.handleErrorBody(errorBody))
            } else {
                viewModel.notifyViewAboutError("response_error_no_message")
            }
        }
    }


    /**
     * Keeps only devices flagged selected, in list order; for example, devices 4, 7 and 9 with 7
     * and 9 selected give [7, 9].
     */
    fun getLastSavedListIds(): ArrayList<Int> {
        val ids = arrayListOf<Int>()
        viewModel.lastSavedList.forEach { device ->
            if (device.selected) ids.add(device.id)
        }
        return ids
    }

    fun setLastSavedList(copy: MutableList<Device>) {
        // The list is refilled on the calling (main) thread, where the save reads it, so it holds
        // the copy when this returns. Each copy holds every page shown so far.
        viewModel.lastSavedList.clear()
        viewModel.lastSavedList.addAll(copy)
    }

}
