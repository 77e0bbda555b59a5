package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A cached alert of get_alerts; [active] is 1 or 0. */
@Entity(tableName = "alerts")
data class AlertCacheEntity(
    @PrimaryKey val id: Int,
    val name: String,
    var active: Int,
    val updatedAt: String?
)
