/*
 * Copies each network Alert into an AlertCacheEntity field by field, keeping list order and size.
 * An empty list maps to an empty list.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.mappers

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.gpswox.com.gpswoxclientv3.models.alerts.Alert

class AlertCacheMapper {
    fun networkListToCacheEntityList(list: List<Alert>): List<AlertCacheEntity> =
        list.map { AlertCacheEntity(it.id, it.name, it.active, it.updatedAt) }
}
