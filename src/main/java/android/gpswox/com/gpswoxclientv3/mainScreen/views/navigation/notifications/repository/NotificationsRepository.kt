/*
 * Relays between the notifications view model and RemoteNotificationsData. Page requests go down
 * to the remote source, and the raw result and the rebuilt event list it reports come back up to
 * the view model.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository

import android.app.Application
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.remote.RemoteNotificationsData
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.viewmodels.NotificationsViewModel
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult

class NotificationsRepository(app: Application, val notificationsViewModel: NotificationsViewModel) {
    /**
     * Passing itself in lets the remote source call setNotificationsData and setNotificationsList
     * back on this repository.
     */
    private val remoteNotificationsData = RemoteNotificationsData(app.baseContext, this)

    fun fetchNotifications(page: Int) {
        remoteNotificationsData.fetchNotifications(page)
    }

    fun setNotificationsData(notificationsResult: NotificationsResult?) {
        notificationsViewModel.setNotificationsData(notificationsResult)
    }

    fun setNotificationsList(notificationsResult: List<Event>){
        notificationsViewModel.setNotificationsList(notificationsResult)
    }

}
