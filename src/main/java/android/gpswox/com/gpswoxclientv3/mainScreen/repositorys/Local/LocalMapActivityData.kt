package android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.Local

import android.annotation.SuppressLint
import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.repositorys.MainScreenRepository
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views.DevicesFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.DevicesGroupsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.NavigationFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.models.edit_device.EditDeviceResponse
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.models.menu.NavigationFragmentItem
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.gpswox.com.gpswoxclientv3.utils.helpers.OthersHelpers
import android.gpswox.com.gpswoxclientv3.utils.map.IconHelper
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.alexandroid.shpref.ShPref

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Holds the map screen's local state: Room tables, shared preferences and LiveData. The init block
 * sets LiveData values, so instances must be created on the main thread.
 */
class LocalMapActivityData(val mContext: Context,
                           private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) {

    /**
     * Only the secondary constructor sets this. With the primary constructor alone,
     * mergeUpdatedDevices, fetchDevices, fetchGeofences and the marker loading throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mainScreenRepo: MainScreenRepository

    @SuppressLint("UseSparseArrays")
    lateinit var navFragmentsMapLocal: HashMap<Int, Fragment>

    private val mapUtilitiesList = MutableLiveData<List<SelectableTypeImage>>()
    private val tailsStatus =  MutableLiveData<Boolean>()
    private val geofencesStatus =  MutableLiveData<Boolean>()
    private val poisStatus = MutableLiveData<Boolean>()

    private val database = AppDatabase.getDatabase(mContext)
    private val geofencesDao = database.geofenceDao()
    val devicesDao = database.devicesDao()
    private val deviceEdtiDao = database.deviceEditDao()

    /**
     * These initial values come from preferences, with tails on and the others off when nothing is
     * stored.
     */
    init {
        tailsStatus.value = getTailsStatus()
        geofencesStatus.value = getGeofencesStatus()
        poisStatus.value = getPoisStatus()
    }

    constructor(context: Context, mainScreenRepo: MainScreenRepository) : this(context) {
        this.mainScreenRepo = mainScreenRepo
    }

    /**
     * @param   drawableId  int, the id of the drawable resource
     * @return  bitmap,  the bitmap created based on drawable resource, tinted and rotated by course. Use it to create markers
     */
    internal fun getBitmapFromVectorDrawable(context: Context, drawableId: Int, color: Int, course: Float): Bitmap =
        IconHelper.getBitmapFromVectorDrawable(context, drawableId, course, color)

    /**
     * This is shared by every instance, so the map type list is built once per process and later
     * changes come only through setMapTypes.
     */
    companion object {
        var sMutableMapTypesList =
            MutableLiveData<List<SelectableTypeImage>>()
    }

    fun getSelectedMapType(): Int {
        // The default 1 matches mapNormalType in getMapTypes.
        return ShPref.getInt("map_type_key", 1)
    }

    fun setSelectedMapType(mapType: Int) {
        ShPref.put("map_type_key", mapType)
    }

    fun getMapTypes(): MutableLiveData<List<SelectableTypeImage>> {
        // The selection is read from preferences only on the first build. After that, the cached
        // list wins even if the preference changes.
        if (sMutableMapTypesList.value == null) {
            val mapNormalType = 1
            val mapHybridType = 2
            val mapSatelliteType = 3
            val mapTerrainType = 4
            val mapNightType = 5

            val selectedMapType = getSelectedMapType()

            val mapTypeDefault = SelectableTypeImage(
                "Normal", R.drawable.map_type_default, mapNormalType,
                selectedMapType == mapNormalType
            )
            val mapTypeHybrid = SelectableTypeImage(
                "Hybrid", R.drawable.map_type_hybrid, mapHybridType,
                selectedMapType == mapHybridType
            )
            val mapTypeSatelite = SelectableTypeImage(
                "Satellite", R.drawable.map_type_satelite, mapSatelliteType,
                selectedMapType == mapSatelliteType
            )
            val mapTypeTerrain = SelectableTypeImage(
                "Terrain", R.drawable.map_type_terain, mapTerrainType,
                selectedMapType == mapTerrainType
            )
            val mapNight = SelectableTypeImage(
                "Night", R.drawable.map_type_night, mapNightType,
                selectedMapType == mapNightType
            )
            val list: MutableList<SelectableTypeImage> = mutableListOf()
            list.add(mapTypeDefault)
            list.add(mapTypeHybrid)
            list.add(mapTypeSatelite)
            list.add(mapTypeTerrain)
            list.add(mapNight)
            sMutableMapTypesList.value = list
        }
        return sMutableMapTypesList
    }


    fun setMapTypes(list: List<SelectableTypeImage>) {
        sMutableMapTypesList.value = list
    }

    /**
     * The list is new on every call, so the isEmpty check always passes and each call creates new
     * fragment instances with ids 1 to 3.
     */
    fun getNavFragments(): List<NavigationFragmentItem> {
        val navFragmentsList = mutableListOf<NavigationFragmentItem>()

        if (navFragmentsList.isEmpty()) {
            navFragmentsList.add(
                NavigationFragmentItem(
                    1,
                    NavigationFragment.newInstance(),
                    R.string.navigation
                )
            )
            navFragmentsList.add(
                NavigationFragmentItem(
                    2,
                    DevicesGroupsFragment.newInstance(),
                    R.string.text_groups
                )
            )
            navFragmentsList.add(
                NavigationFragmentItem(
                    3,
                    DevicesFragment.newInstance(),
                    R.string.devices
                )
            )
        }
        return navFragmentsList
    }


    fun getMapUtilities(): MutableLiveData<List<SelectableTypeImage>> {
        if (mapUtilitiesList.value == null) {

            val utilitiesList = mutableListOf<SelectableTypeImage>()
            // All three utilities share value 1. They are told apart by imageId in
            // updateUtilitiesSelections and updatePreferences.
            val tails = SelectableTypeImage(
                mContext.getString(R.string.tails),
                R.drawable.map_config_tails,
                1,
                getTailsStatus())

            val geofences = SelectableTypeImage(
                mContext.getString(R.string.geofences),
                R.drawable.map_config_geofencences,
                1,
                getGeofencesStatus())

            val poi = SelectableTypeImage(
                mContext.getString(R.string.poi),
                R.drawable.map_config_poi,
                1,
                getPoisStatus())

            utilitiesList.add(tails)
            utilitiesList.add(geofences)
            utilitiesList.add(poi)
            mapUtilitiesList.value = (utilitiesList)
        }
        return mapUtilitiesList
    }

    fun updateUtilitiesSelections(item: SelectableTypeImage) {
        val list = mapUtilitiesList.value
        list?.listIterator()?.forEach {
            if (it.imageId == item.imageId) {
                // The stored preference reads item.isSelected after this toggle, so it matches the
                // new state only when item is the list's own element, not a copy.
                it.isSelected = !item.isSelected
                updatePreferences(item)
            }
        }
        // The same list is set again so observers are notified of the in-place change.
        mapUtilitiesList.value = list
    }

    /**
     * This method uses the updated list of devices to build a new list that contains
     * all devices grouped as in the given groups, and passes it to the repository.
     *  @param updatedDevicesList List<Device>, it has an updated list of devices with fresh positions and places
     *  @param allDevicesAndGroups MutableList<DevicesCallResult>, the groups of devices the new list is based on
     */
    fun mergeUpdatedDevices(
        updatedDevicesList: MutableList<Device>,
        allDevicesAndGroups: MutableList<DevicesCallResult>
    ) {
        val resultList: MutableList<DevicesCallResult> = mutableListOf()
        allDevicesAndGroups.forEach { itemTop ->
            val itemList: MutableList<Device> = mutableListOf()
            val deviceListResult = DevicesCallResult()
            deviceListResult.id = itemTop.id
            deviceListResult.title = itemTop.title
            itemTop.items.forEach { item ->
                val device = updatedDevicesList.find { it.id == item.id }
                // A fresh device with id 0 is never used; the group's existing item is kept
                // instead.
                if (device != null && device.id != 0) {
                    itemList.add(device)
                    updatedDevicesList.remove(device)
                } else {
                    itemList.add(item)
                }
                // This is assigned only inside the loop, so a group with no items keeps
                // DevicesCallResult's default items.
                deviceListResult.items = itemList
            }
            resultList.add(deviceListResult)
        }
        mainScreenRepo.setUpdatedDevicesWithGroups(resultList)
    }

    /**
     * Saves the given individual devices on room data base.
     * @param listOfDevices List<Device>
     */
    fun saveIndividualDevices(listOfDevices: List<Device>) {
        // Room writes run off the main thread. Callers get no completion signal.
        doAsync {
            devicesDao.saveAllIndividualDevices(listOfDevices)
        }
    }

    /**
     * @return MutableLiveData<Boolean>, the geofence status selected
     */
    fun geofencesStatus(): MutableLiveData<Boolean> {
        return geofencesStatus
    }

    /**
     * @return MutableLiveData<Boolean>, the tail status selected
     */
    fun tailsStatus(): MutableLiveData<Boolean> {
        return tailsStatus
    }

    /**
     * @return MutableLiveData<Boolean>, the pois status selected
     */
    fun poisStatus(): MutableLiveData<Boolean> {
        return poisStatus
    }

    /**
     * Saves geofences on room data base
     * @param geofencesItems List<Geofence>
     */
    fun saveGeofences(geofencesItems: MutableList<Geofence>) {
        doAsync {
            geofencesDao.updateGeofences(geofencesItems)
        }
    }

    /**
     * Fetches geofences from room data base and then passes them to the repository
     */
    fun fetchGeofences() {
        doAsync {
            val geofencesList = geofencesDao.getAllGeofences()
            // The result is handed to the repository on the main thread.
            uiThread {
                mainScreenRepo.setGeofencesResult(geofencesList)
            }
        }
    }

    /**
     * Fetches the devices and groups of devices from room data base then passes them to
     * the repository
     */
    fun fetchDevices() {
        doAsync {
            val devices = devicesDao.getAllDevices()
            uiThread {
                mainScreenRepo.setDevicesResult(devices.orEmpty().toMutableList())
            }
        }
    }

    /**
     * Saves the devices and groups of devices on room data base.
     * @param itemsList MutableList<Items>
     */
    fun saveDevices(itemsList: MutableList<DevicesCallResult>) {
        doAsync {
            val allItems = mutableListOf<DevicesCallResult>()
            allItems.addAll(itemsList)

            devicesDao.insertDevices(allItems)
        }
    }

    /**
     * Saves the edit device response on room data base.
     * @param body EditDeviceResponse
     */
    fun saveEditDeviceResponse(body: EditDeviceResponse) {
        doAsync {
            deviceEdtiDao.insertEditDeviceResponse(body)
        }
    }

    /**
     * Divide groups of devices into individual devices and load their marker bitmaps.
     *
     * @param itemsList MutableList<Items>
     */
    fun prepareDevicesForMarkers(itemsList: MutableList<DevicesCallResult>) {
        // The flattened list keeps group order. A device listed in several groups appears once per
        // group.
        val listOfDevices = mutableListOf<Device>()
        doAsync {

            itemsList.forEach {
                listOfDevices.addAll(it.items)
            }
            uiThread {
                loadMarkersBitmaps(listOfDevices)
            }
        }
    }

    /**
     * Loads marker bitmaps into the devices, then passes the devices to the repository.
     *
     * @param listOfDevices MutableList<Device>, list that needs bitmaps to be applied
     */
    @SuppressLint("CheckResult")
    private fun loadMarkersBitmaps(listOfDevices: List<Device>) {
        val serverAddress = ShPref.getString("base_app_url")
            .replace("/api", "")
        // Set on the main thread, where the icon callbacks also run.
        var published = false
        doAsync {
            listOfDevices.forEach { device ->

                var course: Float
                var targetColor: Int

                if (device.device_data?.icon_type == "rotating") {
                    // A missing width or height becomes 64, and any smaller size is raised to 64,
                    // so rotating icons load at least 64x64.
                    var sizeWidth: Int = device.device_data?.icon?.width ?: 64
                    var sizeHeight: Int = device.device_data?.icon?.height ?: 64
                    if (sizeWidth < 64) sizeWidth = 64
                    if (sizeHeight < 64) sizeHeight = 64
                    val devicePath = device.device_data?.icon?.path
                    // into() returns at once and the descriptor is set later in the callback, so
                    // setDevicesMarkersList can receive "rotating" and "icon" devices before their
                    // iconBitmapDescriptor is set. Only the arrow branch sets it before that call;
                    // an icon that arrives after it publishes the list again (one from Glide's
                    // memory cache arrives before it).
                    // Glide takes into() on the main thread only.
                    uiThread {
                    Glide.with(mContext).asBitmap().load(serverAddress + devicePath)
                        .into(object : CustomTarget<Bitmap>(sizeWidth, sizeHeight) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                val course = device.course?.toFloat() ?: 0f
                                val matrix = Matrix()
                                // This rotates about the bitmap centre. The createBitmap below
                                // still enlarges the output for angles that are not multiples of
                                // 90.
                                matrix.postRotate(course, resource.width / 2f, resource.height/ 2f)
                                val rotatedIcon = Bitmap.createBitmap(resource, 0, 0, resource.width, resource.height, matrix, true)
                                device.iconBitmapDescriptor =
                                    BitmapDescriptorFactory.fromBitmap(
                                        rotatedIcon
                                    )
                                if (published) mainScreenRepo.setDevicesMarkersList(listOfDevices)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                    }
                } else if (device.device_data?.icon_type == "icon") {
                    val devicePath = device.device_data?.icon?.path
                    uiThread {
                    Glide.with(mContext).asBitmap().load(serverAddress + devicePath)
                        .into(object : CustomTarget<Bitmap>(94, 94) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                device.iconBitmapDescriptor =
                                    BitmapDescriptorFactory.fromBitmap(
                                        resource
                                    )
                                if (published) mainScreenRepo.setDevicesMarkersList(listOfDevices)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                    }
                } else {
                    // Any other icon_type, including a null one, draws the tinted arrow. A null
                    // course gives no rotation.
                    course = device.course?.toFloat() ?: 0f
                    targetColor = OthersHelpers.getDeviceArrowColor(device)
                    device.iconBitmapDescriptor =
                        BitmapDescriptorFactory.fromBitmap(
                            getBitmapFromVectorDrawable(
                                mContext,
                                R.drawable.marker_arrow,
                                targetColor,
                                course
                            )
                        )
                }

            }
            uiThread {
                published = true
                mainScreenRepo.setDevicesMarkersList(listOfDevices)
            }
        }
    }

    private fun updatePreferences(item: SelectableTypeImage) {
        // Each utility is matched by drawable id to its preference key and LiveData. Unknown ids
        // change nothing.
        when (item.imageId) {

            R.drawable.map_config_tails -> {
                setTails(item.isSelected)
            }
            R.drawable.map_config_geofencences -> {
                setGeofences(item.isSelected)
            }
            R.drawable.map_config_poi -> {
                setPoi(item.isSelected)
            }
            else -> {}
        }
    }

    private fun setPoi(selected: Boolean) {
        poisStatus.value = selected
        ShPref.put("pois_status_selected", selected)
    }

    private fun setGeofences(selected: Boolean) {
        geofencesStatus.value = selected
        ShPref.put("geofences_status_selected", selected)
    }

    private fun setTails(selected: Boolean) {
        tailsStatus.value = selected
        ShPref.put("tails_status_selected", selected)
    }

    /**
     * @return Boolean Returns the status of geofences(button) from shared preferences,
     * If there's no data storage, it returns false by default.
     */
    private fun getGeofencesStatus(): Boolean {
        return ShPref.getBoolean("geofences_status_selected", false)
    }

    /**
     * @return Boolean Returns the status of tails(button) from shared preferences,
     * If there's no data storage, it returns true by default.
     */
    private fun getTailsStatus(): Boolean {
        // Tails are shown by default, while geofences and POIs default to hidden.
        return ShPref.getBoolean("tails_status_selected", true)
    }

    /**
     * @return Boolean Returns the status of pois(button) from shared preferences,
     * If there's no data storage, it returns false by default.
     */
    private fun getPoisStatus(): Boolean {
        return ShPref.getBoolean("pois_status_selected", false)
    }

    suspend fun getDeviceTimestampOffset(device: Device): ResultWrapper<Long> {
        // The query runs on ioDispatcher. Any exception becomes ResultWrapper.Error, with a fixed
        // message when localizedMessage is null.
        return withContext(ioDispatcher) {
            try {
                val timestampDifference = devicesDao.getDeviceTimestampOffset(device.id)
                ResultWrapper.Success(timestampDifference)
            } catch (e: Exception) {
                ResultWrapper.Error(e.localizedMessage ?: "Something went wrong")
            }
        }
    }

    /**
     * @return Long, device moved timestamp
     */
    suspend fun getDeviceMovedTimestamp(device: Device): Long {
        // Unlike getDeviceTimestampOffset, query exceptions are not caught here and reach the
        // caller.
        return withContext(ioDispatcher) {
            return@withContext devicesDao.getDeviceMovedTimestamp(device.id)
        }
    }
}
