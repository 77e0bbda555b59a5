/*
 * Drives the GPRS command form. GprsCommandsRepository loads the device and command lists and
 * reports results back through the set methods, which screens observe as LiveData. The user first
 * picks a device through getSelectedDeviceCommands, which remembers its id and loads that device's
 * commands. The user then picks a command type, and sendCommand needs both choices. The set
 * methods use setValue, so the repository must call them on the main thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands

import android.app.Application
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.SendCommandDataResponse
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class GprsCommandsViewModel(app: Application) : AndroidViewModel(app) {
    private val repo = GprsCommandsRepository(this, app)
    private val errorMessage = MutableLiveData<String>()
    private val successStatus = MutableLiveData<Boolean>()
    private val commandsData = MutableLiveData<SendCommandDataResponse>()
    private val deviceCommands = MutableLiveData<MutableList<DeviceCommandsResponse>>()
    /**
     * Set only by getSelectedDeviceCommands, and null until a device is picked.
     */
    private var selectedDeviceId: String? = null
    /**
     * Null until a command type is chosen; passing null clears the choice.
     */
    private var selectedCommandType: String? = null

    fun getData() = repo.getData()

    fun getSelectedDeviceCommands(deviceId: String) {
        selectedDeviceId = deviceId
        repo.getDeviceCommands(deviceId)
    }

    fun setSelectedCommandType(type: String?) {
        selectedCommandType = type
    }

    /** Null values (fields without a value) are left out, as the form post takes none. */
    fun sendCommand(data: MutableMap<String, Any?>) {
        // If no device is selected, nothing is sent and the matching string resource is shown as
        // the error. The same happens below when no command type is chosen.
        val deviceId = selectedDeviceId ?: return setGlobalError(getApplication<Application>().getString(R.string.selectDevices))
        val type = selectedCommandType ?: return setGlobalError(getApplication<Application>().getString(R.string.commands_select_command))
        // Drops entries whose value is null before sending. For example, {message="hi", port=null}
        // is sent as {message="hi"}.
        repo.sendCommand(deviceId.toInt(), type, data.mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
    }

    fun observeErrorMessage(): LiveData<String> = errorMessage
    fun observeSuccessStatus(): LiveData<Boolean> = successStatus
    fun observeCommandsData(): LiveData<SendCommandDataResponse> = commandsData
    fun observeDeviceCommands(): LiveData<MutableList<DeviceCommandsResponse>> = deviceCommands

    fun setSendCommandData(data: SendCommandDataResponse) {
        commandsData.value = data
    }

    fun setGlobalError(message: String) {
        errorMessage.value = message
    }

    fun setDeviceCommands(list: List<DeviceCommandsResponse>) {
        deviceCommands.value = list.toMutableList()
    }

    fun setSuccessMessage(success: Boolean) {
        successStatus.value = success
    }
}
