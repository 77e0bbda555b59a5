/*
 * Holds the screen's state as LiveData that the activity observes, while the repository it creates
 * with itself calls the setters when requests finish. The selected device ids are a plain list,
 * not observed. setSelectedDevices must therefore run before sendSmsCommand, or the send is
 * refused.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.smsCommand

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.commands.smsCommands.Data
import android.gpswox.com.gpswoxclientv3.models.devices.Device

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class SmsCommandsViewModel(app: Application) : AndroidViewModel(app) {
    val repo: SmsCommandsRepository = SmsCommandsRepository(this, app)
    private val errorMessageData = MutableLiveData<String>()
    private val successCall = MutableLiveData<Boolean>()

    private val devicesList = MutableLiveData<List<Device>>()
    private val smsTemplatesData = MutableLiveData<List<Data>>()

    private val selectedDevicesIds = ArrayList<Int>()

    fun getData() {
        repo.getDevicesList()
        repo.getTemplates()
    }

    fun sendSmsCommand(message: String) {
        // The message is checked first, so with an empty message and no devices only the
        // empty-message error is set.
        if (message.isNotEmpty()) {
            if (selectedDevicesIds.isNotEmpty()) {
                repo.sendSmsCommand(selectedDevicesIds, message)
            } else {
                setGlobalError("0 devices selected!")
            }
        } else {
            setGlobalError("Message is empty!")
        }
    }

    fun setGlobalError(errorMessage: String) {
        errorMessageData.value = errorMessage
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessageData
    }

    fun setDevicesList(allDevices: List<Device>) {
        devicesList.value = allDevices
    }

    fun observeDevicesList(): MutableLiveData<List<Device>> {
        return devicesList
    }

    fun setSmsTemplates(allItems: List<Data>) {
        val allItemsList: MutableList<Data> = allItems.toMutableList()
        // The placeholder is appended and the list reversed, so templates [A, B] become
        // [placeholder, B, A]. The placeholder comes first, and the activity shows it by default.
        allItemsList.add(Data("", "", "No Template", "", "", ""))
        allItemsList.reverse()

        smsTemplatesData.value = allItemsList
    }

    fun observeAllTemplates(): MutableLiveData<List<Data>> {
        return smsTemplatesData
    }

    fun setSelectedDevices(selectedDevices: List<Device>) {
        // Each call replaces the previous selection rather than adding to it.
        selectedDevicesIds.clear()
        selectedDevicesIds.addAll(selectedDevices.map { it.id })
    }

    fun setSendStatus(status: Int) {
        // Only status 1 counts as success; any other value posts false.
        successCall.value = status == 1
    }

    fun observeSuccessStatus(): MutableLiveData<Boolean> {
        return successCall
    }


}
