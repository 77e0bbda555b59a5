/*
 * Holds the flattened device list for the groups screen and hands group actions to
 * DevicesGroupsRepository, which fills and marks that list. The repository keeps a reference back
 * to this view model and writes to it directly. So allDevices is the very list object the
 * repository changes, not a copy.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.repositorys.DevicesGroupsRepository
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DevicesGroupsViewModel : ViewModel() {
    private val devicesList = mutableListOf<Device>()
    val allDevices: MutableList<Device>
        get() = devicesList

    private val onMoreClickDevices = MutableLiveData<DevicesCallResult>()
    val onMoreGroupClickResult: MutableLiveData<DevicesCallResult>
        get() = onMoreClickDevices

    private val devicesGroupsRepository = DevicesGroupsRepository(this)

    fun saveAllDevices(groups: MutableList<DevicesCallResult>?) {
        devicesGroupsRepository.saveAllDevices(groups)
    }

    /**
     * Clears the selected flag on the stored devices themselves and returns that same list.
     */
    fun getAllDevicesDeselected(): MutableList<Device> {
        return devicesGroupsRepository.getAllDevicesDeselected(devicesList)
    }

    fun setOnGroupMoreClickAction(moreClickItem: DevicesCallResult) {
        devicesGroupsRepository.setOnGroupMoreClickAction(moreClickItem)
    }

    fun saveData(moreClickItem: DevicesCallResult?) {
        // Setting value needs the main thread, which is why the repository calls this inside
        // uiThread.
        onMoreClickDevices.value = moreClickItem
    }



}
