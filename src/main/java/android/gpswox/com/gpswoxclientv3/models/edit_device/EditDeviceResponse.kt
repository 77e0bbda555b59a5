/*
 * Holds everything the device edit form offers: fuel measurements, groups, time zones, arrow
 * colours, icons and icon kinds. It is kept as a single Room row whose id is always 0, so each
 * save replaces the one stored copy. The list and object columns are stored through converters,
 * not as tables of their own.
 */
package android.gpswox.com.gpswoxclientv3.models.edit_device

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Response of add_device_data; one row (id 0), its columns stored as JSON by DataConverters. */
@Entity(tableName = "edit_device")
data class EditDeviceResponse(
        @PrimaryKey var id: Int = 0,
        var deviceFuelMeasurements: List<DeviceFuelMeasurement> = listOf(),
        var deviceGroups: List<DeviceGroup> = listOf(),
        var timezones: List<Timezone> = listOf(),
        var deviceIconColors: DeviceIconColors = DeviceIconColors(),
        var deviceIconsGrouped: DeviceIconsGrouped = DeviceIconsGrouped(),
        var iconsType: IconsType = IconsType()
)

/**
 * One fuel measurement choice: the id is what gets sent, the title is what is shown.
 */
data class DeviceFuelMeasurement(val id: Int = 0, val title: String = "")

/**
 * A group the device can join; the id is what gets sent.
 */
data class DeviceGroup(val id: Int = 0, val title: String = "")

/**
 * A time-zone choice: the id is what gets sent, the title is what is shown.
 */
data class Timezone(val id: Int = 0, val title: String = "")

/** Arrow colour names, in the order of the colour picker. */
data class DeviceIconColors(
        val black: String = "",
        val blue: String = "",
        val green: String = "",
        val orange: String = "",
        val red: String = "",
        val yellow: String = ""
)

/** Names of the three icon kinds (tab keys of the icon picker). */
data class IconsType(val arrow: String = "", val rotating: String = "", val icon: String = "")
