package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.mappers.AddAlertMapper
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.AutoHide
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.DeviceItem
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.AddAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.AlertZoneItem
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.Device
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.Geofence
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.AttributeItem
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.Email
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.GeofenceItem
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.NotificationItem
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.Push
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.Silent
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.Sms
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.SoundItem
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.Webhook
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.EditAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.type.TypeItem
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.source.AlertsRepository
import android.gpswox.com.gpswoxclientv3.models.alerts.alerts_new.AddAlertData
import android.gpswox.com.gpswoxclientv3.models.alerts.alerts_new.Notification
import android.util.Log
import android.util.Patterns
import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the add/edit alert form state, loads its options through alertsRepository and builds the JSON
 * body (as form fields when editing) sent by saveAlert.
 */
@HiltViewModel
class AlertDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    internal val alertsRepository: AlertsRepository,
    private val context: Context,
    private val addAlertMapper: AddAlertMapper,
) : ViewModel() {

    val name =
        MutableLiveData<String>()   //name of the alert
    val scheduled = MutableLiveData<Boolean>()
    val command = MutableLiveData<Boolean>()

    private val _exit = MutableLiveData<Boolean>()
    val exit: LiveData<Boolean> = _exit

    internal val _dataLoading = MutableLiveData<Boolean>()     //loading indicator
    val dataLoading: LiveData<Boolean> = _dataLoading

    internal val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    private val _errorMessageResource = MutableLiveData<Int>()   //message displayed to user
    val errorMessageResource: LiveData<Int> = _errorMessageResource

    private val _successfulMessage = MutableLiveData<Int>()   //message displayed to user
    val successfulMessage: LiveData<Int> = _successfulMessage

    lateinit var alertZoneItem: AlertZoneItem


    /*******Devices list with ids and titles*****/
    private val deviceList: MutableList<DeviceItem> = mutableListOf<DeviceItem>()
    /**
     * Lazy caches the first result, so this must be read only after prepareFields has filled
     * deviceList; an earlier read fixes an empty list for the life of the view model.
     */
    val titleListOfDevice: List<String> by lazy { deviceList.map { it.title } }
    /**
     * The number lists hold picker positions and the id lists hold server ids; saveSelected* keeps
     * both in step.
     */
    var idListOfSelectedDevices: MutableList<Int> = mutableListOf<Int>()
    var numberListOfSelectedDevices: ArrayList<Int> = arrayListOf<Int>()

    private val _numberOfSelectedDevices = MutableLiveData<String>()
    val numberOfSelectedDevices: LiveData<String> = _numberOfSelectedDevices


    /*******Type list of title, id, number presented in spinner********/
    val typeList: MutableList<TypeItem> = mutableListOf<TypeItem>()
    /**
     * Same rule as titleListOfDevice: read only after typeList is filled.
     */
    val typeTitleList: List<String> by lazy { typeList.map { it.title } }

    val displayTypeEditTextLayout = MutableLiveData<Boolean>()
    val displayTypeListLayout = MutableLiveData<Boolean>()

    val typeTitle = MutableLiveData<String>()  //textview title
    val typeHint = MutableLiveData<String>()
    val typeValueString = MutableLiveData<String>()

    private val _displayTypeListCard = MutableLiveData<Boolean>()
    val displayTypeListCard: LiveData<Boolean> = _displayTypeListCard

    private val typeAttributeList: MutableList<AttributeItem> = mutableListOf<AttributeItem>()
    var idListOfSelectedAttributes = mutableListOf<Int>()
    var numberListOfSelectedAttributes = arrayListOf<Int>()

    private val _numberOfSelectedAttributes = MutableLiveData<String>()
    val numberOfSelectedAttributes: LiveData<String> = _numberOfSelectedAttributes


    //Zone card
    val displayGoefenceList = MutableLiveData<Boolean>()   //display geofences list in list layout

    private val _zoneIn = MutableLiveData<Boolean>()
    val zoneIn: LiveData<Boolean> = _zoneIn

    private val _zoneOut = MutableLiveData<Boolean>()
    val zoneOut: LiveData<Boolean> = _zoneOut

    var selectedGeofenceNumberList: ArrayList<Int> =  arrayListOf()
    var selectedGeofenceIdList: MutableList<Int> = mutableListOf()

    private val _numberOfSelectedGeofences = MutableLiveData<String>()
    val numberOfSelectedGeofences: LiveData<String> = _numberOfSelectedGeofences


    //Represents data mapped from the AddAlertData api response
    private val _addAlertData = MutableStateFlow<AddAlertData>(AddAlertData())
    val addAlertData: StateFlow<AddAlertData> = _addAlertData


    lateinit var selectedType: TypeItem

    private var notificationItem: NotificationItem? = null

    /** 0 while adding an alert, else the id of the alert being edited. */
    private var alertId = 0

    /**
     * The geofence count starts blank, while the device count starts at "0".
     */
    init {
        _numberOfSelectedDevices.value = "0" //make default value for number of selected devices
        _numberOfSelectedGeofences.value = "" //make default value for number of selected geofences
        displayTypeEditTextLayout.value = false
        _exit.value = false
    }

    /**
     * The guard stops overlapping loads. dataLoading is reset only by the Success and Error
     * branches.
     */
    fun start(alertId: Int) {
        this.alertId = alertId
        if (_dataLoading.value == true) {
            return  //skip if loading is already in progress
        }
        _dataLoading.value = true   //notify ui loading has started

        viewModelScope.launch {   //launch coroutine in viewmodel scope
            val jobDataFields = launch {
                (if (alertId == 0) alertsRepository.addAlertData() else alertsRepository.editAlertData(alertId)).let {
                    when (it) {
                        is ResultWrapper.Success -> {
                            when (val value = it.data) {
                                is AddAlertDataNetworkResponse -> prepareFields(value)
                                is EditAlertDataNetworkResponse -> prepareEditFields(value)
                            }
                            _dataLoading.value = false //loading finished event
                        }
                        is ResultWrapper.Error -> {
                            //error message
                            _errorMessage.value = it.errorMessage
                            _dataLoading.value = false  //updating ui loading finished

                        }
                        is ResultWrapper.Loading -> {
                            _dataLoading.value = true    //updating ui loading started
                        }
                    }
                }
            }
            jobDataFields.join()
        }
    }
    fun getAttributeList(): List<String>  {
        return typeAttributeList.map { it.title }
    }

    /**
     * Titles keep response order, so a picker position equals GeofenceItem.number.
     */
    fun getGeofenceList(): List<String> {
        val checkableItemList = ArrayList<String>()
        alertZoneItem.geofenceList?.forEach {
            checkableItemList.add(it.title)
        }
        return checkableItemList
    }

    /**
     * Each item's number is its position in the response, starting at 0, matching the picker
     * index. For example, devices with ids 17 and 42 become numbers 0 and 1.
     */
    private fun prepareFields(apiResponse: AddAlertDataNetworkResponse) {
        _addAlertData.value = addAlertMapper.mapFromEntity(apiResponse)

        var devCount = 0
        apiResponse.devices.forEach {
            deviceList.add(
                DeviceItem(devCount, it.id, it.title)
            )
            devCount++
        }

        var typeCount = 0
        apiResponse.types.forEach {
            val typeItem = TypeItem(typeCount, it.type, it.title, it.attributes)
            typeList.add(
                typeItem   //create object and it to list
            )
            typeCount++
        }

        var geoCount = 0
        val geofenceList = arrayListOf<GeofenceItem>()

        apiResponse.geofences.forEach {
            geofenceList.add(
                GeofenceItem(geoCount, it.id,it.value,  it.title)
            )
            geoCount++
        }

        // Until this runs, getGeofenceList and saveSelectedGeofences throw because alertZoneItem
        // is lateinit.
        alertZoneItem = AlertZoneItem(zone = null, geofenceList = geofenceList)
    }

    /** Fills the form with the lists of edit_alert_data and the alert's current values. */
    private fun prepareEditFields(response: EditAlertDataNetworkResponse) {
        prepareFields(AddAlertDataNetworkResponse(listOf(), response.devices.map { Device(it.id, it.title, it.value) },
            response.geofences.map { Geofence(it.id, it.title, it.value) }, listOf(), listOf(), response.status, response.types))
        _addAlertData.value = AddAlertData(response.notifications.mapIndexed { i, n ->
            Notification(i, n.active == true, n.name, n.title, n.input, n.description)
        })
        val alert = response.item
        name.value = alert.name
        saveSelectedDevices(deviceList.filter { d -> alert.devices.orEmpty().any { it.id == d.deviceId } }.map { it.number }.toIntArray())
        typeList.find { it.type == alert.type }?.let { type ->
            newTypeSelected(type.id)
            typeValueString.value = type.attributes?.firstOrNull()?.valueNumber
            val selected = type.attributes?.firstOrNull()?.valueList.orEmpty()
            saveSelectedTypeAttributes(typeAttributeList.filter { it.optionId in selected }.map { it.number }.toIntArray())
        }
        alert.zone.toIntOrNull()?.takeIf { it == 1 || it == 2 }?.let { zone ->
            zonePressed(zone, true)
            (if (zone == 1) _zoneIn else _zoneOut).value = true
            saveSelectedGeofences(alertZoneItem.geofenceList!!.filter { g -> alert.zones.any { it.id == g.id } }.map { it.number }.toIntArray())
        }
    }


    /**
     * Maps picker positions to ids. Positions matching no item are skipped, and a position given
     * twice adds its id twice. For example, positions [0,2] over options with ids [5,8,9] give
     * [5,9].
     */
    fun saveSelectedTypeAttributes(numberList: IntArray) {
        //first clear and add indexes to list
        numberListOfSelectedAttributes.clear()
        numberList.forEach {
            numberListOfSelectedAttributes.add(it)
        }
        // now get and save ids of attributes to idListOfSelectedAttributes list
        idListOfSelectedAttributes.clear()
        //iterate over numberList containing numbers and add them to id list

        typeAttributeList.forEach { it ->
            //find selected attributes by number and add
            numberList.forEach { number ->
                if (it.number == number) {
                    idListOfSelectedAttributes.add(it.optionId)
                }
            }
        }
        _numberOfSelectedAttributes.value = numberList.size.toString()
    }


    fun saveSelectedDevices(numberList: IntArray) {
        //first clear and add indexes to list
        numberListOfSelectedDevices.clear()
        numberList.forEach {
            numberListOfSelectedDevices.add(it)
        }

        // now get and save ids of device to idListOfSelectedDevices list
        idListOfSelectedDevices.clear()

        //iterate over numberList containing numbers and add them to id list
        deviceList.forEach { it ->
            //find selected devices by number and add
            numberList.forEach { number ->
                if (it.number == number) {
                    idListOfSelectedDevices.add(it.deviceId)
                }
            }
        }


        // The count shown is the number of positions passed in, even if some match no device.
        _numberOfSelectedDevices.value = numberList.size.toString()
    }

    fun saveSelectedGeofences(numberList: IntArray) {
        //first clear and add indexes to list
        selectedGeofenceNumberList.clear()
        numberList.forEach {
            selectedGeofenceNumberList.add(it)
        }

        // now get and save ids of geofences to selectedGeofenceIdList list
        selectedGeofenceIdList.clear()

        //iterate over numberList containing numbers and add them to id list
        alertZoneItem.geofenceList!!.forEach { it ->
            //find selected geofences by number and add
            numberList.forEach { number ->
                if (it.number == number) {
                    selectedGeofenceIdList.add(it.id)
                }
            }
        }


        _numberOfSelectedGeofences.value = numberList.size.toString()
    }


    /**
     * An out-of-range index makes typeList[index] throw. A null attributes list skips the layout
     * update, while an empty one makes get(0) throw. Types other than integer and multiselect
     * leave both layouts as they were.
     */
    fun newTypeSelected(index: Int) {
        selectedType = typeList[index]
        typeTitle.value = selectedType.title

        selectedType.attributes?.get(0)?.let {
            typeHint.value = it.title

            when (it.type) { //determine which view to display depending on type
                "integer" -> {
                    _displayTypeListCard.value = false  //dont display recycler view
                    displayTypeEditTextLayout.value = true    //display text edit
                }

                "multiselect" -> {
                    displayTypeEditTextLayout.value = false //dont display text edit
                    _displayTypeListCard.value = true //display recycler view
                    // Cleared first so options of a previously selected type do not stay in the
                    // picker.
                    typeAttributeList.clear()
                    prepareAttributeOptionList()
                }

            }
        }
    }


    /**
     * optionCount restarts at 0 for every attribute, so option numbers are unique only when the
     * selected type has a single attribute with options.
     */
    fun prepareAttributeOptionList() {
        selectedType.attributes?.forEach { x ->
            var optionCount = 0
            x.options?.forEach {
                //contain attributes for example command list containing stop, shutdown, starts...
                typeAttributeList.add(
                    AttributeItem(optionCount, it.id, it.title)
                )
                optionCount++
            }
        }
    }


    /**
     * 1 means zone in and 2 means zone out; any other value is ignored. The same 1 or 2 is later
     * sent as "zone".
     */
    fun zonePressed(zoneType: Int, isChecked: Boolean) {
        when (zoneType) {
            1 -> zoneInPressed(isChecked)
            2 -> zoneOutPressed(isChecked)
        }
    }

    /**
     * Checking one direction unchecks the other, so at most one zone is active.
     */
    private fun zoneInPressed(isChecked: Boolean) {
        if (isChecked) {
            alertZoneItem.zone = 1  //set notice as zone
            _zoneOut.value = false
            displayGoefenceList.value = true
        } else if (alertZoneItem.zone == 1) { // only the box that set the zone clears it
            alertZoneItem.zone = null
            displayGoefenceList.value = false
        }
    }


    private fun zoneOutPressed(isChecked: Boolean) {
        if (isChecked) {
            _zoneIn.value = false
            alertZoneItem.zone = 2    //set notice as zone
            displayGoefenceList.value = true
        } else if (alertZoneItem.zone == 2) {
            alertZoneItem.zone = null
            displayGoefenceList.value = false
        }
    }


    /**********************Add alert actions*****************************/

    /**
     * prepare and send request for adding an alert
     */
    fun saveAlert() {

        //create json request object
        val requestObject = JSONObject()

        //add name value
        name.value?.let { requestObject.put("name", it) } ?: run {
            // Validation stops at the first failing field, sets one message and sends nothing.
            // Only a null name is rejected; an empty string passes.
            _errorMessageResource.value = R.string.text_error_alert_name
            return
        }

        //devices
        with(idListOfSelectedDevices){
            if (this.size ==0 || this.size < 0){
                _errorMessageResource.value =  R.string.text_error_device_select
                return
            }else requestObject.put("devices", JSONArray(this))
        }

        //types
        if (!::selectedType.isInitialized){
            _errorMessageResource.value = R.string.error_text_alert_type
            return
        }
        requestObject.put("type", selectedType.type)


        // Only the first attribute decides the payload. For an integer type the value goes under a
        // key named after the type itself, e.g. type "x" with input "80" gives {"x":"80"}. With
        // org.json, a null typeValueString removes that key.
        when (selectedType.attributes?.get(0)?.type) {
            "integer" -> {
                    requestObject.put(selectedType.type, typeValueString.value)
                }
            "multiselect" -> {
                requestObject.put("geofences", JSONArray(idListOfSelectedAttributes))
            }
        }

        // "zone" and "zones" are sent together, and only while an in or out zone is checked.
        alertZoneItem.zone?.let {
         requestObject.put("zone", it)
            requestObject.put("zones", JSONArray(selectedGeofenceIdList))
        }

        //save user response settings

        var updatedNotificationList = _addAlertData.value.notificationList

        // Indices into notificationList are fixed: 0 silent, 1 sound, 2 auto hide, 3 push, 4
        // email, 5 sms, 6 webhook. The webhook is sent as active only when it is switched on and
        // its input passes both URL checks; otherwise the default Webhook() is sent.
        val webhook =  updatedNotificationList[6]?.let {
            if (it.active && URLUtil.isValidUrl(it.input) && Patterns.WEB_URL.matcher(it.input).matches()){
                Webhook(it.active, it.input.toString())
            }else Webhook()
        }?: Webhook()

        val silent = updatedNotificationList[0]?.let { notification ->
            Silent(notification.active, notification.input!!)
        }

        val sound = updatedNotificationList[1]?.let {notification ->
            SoundItem(notification.active)
        }

        val autoHide = updatedNotificationList[2]?.let {notification ->
            AutoHide(notification.active)
        }

        val push = updatedNotificationList[3]?.let {notification ->
            Push(notification.active)
        }

        val email = updatedNotificationList[4]?.let {notification ->
            Email(notification.active, notification.input!!)
        }

        val sms = updatedNotificationList[5]?.let {notification ->
            Sms(notification.active, notification.input!!)
        }

        // Argument order follows the NotificationItem constructor.
        notificationItem = NotificationItem(
            silent!!,
            sound!!,
            autoHide!!,
            push!!,
            email!!,
            sms!!,
            webhook
        )

        val gson = Gson()

        // Gson names the JSON fields after NotificationItem's properties; that object becomes
        // "notifications".
        val notificationsJson = gson.toJson(notificationItem) //convert notificationItem to json object

        requestObject.put("notifications", JSONObject(notificationsJson)) //pass notification json to notifications

        //final request object to send
        val request = requestObject.toString()

        //convert the request object to RequestBody
        val contents = request.toRequestBody("application/json".toMediaTypeOrNull())

        //send request
        viewModelScope.launch { //launch coroutine
            //send request
            (if (alertId == 0) alertsRepository.addAlertAsField(contents)
            else alertsRepository.editAlert(mutableMapOf<String, Any>("id" to alertId).apply { putFields("", requestObject) })).let {
                when (it) {
                    is ResultWrapper.Success -> {
                        _successfulMessage.value = if (alertId == 0) R.string.text_alert_added else R.string.text_alert_updated
                        // Tells the screen to close after the alert is added.
                        _exit.value = true
                        _dataLoading.value = false //loading finished event
                    }
                    is ResultWrapper.Error -> {
                        //return error to user and stop progressbar
                        _errorMessage.value = it.errorMessage
                        _dataLoading.value = false  //updating ui loading finished
                    }
                    is ResultWrapper.Loading -> {
                        _dataLoading.value = true    //updating ui loading started
                    }
                }
            }
        }
    }

    /**
     * Produces a new list and a new AddAlertData so StateFlow observers see the change.
     */
    fun updateNotificationItemActiveStatus(
        index: Int,
        checked: Boolean,
    ) {
        // first get the notification value
        val currentItem = _addAlertData.value.notificationList[index]
        // copy the notification to preserve immutability
        val newItem = currentItem.copy(active = checked)


        Log.i("Fddfsf", "current: $currentItem")
        Log.i("Fddfsf", "newItem: $newItem")

        //replace the old item with new item
        val newNotificationList =
            _addAlertData.value.notificationList.mapButReplace(currentItem, newItem)

        newNotificationList.forEach {
            Log.i("dfsfdsf", "$it")
        }
        // StateFlow skips equal values, so setting the active state an item already has emits
        // nothing.
        _addAlertData.value = _addAlertData.value.copy(notificationList = newNotificationList)

    }


    /**
     * Changes the item's input in place and never assigns _addAlertData, so StateFlow observers
     * are not notified. Items whose input is null take no text.
     */
    fun updateNotificationInputValue(
        index: Int,
        text: CharSequence,
    ) {
        // first get the notification value
        val currentItem = _addAlertData.value.notificationList[index]

        //update founded object
        currentItem?.let {
            //check whether the selected notification has input field
            if (it.input !=null){
                it.input = text.toString()
            }
        }

        //update the list
        _addAlertData.value.notificationList.toMutableList().set(index,currentItem)


    }

    /** Adds [value] as form fields: objects and arrays become key[name] and key[index] fields. */
    private fun MutableMap<String, Any>.putFields(key: String, value: Any) {
        when (value) {
            is JSONObject -> value.keys().forEach { putFields(if (key.isEmpty()) it else "$key[$it]", value.get(it)) }
            is JSONArray -> for (i in 0 until value.length()) putFields("$key[$i]", value.get(i))
            else -> put(key, value)
        }
    }
}
