/*
 * Backs a screen that sends an SMS command to chosen devices. On creation it loads the device
 * list. Choosing devices by index rebuilds the id list and fetches the "sms" templates for those
 * ids, and the first template seeds the message text. The user may replace that text. Sending
 * checks for devices, then text, before passing a snapshot of the ids to the repository, and
 * results, errors and the progress flag reach the view only through LiveData.
 */
package android.gpswox.com.gpswoxclientv3.ui.main

import android.gpswox.com.gpswoxclientv3.Event
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.data.main.sms_commands.SmsCommandRepository
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.data.ResultWrapper
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.DevicesSm
import android.gpswox.com.gpswoxclientv3.models.commands.gprsCommands.deviceCommands.DeviceCommandsResponse
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class SmsCommandViewModel @Inject constructor(private val smsCommandRepository : SmsCommandRepository, private val savedStateHandle: SavedStateHandle) : ViewModel(){

    private val _errorMessage = MutableLiveData<Event<String>>()
    val errorMessage: LiveData<Event<String>> = _errorMessage

    private val _errorMessageResource = MutableLiveData<Event<Int>>()
    val errorMessageResource: LiveData<Event<Int>> = _errorMessageResource

    private val _progressBar = MutableLiveData<Boolean>()
    val progressBar: LiveData<Boolean> = _progressBar

    private val _toastMessage = MutableLiveData<Event<Int>>()
    val toastMessage: LiveData<Event<Int>> = _toastMessage

    private val _deviceList = MutableLiveData<List<DevicesSm>>()
    val deviceList: LiveData<List<DevicesSm>> = _deviceList

    /**
     * Device ids that are passed to the repository; only newSelectedDeviceList fills it, so it can
     * be shorter than selectedDeviceIndices.
     */
    private val selectedDeviceIdList : MutableList<Int> = mutableListOf()
    /**
     * Positions in deviceList of the last confirmed choice; public and mutable, and
     * newSelectedDeviceList rewrites it on each call.
     */
    var selectedDeviceIndices : ArrayList<Int> = arrayListOf()

    private val _templateList = MutableLiveData<List<DeviceCommandsResponse>>()
    val templateList: LiveData<List<DeviceCommandsResponse>> = _templateList

    private val _selectedCommand = MutableLiveData<DeviceCommandsResponse>()
    val selectedCommand: LiveData<DeviceCommandsResponse> = _selectedCommand

    /**
     * Text that sendSmsCommand sends; it is cleared on each device choice, seeded from the first
     * template, and overwritten by newSmsCommandMessage.
     */
    private var smsCommandMessage = ""

    /**
     * Running in init loads devices once per ViewModel instance rather than each time the view is
     * rebuilt.
     */
    init {
        getDeviceList()

    }

    private fun getDeviceList(){

        _progressBar.value = true

        viewModelScope.launch {

            when (val result = smsCommandRepository.getDeviceList()) {
                is ResultWrapper.Success -> {

                    // Set before the incoming id is matched, because newSelectedDeviceList reads
                    // ids back through deviceList.value; for example, id 42 at position 3 gives
                    // indices [3], while no match gives an empty array that clears the selection.
                    _deviceList.value = result.data
                    // A device handed over by the device sheet starts ticked, so its templates load.
                    savedStateHandle.get<Int>("device_id_incoming")?.let { id ->
                        newSelectedDeviceList(result.data.indices.filter { result.data[it].id == id }.toIntArray())
                    }
                }
                is ResultWrapper.Error -> {
                    _errorMessage.value = Event(result.errorMessage)
                    Timber.e(result.errorMessage)
                }
                is ResultWrapper.Loading -> {
                    _progressBar.value = true
                }
            }
            _progressBar.value = false
        }
    }

    fun newSelectedDeviceList(indices: IntArray){

        smsCommandMessage = ""
        // Each confirmed choice replaces the earlier one.
        selectedDeviceIndices.clear()
        selectedDeviceIdList.clear()

        // The result of map is unused, and return@map only skips the id for that index; for
        // example, indices [0, 5] with no device list give indices [0, 5] and no ids, so no
        // templates load.
        indices.map {

            selectedDeviceIndices.add(it)
            // An index is recorded even when no id can be read, because it is added before the
            // device lookup.
            selectedDeviceIdList.add(deviceList.value?.get(it)?.id ?: return@map null)
        }


        // With no ids collected this returns at once, so earlier templates and the selected
        // command stay in place.
        getSmsTemplateList()

    }

    private fun getSmsTemplateList(){

        if(selectedDeviceIdList.isEmpty()) return

        viewModelScope.launch {

            _progressBar.value = true

            when (val result = smsCommandRepository.getSmsTemplateList(selectedDeviceIdList,"sms")){
                is ResultWrapper.Success -> {

                    _templateList.value = result.data

                    // Takes the first template's first attribute default as the starting message;
                    // without templates nothing is selected, and without attributes it stays blank.
                    result.data.firstOrNull()?.let {
                        smsCommandMessage = it.attributes.firstOrNull()?.default.orEmpty()
                        _selectedCommand.value = it
                    }

                }
                is ResultWrapper.Error -> {
                    _errorMessage.value = Event(result.errorMessage)
                    Timber.e(result.errorMessage)
                }
                is ResultWrapper.Loading -> {
                    _progressBar.value = true
                }
            }
        }
        _progressBar.value = false

    }

    fun newTemplateSelected(position: Int){

        // Changes only the shown command; smsCommandMessage keeps whatever text it had.
        _selectedCommand.value = templateList.value?.get(position)

    }

    fun newSmsCommandMessage(message: String){
        smsCommandMessage = message
    }

    fun sendSmsCommand(){

        // Devices are checked first, so with no devices and empty text only the selectDevices
        // message is raised.
        if(selectedDeviceIdList.isEmpty()){
            _errorMessageResource.value = Event(R.string.selectDevices)
            return

        }

        if(smsCommandMessage.isEmpty()){
            _errorMessageResource.value = Event(R.string.messageFieldRequired)
            return
        }

        viewModelScope.launch {
            _progressBar.value = true
            // toList gives the repository its own list, so a new device choice made during the
            // request does not change the ids being sent.
            when (val result = smsCommandRepository.sendSmsCommand(smsCommandMessage,selectedDeviceIdList.toList())){

                is ResultWrapper.Success -> {
                    // The message text is kept after success, so sending again repeats the same
                    // command.
                    _toastMessage.value = Event(R.string.smsCommandSent)
                }
                is ResultWrapper.Error -> {
                    _errorMessage.value = Event(result.errorMessage)
                    Timber.e(result.errorMessage)
                }
                is ResultWrapper.Loading -> {
                    _progressBar.value = true
                }
            }
        }

        _progressBar.value = false
    }

}
