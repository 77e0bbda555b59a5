/*
 * A device group as stored in table devices: an id, a title and the group's devices, kept as one
 * column.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A group of get_devices; [items] is stored as JSON by DataConverters. */
@Entity(tableName = "devices")
class DevicesCallResult {
    /**
     * One row per group; a second group with the same id replaces the row.
     */
    @PrimaryKey var id: Int = 0
    var title: String = ""
    /**
     * Stored whole as one value, so changing one device means writing the whole group back.
     */
    var items: MutableList<Device> = mutableListOf()
}

/** The items column of the devices table (DevicesDao.getDevicesGroups). */
data class Group(val items: List<Device>)
