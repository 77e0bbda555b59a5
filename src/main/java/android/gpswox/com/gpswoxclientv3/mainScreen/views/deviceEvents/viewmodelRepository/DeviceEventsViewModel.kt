/*
 * Keeps one device's paged events and exposes them and error messages as LiveData. getDeviceEvents
 * resets paging and requests the first page; getNextPage requests further pages up to the reported
 * last page, with each response appending its events and advancing nextPage. isLoading is raised
 * while a page is pending and lowered once events are published or an error is reported.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.viewmodelRepository

import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DeviceEventsViewModel : ViewModel() {
    private val deviceEventsRepository = DeviceEventsRepository(this)
     val deviceEvents = MutableLiveData<List<Event>>()
    private val errorMessage: MutableLiveData<String> = MutableLiveData()
    internal var isLoading = false
    private var lastPageNumber = 0
    private val deviceEventsList = mutableListOf<Event>()
    internal var nextPage = 0
    private var deviceId = 0

    fun getDeviceEvents(id: Int) {
        this.deviceId = id
        // Another device's events start again from its first page.
        deviceEventsList.clear()
        nextPage = 0
        deviceEventsRepository.fetchDeviceEvents(0, id)
    }

    fun setLastPage(lastPage: Int) {
        isLoading = true
        lastPageNumber = lastPage
    }

    fun getNextPage() {
        // With last_page 2, pages 1 and 2 are requested in turn; after page 2 arrives nextPage is
        // 3, and further calls do nothing.
        if (lastPageNumber >= nextPage) {
            isLoading = true
            deviceEventsRepository.fetchDeviceEvents(nextPage, deviceId)
        }
    }

    fun observeDeviceEventsList(): MutableLiveData<List<Event>> {
        return deviceEvents
    }

    fun setDeviceEventsList(eventsList: List<Event>) {
        // Accumulate in the background, then publish a copy on the UI thread
        doAsync {
            deviceEventsList.addAll(eventsList)
            // Publishing a copy gives observers a snapshot that later appends do not change.
            val list= mutableListOf<Event>()
            list.addAll(deviceEventsList)

            uiThread {
                deviceEvents.value = list
                nextPage += 1
                isLoading = false
            }
        }

    }

    fun setErrorMessage(message: String) {
        isLoading = false
        errorMessage.value = message
    }

    fun observeErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun isLoadingNewEvents(): Boolean {
        return isLoading
    }
}
