/*
 * Collects the add/edit device form across the activity and its tabs, decides which fields may be
 * seen and edited from stored login permissions, and builds the request fields. setEditingDevice
 * loads an existing device, and the tab setters then change single fields. Each change to the name
 * or IMEI recomputes whether Save is enabled. getDeviceInfo turns the state into form fields for
 * createDevice or updateDevice, whose outcome comes back through setCallResult.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device

import android.app.Application
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.gpswox.com.gpswoxclientv3.models.login.ChecklistTemplate
import android.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import net.alexandroid.shpref.ShPref

/** State of the add/edit device form, shared by the activity and its tabs. */
class AddEditSharedViewModel(app: Application) : AndroidViewModel(app) {
    private var deviceId = 0
    private var name = ""
    private var imei = ""
    private var expirationDate = ""
    var deviceIconId = 0
        private set
    var deviceArrowInfo = ArrowsColorsModel()
        private set
    /**
     * Blank means no tail fields are sent; see getDeviceInfo.
     */
    var tailColor = ""
    var tailLength = 0

    val deviceName: String get() = name
    val deviceImei: String get() = imei
    val deviceExpirationDate: String get() = expirationDate

    // The field permissions LoginActivity stored from the login answer.
    private val namePermission = permission("key_device_name")
    private val imeiPermission = permission("key_device_imei")
    private val expirationPermission = permission("key_device_expiration_date")
    /**
     * Read once when the view model is built, so permission changes stored later are not picked
     * up.
     */
    val deviceNameView: LiveData<Boolean> = MutableLiveData(namePermission.view)
    val deviceNameEdit: LiveData<Boolean> = MutableLiveData(namePermission.edit)
    val deviceImeiView: LiveData<Boolean> = MutableLiveData(imeiPermission.view)
    val deviceImeiEdit: LiveData<Boolean> = MutableLiveData(imeiPermission.edit)
    val deviceExpirationDateView: LiveData<Boolean> = MutableLiveData(expirationPermission.view)
    val deviceExpirationDateEdit: LiveData<Boolean> = MutableLiveData(expirationPermission.edit)

    private val saveButtonStatus = MutableLiveData(false)
    private val callStatus = MutableLiveData(false)
    private val errorMessage = MutableLiveData<String?>()
    /**
     * Constructing it sends the add-device data request, once per view model.
     */
    private val repository = AddEditDeviceRepository(app, this)

    private fun permission(key: String) =
        Gson().fromJson(ShPref.getString(key, ""), ChecklistTemplate::class.java) ?: ChecklistTemplate()

    // Saving needs a name and an IMEI.
    private fun updateSaveStatus() = saveButtonStatus.postValue(name.isNotBlank() && imei.isNotBlank())

    fun setEditingDevice(device: Device) {
        deviceId = device.id
        // Missing values become empty strings, 0 or a default colour model, so the form fields
        // never hold null.
        name = device.name ?: ""
        imei = device.device_data?.imei ?: ""
        expirationDate = device.device_data?.expiration_date ?: ""
        deviceIconId = device.device_data?.icon_id ?: 0
        deviceArrowInfo = device.icon_colors ?: ArrowsColorsModel()
        tailColor = device.device_data?.tail_color ?: ""
        tailLength = device.device_data?.tail_length ?: 0
        // Example: a device named Truck with no device_data gets an empty IMEI, so Save stays
        // disabled.
        updateSaveStatus()
    }

    fun setDeviceName(value: String) {
        name = value
        updateSaveStatus()
    }

    fun setDeviceImei(value: String) {
        imei = value
        updateSaveStatus()
    }

    fun setDeviceExpirationDate(value: String) {
        // The expiration date does not affect the Save button.
        expirationDate = value
    }

    /** The server knows from the id whether it is a plain or a rotating icon. */
    fun setDeviceIconId(type: String, id: Int) {
        deviceIconId = id
    }

    /** An arrow marker has icon id 0. */
    fun setDeviceArrowIconData(arrow: ArrowsColorsModel) {
        // Choosing an arrow replaces any earlier icon choice.
        deviceIconId = 0
        deviceArrowInfo = arrow
    }

    /**
     * Color.parseColor throws on text it cannot read, which becomes false: #FF0000 passes, #12
     * fails.
     */
    fun checkColor(color: String) = runCatching { Color.parseColor(color) }.isSuccess

    fun getDeviceId() = deviceId

    /** The form fields of add_device / edit_device; blank colours and an unset tail keep the server's values. */
    fun getDeviceInfo(): MutableMap<String, Any> {
        // Example: name Truck, IMEI 123, moving colour #00ff00 with the other colours blank, and a
        // blank tail colour give name, imei, expiration_date, icon_id and icon_colors[moving]
        // only.
        val info = mutableMapOf<String, Any>("name" to name, "imei" to imei, "expiration_date" to expirationDate, "icon_id" to deviceIconId)
        mapOf("moving" to deviceArrowInfo.icon_moving, "stopped" to deviceArrowInfo.icon_stopped,
            "engine" to deviceArrowInfo.icon_engine, "offline" to deviceArrowInfo.icon_offline)
            .filterValues { it.isNotBlank() }.forEach { (state, color) -> info["icon_colors[$state]"] = color }
        // Tail length is sent only together with a tail colour, even if it was set.
        if (tailColor.isNotBlank()) {
            info["tail_color"] = tailColor
            info["tail_length"] = tailLength
        }
        return info
    }

    fun createDevice(info: MutableMap<String, Any>) = repository.saveDevice(null, info)

    fun updateDevice(id: Int, info: MutableMap<String, Any>) = repository.saveDevice(id, info)

    fun observeSaveButtonStatus(): LiveData<Boolean> = saveButtonStatus

    fun observeCallStatus(): LiveData<Boolean> = callStatus

    fun observeErrorMessage(): LiveData<String?> = errorMessage

    fun setCallResult(success: Boolean, error: String?) {
        // Uses setValue, so it must be called on the main thread, where the repository's Retrofit
        // callbacks arrive.
        callStatus.value = success
        errorMessage.value = error
    }
}
