/*
 * Flattens the devices of every group into the view model's allDevices list. When a group's more
 * action is chosen, it marks which of those devices belong to that group. The marking runs on a
 * background thread through doAsync, and the result goes to the view model on the UI thread.
 * saveAllDevices must run first, because the marking only touches devices already in allDevices.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.repositorys

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.DevicesGroupsViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DevicesGroupsRepository(private val viewModel: DevicesGroupsViewModel) {


    fun saveAllDevices(groups: MutableList<DevicesCallResult>?) {
        val devicesList = mutableListOf<Device>()
        // A null groups list leaves allDevices empty, and a device listed in two groups is added
        // twice.
        groups?.forEach { result ->
            devicesList.addAll(result.items)
        }

        viewModel.allDevices.clear()
        viewModel.allDevices.addAll(devicesList)
    }


    fun setOnGroupMoreClickAction(moreClickItem: DevicesCallResult) {
        doAsync {
            // The group's items become the shared allDevices list itself, so later changes to
            // selected flags show through this group too.
            moreClickItem.items = getFilteredDevices(moreClickItem.items)
            uiThread {
                viewModel.saveData(moreClickItem)
            }
        }
    }

    ///here we check all devices if current group has some devices in it
    ///we get all devices from saved list
    ///and set selected true if group has devices
    private fun getFilteredDevices(items: MutableList<Device>): MutableList<Device> {
        val ids = ArrayList<Int>(items.size)
        for (device in items) {
            ids.add(device.id)
        }

        for (device in viewModel.allDevices) {
            device.selected = ids.contains(device.id)
        }
        return viewModel.allDevices
    }

    fun getAllDevicesDeselected(devicesList: MutableList<Device>): MutableList<Device> {
        devicesList.forEach { it.selected = false }
        return devicesList
    }

}
