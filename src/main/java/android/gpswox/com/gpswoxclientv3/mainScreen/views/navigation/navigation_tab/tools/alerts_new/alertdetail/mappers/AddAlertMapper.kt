/*
 * Builds an AddAlertData from an AddAlertDataNetworkResponse. Each notification in the response is
 * copied field by field into a new Notification, in response order.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.mappers

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData.AddAlertDataNetworkResponse
import android.gpswox.com.gpswoxclientv3.models.alerts.alerts_new.AddAlertData
import android.gpswox.com.gpswoxclientv3.models.alerts.alerts_new.Notification
import android.gpswox.com.gpswoxclientv3.utils.EntityMapper

// Maps the add-alert network response to the app's alert model; each notification gets its position.

class AddAlertMapper : EntityMapper<AddAlertDataNetworkResponse, AddAlertData> {
    /**
     * The result list has the same length and order as entity.notifications. An empty response
     * list gives an AddAlertData with an empty list.
     */
    override fun mapFromEntity(entity: AddAlertDataNetworkResponse): AddAlertData {

        val listNotification= ArrayList<Notification>()

        // withIndex supplies a zero-based count, so the third notification gets position 2.
        for ((count, item) in entity.notifications.withIndex()) {

            item.let {
               // active, name, title, input and description are copied unchanged; only position
               // comes from the loop rather than from the item.
               listNotification.add( Notification(position = count, active = item.active, name = item.name,
                   title = item.title, input = item.input, description = item.description
               ))


            }
        }



        return AddAlertData(notificationList = listNotification)
    }

    override fun mapToEntity(domainModel: AddAlertData): AddAlertDataNetworkResponse {
        TODO("Not yet implemented")
    }

}
