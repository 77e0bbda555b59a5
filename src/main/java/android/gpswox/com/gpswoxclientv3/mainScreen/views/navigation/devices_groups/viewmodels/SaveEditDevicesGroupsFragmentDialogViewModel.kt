package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.AddEditGroupRepository
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views.SaveEditDevicesGroupsFragmentDialog
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SaveEditDevicesGroupsFragmentDialogViewModel : ViewModel() {

    private val repository = AddEditGroupRepository(this)

    private val allDevicesList = MutableLiveData<MutableList<Device>>()
    val paginatedList = MutableLiveData<MutableList<Device>>()
    val devicesRecallNeeded = MutableLiveData<Boolean>()
    private val errorMessage = MutableLiveData<String>()


    ///displayList accumulates all pages shown so far
    ///and is used as the source for the paginated values
    val displayList = mutableListOf<Device>()
    val lastSavedList = mutableListOf<Device>()


    private var listChunks: List<List<Device>>? = null
    private var chunkCount: Int = 0
    private var nextPage = 0

    var groupTitle: String = ""
    val errorMessageObserver: MutableLiveData<String>
        get() = errorMessage


    var groupId: Int = 0


    /**
     * Starts false so observers get a defined value before any save.
     */
    init {
        devicesRecallNeeded.value = false
    }


    fun setDevicesRecallStatus(status: Boolean) {
        devicesRecallNeeded.value = status
    }

    fun getLastSavedListIDS(): ArrayList<Int> {
        return repository.getLastSavedListIds()
    }


    fun setIncomesDevicesList(items: MutableList<Device>) {
        // Copied so later changes to the caller's list don't reach the chunks.
        val list = items.toMutableList()
        allDevicesList.value = list
        paginateAllList(list)
    }

    ///main list gets separated to smaller main lists with 100 items each
    ///then every one time when we scroll to the end of list, we show next 100 items by next list
    private fun paginateAllList(items: MutableList<Device>?) {
        // Chunks are built only once; later calls reuse the first list. For example, 250 devices
        // give chunks of 100, 100 and 50, so chunkCount is 3.
        if (items != null && items.size > 0 && listChunks == null) {
            listChunks = items.chunked(100)
            chunkCount = listChunks!!.size
        }

        if (chunkCount <= 1) {
            // No chunks exist for an empty list, which then shows an empty page.
            setPaginatedList(listChunks?.get(0)?.toMutableList() ?: mutableListOf())
        } else {
            setPaginatedList(listChunks!![nextPage].toMutableList())

        }

    }

    fun paginateList() {
        // With 3 chunks and nextPage at 1 after the first page, two more calls add pages 1 and 2,
        // then further calls only log.
        if (chunkCount > nextPage) {
            Log.e("chunked", "chunked list current page: $nextPage, all size $chunkCount")
            setPaginatedList(listChunks!![nextPage].toMutableList())
        } else {
            Log.e("chunked", "chunked list ended")
        }
    }

    private fun setPaginatedList(newList: MutableList<Device>) {
        // A new list each time so observers receive a fresh instance while displayList keeps
        // growing: 100, 200, then 250.
        val tempList = mutableListOf<Device>()
        displayList.addAll(newList)
        tempList.addAll(displayList)
        paginatedList.value = tempList
        setLastSavedList(tempList)
        // Incremented after the page is shown, so nextPage points at the next chunk to add.
        nextPage++
    }

    private fun setLastSavedList(copy: MutableList<Device>) {
        repository.setLastSavedList(copy)
    }


    fun saveGroup(selectedTag: String) {
        // Any other tag does nothing.
        when (selectedTag) {
            SaveEditDevicesGroupsFragmentDialog.TYPE_EDIT_EXISTING -> {
                repository.updateGroup()
            }
            SaveEditDevicesGroupsFragmentDialog.TYPE_CREATE_NEW -> {
                repository.createGroup()
            }
        }
    }

    fun notifyViewAboutError(message: String?) {
        errorMessage.value = message
    }

}
