/*
 * Holds the state of a device's history details screen: it hands load requests to
 * HistoryDetailsRepository, which is given this view model, and takes results through public
 * setters such as prepareIncomingData and setHistoryMessagesDataList. setInfoData must run before
 * getHistoryData or fetchDeviceMessages, because both read deviceData. Each result is published
 * through its own MutableLiveData for views to observe. The sensor graph data is not stored from
 * the response directly but rebuilt from the item list cached by setItems.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.models.history.HistoryResponse
import android.gpswox.com.gpswoxclientv3.models.history.Item
import android.gpswox.com.gpswoxclientv3.models.history.ItemX
import android.gpswox.com.gpswoxclientv3.models.history.SensorHistory
import android.gpswox.com.gpswoxclientv3.models.history.SensorsData
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.Data

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class HistoryDetailsViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Lateinit, so reading it before setInfoData throws UninitializedPropertyAccessException.
     */
    private lateinit var deviceData: HistorySelectActivity.DeviceHistoryData
    /**
     * Set true when a message fetch starts and cleared only after the appended messages are
     * published on the UI thread.
     */
    var isLoading: Boolean = false
    var logClicked = false

    private val repo = HistoryDetailsRepository(this, app)
    private val errorMessage = MutableLiveData<String>()
    private val historyResponse = MutableLiveData<HistoryResponse>()
    private val selectedRouteItem = MutableLiveData<Item>()
    private val historyMessages = MutableLiveData<List<Data>>()
    private val selectedLog = MutableLiveData<Data>()
    private val sensorSelector = MutableLiveData<List<SensorHistory>>()
    /**
     * Plain list rather than LiveData; it is the only source setSelectedSensorForGraph filters.
     */
    private val itemsList: MutableList<Item> = mutableListOf()
    private val selectedSensorData = MutableLiveData<List<SensorsData>>()
    private val timelineData = MutableLiveData<List<Item>>()

    fun setInfoData(data: HistorySelectActivity.DeviceHistoryData) {
        this.deviceData = data
    }

    fun getHistoryData() {
        repo.getDeviceHistory(deviceData)
    }

    fun setGlobalActivityError(message: String) {
        errorMessage.value = message
    }

    fun observeGlobalErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun fetchDeviceMessages() {
        isLoading = true
        repo.fetchHistoryMessages(deviceData)
    }

    /**
     * New pages are appended to the messages already held, so 50 existing messages plus a page of
     * 20 publish a list of 70.
     */
    fun setHistoryMessagesDataList(data: List<Data>) {
        //Move data manipulation to another thread
        doAsync {
            val list: MutableList<Data> = mutableListOf()
            val cur = historyMessages.value

            cur?.let {
                list.addAll(it)
                list.addAll(data)
            } ?: list.addAll(data)

            // LiveData.value may only be set on the main thread, hence the switch back before
            // publishing.
            uiThread {
                historyMessages.value = list
                isLoading = false
            }
        }
    }

    fun observeHistoryMessagesData(): MutableLiveData<List<Data>> {
        return historyMessages
    }

    fun setSelectedLog(selectedData: Data) {
        selectedLog.value = selectedData
    }

    fun observeSelectedLog(): MutableLiveData<Data> {
        return selectedLog
    }

    /**
     * setItems must run before setGraphSelectorData, because that call selects the first sensor
     * and reads itemsList; reversed, the graph would be built from the previous response's items.
     */
    fun prepareIncomingData(respObj: HistoryResponse) {
        setItems(respObj.items)
        setGraphSelectorData(respObj.sensors)
        setHistoryResponse(respObj)
        setItemsForTimeline(respObj)
    }

    private fun setItemsForTimeline(respObj: HistoryResponse) {
        // Copies the response-level device, images and itemClass onto every item in place off the
        // main thread, then publishes the same list object.
        doAsync {
            respObj.items.forEach {
                it.device = respObj.device
                it.images = respObj.images
                it.itemClass = respObj.itemClass
            }

            uiThread {
                timelineData.value = respObj.items
            }
        }

    }

    fun observeItemsForTimeline(): MutableLiveData<List<Item>> {
        return timelineData
    }


    private fun setHistoryResponse(response: HistoryResponse) {
        historyResponse.value = response
    }

    fun observeHistoryResponse(): MutableLiveData<HistoryResponse> {
        return historyResponse
    }

    /**
     * Each response replaces the items of the one before.
     */
    private fun setItems(items: List<Item>) {
        itemsList.clear()
        itemsList.addAll(items)
    }

    // Graph functionality
    private fun setGraphSelectorData(sensors: List<SensorHistory>) {
        val list: MutableList<SensorHistory> = mutableListOf()

        list.addAll(sensors)
        sensorSelector.value = list

        // With no sensors the selector becomes empty but selectedSensorData keeps its previous
        // value.
        if (sensors.isNotEmpty()) {
            setSelectedSensorForGraph(sensors[0])
        }
    }

    fun observeSensorsSelects() = sensorSelector

    fun setSelectedSensorForGraph(selectedValue: SensorHistory) {
        val list: MutableList<SensorsData> = mutableListOf()

        // For each ItemX of each Item, the first SensorsData with the chosen id is stamped with
        // that ItemX's time and kept; two items of three points each, with a match in five points,
        // yield five entries.
        itemsList.forEach {
            for (x: ItemX in it.items) {
                val sensorSelected = x.sensorsData.find { f -> f.id == selectedValue.id }
                sensorSelected?.let {
                    it.date = x.time
                    list.add(it)
                }

            }
        }
        selectedSensorData.value = list
    }

    fun observeSelectedSensorsList() = selectedSensorData

    /**
     * Accepts null, which publishes an empty selection to observers.
     */
    fun selectedRouteItem(selected: Item?) {
        selectedRouteItem.value = selected
    }

    fun observeSelectedRouteItem(): MutableLiveData<Item> {
        return selectedRouteItem
    }
}
