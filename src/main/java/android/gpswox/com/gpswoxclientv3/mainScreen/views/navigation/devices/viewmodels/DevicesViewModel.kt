/*
 * Holds device-screen state: the last DevicesCallResult, a flat copy of its items, a list split
 * into chunks with a chosen chunk index, and LiveData for error messages and a successful device.
 * changeDeviceActivation hands the work to DeviceRepository, which is built with this ViewModel as
 * its argument. Callers store chunks with setChunkedList and then ask getNewChunkedList for every
 * chunk up to a position. getAsNewList rebuilds each device as a fresh Device object.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DevicesViewModel : ViewModel() {

    /**
     * One repository is made per ViewModel and gets a reference to it.
     */
    private val devicesRepository = DeviceRepository(this)

    /**
     * Both are set through setValue, so the setters must be called on the main thread; the
     * observer getters hand out the mutable objects themselves.
     */
    private val errorMessage = MutableLiveData<String>()
    private val successInfo  = MutableLiveData<Device>()

    private var devCallResult : DevicesCallResult = DevicesCallResult()
    /**
     * A null result is ignored, so the previous group and device list stay in place.
     */
    fun setCurrentDevicesGroup(devCall: DevicesCallResult?) {

        if (devCall != null) {
            devCallResult = devCall
            setDevicesList(devCall.items.toMutableList())
        }

    }

    fun getCurrentDevicesGroup() = devCallResult

    private var devicesList: MutableList<Device> = mutableListOf()

    fun setDevicesList(devices: List<Device>) {
        // The list is cleared and refilled, not replaced, so a list obtained earlier from
        // getDevicesList sees the new contents.
        devicesList.clear()
        devicesList.addAll(devices)
    }
    fun getDevicesList(): List<Device> = devicesList


    fun changeDeviceActivation(deviceCheck: Device) {
        devicesRepository.changeDeviceActiveStatus(deviceCheck)
    }

    fun setErrorMessage(message: String) { errorMessage.value = message }
    fun errorMessageObserver() = errorMessage

    fun setSuccessInfo(device: Device) { successInfo.value = device }
    fun successObserver() = successInfo







    private var chunkedList : List<List<Device>>? = null
    private var chunkedListPart: Int = 0

    fun setChunkedList(chunkedList: List<List<Device>>) {
        this.chunkedList = chunkedList
    }

    fun getChunkedList() = chunkedList


    /**
     * The stored index is only returned by getChunkedListPosition; getNewChunkedList uses its own
     * argument.
     */
    fun setSelectedChunkedListPart(position: Int) {
        chunkedListPart = position
    }

    fun getNewChunkedList(position: Int): List<Device> {

        Log.e("listPart", "newPart add")

        val list = mutableListOf<Device>()

        // A position is valid only from 0 to size-1. With no chunks stored, the upper bound falls
        // back to 0, so position 0 passes but adds nothing. An empty chunk list gives a bound of
        // -1, so nothing passes.
        if (position <= (chunkedList?.size?.minus(1) ?: 0) && position >= 0) {

            // The result is cumulative. With chunks of sizes 20, 20 and 5, position 1 returns 40
            // devices and position 2 returns 45.
            for (i in 0..position) {
                chunkedList?.let { list.addAll(it[i]) }
            }

        }
        Log.e("listPart", "newlist size "+list.size)

        return list
    }

    fun getChunkedListPosition() = chunkedListPart

    fun getAsNewList(items: List<Device>) : List<Device> {
        val list = mutableListOf<Device>()

        for (device in items) {
            list.add(getAsNewDevice(device))
        }

        return list


    }

    /**
     * Fields are assigned one by one onto a new Device; any field not listed keeps the default
     * from Device().
     */
    private fun getAsNewDevice(dev: Device): Device {

        val device = Device()

        device.name = dev.name
        device.id = dev.id

        // Tail, sensors and services are copied only when non-null, so a null source leaves the
        // new device's defaults in place.
        if (dev.tail != null) {
            device.tail = dev.tail
        }
        if (dev.sensors != null) {
            device.sensors = dev.sensors
        }


        device.icon_colors = dev.icon_colors
        device.driver_data = dev.driver_data
        if (dev.services != null) {
            device.services = dev.services
        }


        device.address = dev.address
        device.altitude = dev.altitude
        device.course = dev.course
        device.device_data = dev.device_data
        device.distance_unit_hour = dev.distance_unit_hour
        device.engine_status = dev.engine_status
        device.iconBitmapDescriptor = dev.iconBitmapDescriptor
        device.lat = dev.lat
        device.lng = dev.lng
        device.online = dev.online
        device.polyline = dev.polyline
        device.polylineOptions = dev.polylineOptions
        device.power = dev.power
        device.protocol = dev.protocol
        device.selected = dev.selected
        device.speed = dev.speed
        device.stop_duration = dev.stop_duration
        device.time = dev.time
        device.timestamp = dev.timestamp
        device.unit_of_altitude = dev.unit_of_altitude
        device.unit_of_capacity = dev.unit_of_capacity
        device.unit_of_distance = dev.unit_of_distance







        return device


    }



}
