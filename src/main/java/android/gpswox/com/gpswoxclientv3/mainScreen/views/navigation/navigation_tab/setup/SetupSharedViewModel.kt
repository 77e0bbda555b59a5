/*
 * Holds the state shared by the setup screens. The lists and objects come in through the set
 * methods, are published through the matching observe methods as LiveData, and are partly copied
 * into setupSaveObject, which a caller can later hand to postNewObject. Construction starts five
 * repository fetches. The four paged lists (drivers, events, GPRS templates, SMS templates) share
 * one isLoading flag: the getNext methods set it, and the set*Data methods clear it on the UI
 * thread after appending a page. The four unit, week-start and timezone setters reorder their list
 * off the main thread so that the entry matching the current Item comes first.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.setup.SaveSetupDataObject
import android.gpswox.com.gpswoxclientv3.models.setup.custom_events.CustomEventData
import android.gpswox.com.gpswoxclientv3.models.setup.driver.Data
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.DSTData
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.Group
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.Item
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.SmsGatewayData
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.Timezone
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.UnitsOfAltitude
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.UnitsOfCapacity
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.UnitsOfDistance
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.WeekStartDay
import android.gpswox.com.gpswoxclientv3.models.setup.edit_setup_data.Weekday
import android.gpswox.com.gpswoxclientv3.models.setup.gprs_sms_template.TemplatesData
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SetupSharedViewModel (app: Application) : AndroidViewModel(app) {
    /**
     * The repository is given this view model as well as the application.
     */
    private val repo = SetupRepository(this, app)

    /**
     * This single flag guards all four paged lists, so while any page request is pending, every
     * getNext call is ignored until a set*Data call finishes and clears it.
     */
    var isLoading = false

    /**
     * This object collects the values the setters copy out of groups, DST data and SMS gateway
     * data. Other fields may be set directly by callers, since the object itself is public.
     */
    val setupSaveObject = SaveSetupDataObject()

    private val errorMessage = MutableLiveData<String>()
    private val successBool = MutableLiveData<Boolean>()

    /**
     * The sorting setters read this item to decide which option to move to the front, so it should
     * be set before those setters are called.
     */
    private val existingDataObject = MutableLiveData<Item>()
    private val dstData = MutableLiveData<DSTData>()
    private val smsGatewayData = MutableLiveData<SmsGatewayData>()

    private val unitsOfDistanceList = MutableLiveData<List<UnitsOfDistance>>()
    private val unitsOfCapacityList = MutableLiveData<List<UnitsOfCapacity>>()
    private val unitsOfAltitudeList = MutableLiveData<List<UnitsOfAltitude>>()
    private val startWeekdaysList = MutableLiveData<List<WeekStartDay>>()
    private val weekdaysList = MutableLiveData<List<Weekday>>()
    private val timezonesList = MutableLiveData<List<Timezone>>()
    private val groupsList = MutableLiveData<List<Group>>()

    private val userDriversList = MutableLiveData<List<Data>>()
    private val customEventsDataList = MutableLiveData<List<CustomEventData>>()

    private val userGprsTemplatesList = MutableLiveData<List<TemplatesData>>()
    private val userSmsTemplatesList = MutableLiveData<List<TemplatesData>>()

    private val appInfo = MutableLiveData<String>()

    /**
     * These fetches run as soon as the view model is created, and isLoading is not set while they
     * do.
     */
    init {
        repo.fetchEditSetupData()
        repo.fetchDriversData()
        repo.fetchEvents()
        repo.fetchGprsTemplates()
        repo.fetchSmsTemplates()
    }
    /**
     * Each read asks the repository again instead of caching the map here.
     */
    val navFragments: MutableMap<String, Fragment>
        get() = repo.getNavFragments()

    fun setGlobalActivityError(errorMessage: String) {
        this.errorMessage.value = errorMessage
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    // Edit Data
    fun setExistingDataItem(item: Item) {
        existingDataObject.value = item
    }

    fun observeExistingDataItem(): MutableLiveData<Item> {
        return existingDataObject
    }

    /**
     * The caller's list is reordered in place on a background thread, and that same list object is
     * then published on the UI thread.
     */
    fun setUnitsOfDistanceFullList(unitsOfDistance: MutableList<UnitsOfDistance>) {
        doAsync {
            val currentUnitOfDistance = unitsOfDistance.firstOrNull { it.id == existingDataObject.value?.unitOfDistance}
            if (currentUnitOfDistance != null) {
                // Sorting by the boolean puts false (the match) before true, and sortBy is stable,
                // so only the match moves. For ids [3, 1, 2] with current 2, the keys are [true,
                // true, false], giving [2, 3, 1]. With no match, or no existing item, the order is
                // unchanged.
                if (unitsOfDistance.size > 1) unitsOfDistance.sortBy { it.id != currentUnitOfDistance.id }
            }
            // LiveData.value may only be assigned on the main thread, hence the hop back through
            // uiThread.
            uiThread {
                unitsOfDistanceList.value = unitsOfDistance
            }
        }
    }

    fun setUnitsOfCapacityFullList(unitsOfCapacity: MutableList<UnitsOfCapacity>) {
        doAsync {
            val currentUnitOfCapacity = unitsOfCapacity.firstOrNull { it.id == existingDataObject.value?.unitOfCapacity}
            if (currentUnitOfCapacity != null) {
                if (unitsOfCapacity.size > 1) unitsOfCapacity.sortBy { it.id != currentUnitOfCapacity.id }
            }
            uiThread {
                unitsOfCapacityList.value = unitsOfCapacity
            }
        }
    }

    fun setUnitsOfAltitudeFullList(unitsOfAltitude: MutableList<UnitsOfAltitude>) {
        doAsync {
            val currentUnitOfAltitude = unitsOfAltitude.firstOrNull { it.id == existingDataObject.value?.unitOfAltitude}
            if (currentUnitOfAltitude != null) {
                if (unitsOfAltitude.size > 1) unitsOfAltitude.sortBy { it.id != currentUnitOfAltitude.id }
            }
            uiThread {
                unitsOfAltitudeList.value = unitsOfAltitude
            }
        }
    }

    /**
     * Uses the same move-current-to-front ordering as the unit setters, keyed on the item's
     * weekStartDay.
     */
    fun setStartWeekdays(startWeekdays: MutableList<WeekStartDay>) {
        doAsync {
            val currentStartWeekday = startWeekdays.firstOrNull { it.id == existingDataObject.value?.weekStartDay}
            if (currentStartWeekday != null) {
                if (startWeekdays.size > 1) startWeekdays.sortBy { it.id != currentStartWeekday.id }
            }
            uiThread {
                startWeekdaysList.value = startWeekdays
            }
        }
    }

    fun setWeekdays(weekdays: List<Weekday>) {

    }

    /**
     * Uses the same ordering, keyed on timezoneId. A list with one entry is published as is.
     */
    fun setTimezones(timezones: MutableList<Timezone>) {
        doAsync {
            val currentTimezone = timezones.firstOrNull { it.id == existingDataObject.value?.timezoneId}
            if (currentTimezone != null) {
                if (timezones.size > 1) timezones.sortBy { it.id != currentTimezone.id }
            }
            uiThread {
                timezonesList.value = timezones
            }
        }
    }

    /**
     * The list is published at once, but setupSaveObject.groups only receives the Gson JSON later
     * on the UI thread, so a save started in between still carries the previous groups value.
     */
    fun setGroups(groups: List<Group>) {
        groupsList.value = groups
        doAsync {
            val gson = Gson()
            val groupsJson = gson.toJson(groups)
            uiThread {
                setupSaveObject.groups = groupsJson
            }
        }
    }

    /**
     * Only the user DST part is copied into the save object, while the whole DSTData is published
     * for observers.
     */
    fun setDayLightSavingTimeData(dstData: DSTData) {

        // When userDst is null, the three text fields become empty strings and the country id
        // becomes 0.
        setupSaveObject.dst_type = dstData.userDst?.type ?: ""
        setupSaveObject.dst_country_id = dstData.userDst?.countryId ?: 0
        setupSaveObject.date_to = dstData.userDst?.dateTo ?: ""
        setupSaveObject.date_from = dstData.userDst?.dateFrom?: ""
        this.dstData.value = dstData
    }

    fun observeUnitsOfDistanceData(): MutableLiveData<List<UnitsOfDistance>> {
        return unitsOfDistanceList
    }

    fun observeUnitsOfCapacityData(): MutableLiveData<List<UnitsOfCapacity>> {
        return unitsOfCapacityList
    }

    fun observeUnitsOfAltitudeData(): MutableLiveData<List<UnitsOfAltitude>> {
        return unitsOfAltitudeList
    }

    fun observeWeekStartDayData(): MutableLiveData<List<WeekStartDay>> {
        return startWeekdaysList
    }

    fun observeTimezoneData(): MutableLiveData<List<Timezone>> {
        return timezonesList
    }

    fun observeDstData(): MutableLiveData<DSTData> {
        return dstData
    }

    fun observeGroupsData(): MutableLiveData<List<Group>> {
        return groupsList
    }

    /**
     * The request is made only when no page of any paged list is loading. Otherwise the call does
     * nothing beyond the log line.
     */
    fun getNextUserDriversPage() {
        Log.e("nextPage", "drivers")
        if (!isLoading) {
            isLoading = true
            repo.fetchDriversData()
        }
    }

    fun getNextEventsPage() {
        Log.e("nextPage", "events")
        if (!isLoading) {
            isLoading = true
            repo.fetchEvents()
        }
    }

    fun getNextGprsTemplatesPage() {
        Log.e("nextPage", "events")
        if (!isLoading) {
            isLoading = true
            repo.fetchGprsTemplates()
        }
    }

    fun getNextSmsTemplatesPage() {
        Log.e("nextPage", "events")
        if (!isLoading) {
            isLoading = true
            repo.fetchSmsTemplates()
        }
    }

    /**
     * Appends the new page after the drivers already held and publishes the combined list. For
     * example, 20 held plus a page of 10 publishes 30, with the new ones last.
     */
    fun setDriversData(data: List<Data>) {
        doAsync {
            val list = ArrayList<Data>()
            // the current list is extended in place before being copied
            val currentList = userDriversList.value as MutableList<Data>?
            if (currentList != null){
                currentList.addAll(data)
                list.addAll(currentList.toList())
            } else {
                list.addAll(data)
            }
            // Clearing isLoading here, after publishing, lets the next getNext call through. An
            // empty page still republishes the list and clears the flag.
            uiThread {
                userDriversList.value = list
                isLoading = false
            }
        }
    }

    fun observeUserDriversData(): MutableLiveData<List<Data>> {
        return userDriversList
    }

    /**
     * Appends like setDriversData, but toMutableList copies the current value first, so the
     * published list is never changed in place.
     */
    fun setEventsData(customEventData: List<CustomEventData>) {
        doAsync {
            val list = ArrayList<CustomEventData>()
            val currentList = customEventsDataList.value?.toMutableList()
            if (currentList != null){
                currentList.addAll(customEventData)
                list.addAll(currentList.toList())
            } else {
                list.addAll(customEventData)
            }
            uiThread {
                customEventsDataList.value = list
                isLoading = false
            }
        }
    }

    fun observeCustomEventsList(): MutableLiveData<List<CustomEventData>> {
        return customEventsDataList
    }

    /**
     * Appends a page of GPRS templates in the same way and clears the shared loading flag.
     */
    fun setGprsTemplatesData(gprsTemplates: List<TemplatesData>) {
        doAsync {
            val list = ArrayList<TemplatesData>()
            val currentList = userGprsTemplatesList.value?.toMutableList()
            if (currentList != null){
                currentList.addAll(gprsTemplates)
                list.addAll(currentList.toList())
            } else {
                list.addAll(gprsTemplates)
            }
            uiThread {
                userGprsTemplatesList.value = list
                isLoading = false
            }
        }
    }

    fun observeGprsTemplatesList(): MutableLiveData<List<TemplatesData>> {
        return userGprsTemplatesList
    }

    /**
     * Appends a page of SMS templates in the same way and clears the shared loading flag.
     */
    fun setSmsTemplatesData(smsTemplates: List<TemplatesData>) {
        doAsync {
            val list = ArrayList<TemplatesData>()
            val currentList = userSmsTemplatesList.value?.toMutableList()
            if (currentList != null){
                currentList.addAll(smsTemplates)
                list.addAll(currentList.toList())
            } else {
                list.addAll(smsTemplates)
            }
            uiThread {
                userSmsTemplatesList.value = list
                isLoading = false
            }
        }
    }

    fun observeSmsTemplatesList(): MutableLiveData<List<TemplatesData>> {
        return userSmsTemplatesList
    }

    /**
     * Copies the gateway URL, type and every request parameter into setupSaveObject before
     * publishing the object. smsGatewayParams is dereferenced directly, with no null handling.
     */
    fun setSmsGatewayData(smsGatwayDataObj: SmsGatewayData) {
        setupSaveObject.sms_gateway_url = smsGatwayDataObj.smsGatewayUrl
        setupSaveObject.sms_gateway = smsGatwayDataObj.smsGateway
        setupSaveObject.request_method = smsGatwayDataObj.smsGatewayParams.requestMethod
        setupSaveObject.password = smsGatwayDataObj.smsGatewayParams.password
        setupSaveObject.username = smsGatwayDataObj.smsGatewayParams.username
        setupSaveObject.auth_id = smsGatwayDataObj.smsGatewayParams.authId
        setupSaveObject.auth_token= smsGatwayDataObj.smsGatewayParams.authToken
        setupSaveObject.senders_phone= smsGatwayDataObj.smsGatewayParams.sendersPhone
        setupSaveObject.custom_headers=smsGatwayDataObj.smsGatewayParams.customHeaders
        setupSaveObject.encoding= smsGatwayDataObj.smsGatewayParams.encoding
        smsGatewayData.value = smsGatwayDataObj
    }

    fun observeSmsGatewayData(): MutableLiveData<SmsGatewayData> {
        return smsGatewayData
    }

    /**
     * This posts whatever object is passed in, which need not be setupSaveObject.
     */
    fun postNewObject(savingObject: SaveSetupDataObject) {
        repo.postNewObject(savingObject)

    }

    /**
     * The status is published for observers of observeSuccessStatus.
     */
    fun onEditDataSuccess(status: Boolean) {
        successBool.value = status
    }

    fun observeSuccessStatus(): MutableLiveData<Boolean> {
        return successBool
    }
}
