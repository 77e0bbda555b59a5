/*
 * Holds the body for posting an alert: name, type, device ids, optional condition strings, zone
 * settings and a NotificationItem.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.notification.NotificationItem

/**
 * Every field except notifications has a default, so one can be built from a NotificationItem
 * alone. Nullable strings default to empty, not null, and zone defaults to 0. Only name, type,
 * devices, zone and zones are var.
 */
data class AlertPost(  var name: String = "",
                        var  type: String = "",
                       var  devices: List<Int> = ArrayList<Int>(),
                       val  driver: String? = "",
                       val  geofence_in: String? = "",
                       val  geofence_out: String? = "",
                       val  geofence_inout: String? = "",
                       val  custom: String? = "",
                       val  sos: String? = "",
                       val  fuel_change: String? = "",
                       val  ignition_duration: String? = "",
                       val  distance: String? = "",
                       val  poi_stop_duration: String? = "",
                       val  poi_idle_duration: String? = "",
                       var  zone: Int? = 0,
                       var  zones: List<Int>? = ArrayList<Int>(),
                       val  notifications: NotificationItem
)
