package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.remote

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.repository.NotificationsRepository
import android.gpswox.com.gpswoxclientv3.models.CallError
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsResult
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoteNotificationsData(private val context: Context, private val notificationsRepository: NotificationsRepository) {
    private var currentPage: Int = 0
    /**
     * Holds events across calls so that later pages extend what earlier pages loaded.
     */
    private var eventsList: MutableList<Event> = ArrayList()

    fun fetchNotifications(page: Int) {
        currentPage = page

        var response = NotificationsResult(0, null, null)

        NetworkingManager.invoke().fetchEvents(page).enqueue(object : Callback<NotificationsResult> {
            override fun onFailure(call: Call<NotificationsResult>, t: Throwable) {
                notificationsRepository.setNotificationsData(null)
            }

            override fun onResponse(call: Call<NotificationsResult>, httpResponse: Response<NotificationsResult>) {
                httpResponse?.let { httpResponse ->
                    if (httpResponse.isSuccessful) {
                        response = getNotificationsResponse(httpResponse.body())

                    } else {
                        //Error Network
                        val errorHeader = NetworkingHelper.handleErrorBody(context, httpResponse.errorBody())
                        // An HTTP error keeps the default null data and gains a CallError with the
                        // status code, so prepareEventsList skips it.
                        response.errorBody = CallError(httpResponse.code(), errorHeader)
                    }
                }

                // The list rebuild is started before the raw result is reported, but the sorted
                // list reaches the repository later, from the background task.
                prepareEventsList(response, page)
                notificationsRepository.setNotificationsData(response)
            }

        })

    }


    private fun prepareEventsList(notificationsResult: NotificationsResult, page: Int){
        if(notificationsResult.errorBody == null && notificationsResult.notificationsData != null) {
            val notificationsList = notificationsResult.notificationsData?.eventsList

            // Page 0 clears and refills the list, while page 2 appends after the existing items.
            // The page number is not checked against earlier ones, so requesting the same page
            // above 0 twice appends its events twice.
            if(page > 0) { //Load more data ~ +scroll
                eventsList.addAll(eventsList.size, notificationsList!!)
            } else {
                eventsList.clear()
                eventsList.addAll(eventsList.size, notificationsList!!)
            }

            // toList passes a copy, so later changes to eventsList cannot affect the list being
            // read on the background thread.
            regenerateAsNewList(eventsList.toList())
        }
    }

    private fun regenerateAsNewList(notificationsList: List<Event>){
        doAsync {
            var sortedEvents = mutableListOf<Event>()
            for(event in notificationsList) {
                // Each event is copied field by field into a new Event, so the list handed on
                // contains fresh objects rather than the cached ones.
                val newEvent = Event()
                newEvent.address = event.address
                newEvent.alert_id = event.alert_id
                newEvent.altitude = event.altitude
                newEvent.detail = event.detail
                newEvent.device_id = event.device_id
                newEvent.device_name = event.device_name
                newEvent.geofence_name = event.geofence_name
                newEvent.id = event.id
                newEvent.latitude = event.latitude
                newEvent.message = event.message
                newEvent.name = event.name
                newEvent.longitude = event.longitude
                newEvent.position_id = event.position_id
                newEvent.speed = event.speed
                newEvent.time = event.time
                newEvent.type = event.type
                newEvent.user_id = event.user_id

                sortedEvents.add(newEvent)
            }

            //order by time
            sortedEvents.sortBy {
                it.time
            }

            uiThread {
                notificationsRepository.setNotificationsList(sortedEvents)
            }
        }
    }


    private fun getNotificationsResponse(response: NotificationsResult?): NotificationsResult {
        val resp: NotificationsResult

        // A successful reply with no body becomes error code -98 with the something_wrong text, so
        // this method never returns null.
        if (response == null) {
            val errorMessage = context.getString(R.string.something_wrong)
            val error = CallError(-98, errorMessage)
            resp = NotificationsResult(0, null, error)
        } else {
            resp = response
        }

        return resp
    }

}
