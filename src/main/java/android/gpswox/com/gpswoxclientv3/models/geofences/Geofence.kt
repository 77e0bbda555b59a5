package android.gpswox.com.gpswoxclientv3.models.geofences

import androidx.room.Entity
import androidx.room.PrimaryKey

/** [coordinates] is JSON text of the polygon points; [polygonColor] is "#RRGGBB". */
@Entity(tableName = "geofences")
data class Geofence(
        @PrimaryKey var id: Int = 0,
        var name: String? = null,
        var active: Int? = null,
        var coordinates: String? = null,
        var polygonColor: String? = null,
        var type: String? = null,
        var radius: Double? = null,
        var groupId: Int? = null,
        var userId: Int? = null,
        var createdAt: String? = null,
        var updatedAt: String? = null
)
