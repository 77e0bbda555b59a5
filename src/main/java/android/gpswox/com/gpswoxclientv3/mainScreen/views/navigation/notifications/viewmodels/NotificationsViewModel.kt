/*
 * Holds notification results and the event list for observers. NotificationsRepository loads a
 * page on request and reports back through the two setters, which use setValue and so need
 * main-thread calls.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.viewmodels

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.NotificationsRepository
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class NotificationsViewModel(app: Application) : AndroidViewModel(app) {
    val notificationsData = MutableLiveData<NotificationsResult?>()
    val notificationsList = MutableLiveData<List<Event>>()
    /**
     * Must stay declared above the init block, since initialisers run in order and
     * fetchNotifications would otherwise find it unset.
     */
    private val repository = NotificationsRepository(app, this)

    // The drawer asks only for later pages, so the first page is loaded here.
    init {
        // Page 0 is requested as soon as the view model is created.
        fetchNotifications(0)
    }

    fun fetchNotifications(page: Int) = repository.fetchNotifications(page)

    fun setNotificationsData(result: NotificationsResult?) {
        notificationsData.value = result
    }

    fun setNotificationsList(list: List<Event>) {
        notificationsList.value = list
    }
}
