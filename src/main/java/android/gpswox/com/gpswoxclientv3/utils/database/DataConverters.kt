/*
 * Lets Room store fields it cannot hold natively by turning them into text columns and back. Most
 * pairs write JSON with Gson and parse it again, creating a fresh Gson instance on every call.
 * List types pass a TypeToken so Gson knows the element type. Room chooses a converter by matching
 * its parameter and return types against the field's type.
 */
package android.gpswox.com.gpswoxclientv3.utils.database

import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceFuelMeasurement
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceGroup
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceIconColors
import android.gpswox.com.gpswoxclientv3.models.edit_device.DeviceIconsGrouped
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsDataModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.IconsType
import android.gpswox.com.gpswoxclientv3.models.edit_device.Timezone
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

class DataConverters {

    companion object {

        /**
         * Writes whatever toString returns rather than JSON, so a null value becomes the
         * four-letter text "null".
         */
        @TypeConverter
        @JvmStatic
        fun toAnyJson(value: Any?): String = value.toString()

        /**
         * Returns the stored text unchanged, so a field read back holds a String, not the object
         * that was written.
         */
        @TypeConverter
        @JvmStatic
        fun fromAnyJson(value: String?): Any? = value

        @TypeConverter
        @JvmStatic
        fun deviceFuelMeasurementToString(list: List<DeviceFuelMeasurement>): String {
            return Gson().toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun deviceGroupToString(list: List<DeviceGroup>): String {
            return Gson().toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun timezoneToString(list: List<Timezone>): String {
            return Gson().toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun deviceFuelMeasurementFromJson(json: String): List<DeviceFuelMeasurement> {
            // The anonymous TypeToken subclass keeps the generic List<DeviceFuelMeasurement> type
            // that erasure would drop. This lets Gson build DeviceFuelMeasurement objects instead
            // of generic maps.
            val type = object : TypeToken<List<DeviceFuelMeasurement>>() {}.type
            // If the JSON is malformed, Gson throws, and the whole Room read that needed this
            // column fails.
            return Gson().fromJson(json,type)
        }

        @TypeConverter
        @JvmStatic
        fun deviceGroupFromJson(json: String): List<DeviceGroup> {
            val type = object : TypeToken<List<DeviceGroup>>() {}.type
            return Gson().fromJson(json,type)
        }

        @TypeConverter
        @JvmStatic
        fun timezoneFromString(json: String): List<Timezone> {
            val type = object : TypeToken<List<Timezone>>() {}.type
            return Gson().fromJson(json,type)
        }


        //converters for icons

        @TypeConverter
        @JvmStatic
        fun iconsDataModelFromString(json: String): IconsDataModel {
            // Parses the whole column into one IconsDataModel object, not into a list.
            return Gson().fromJson(json, IconsDataModel::class.java)
        }

        /**
         * Stores a device list as one JSON text column. devicesListFromString reverses this.
         */
        @TypeConverter
        @JvmStatic
        fun devicesToString(list: List<Device>): String {
            return Gson().toJson(list)
        }

        @TypeConverter
        @JvmStatic
        fun deviceIconColorsToJson(deviceIconColors: DeviceIconColors): String = Gson().toJson(deviceIconColors)

        @TypeConverter
        @JvmStatic
        fun deviceIconColorsFromJson(deviceIconColors: String): DeviceIconColors = Gson().fromJson(deviceIconColors, DeviceIconColors::class.java)

        @TypeConverter
        @JvmStatic
        fun deviceIconsGroupedToJson(deviceIconsGrouped: DeviceIconsGrouped): String = Gson().toJson(deviceIconsGrouped)

        @TypeConverter
        @JvmStatic
        fun deviceIconsGroupedFromJson(deviceIconsGrouped: String): DeviceIconsGrouped = Gson().fromJson(deviceIconsGrouped, DeviceIconsGrouped::class.java)

        @TypeConverter
        @JvmStatic
        fun iconsTypeToJson(iconsType: IconsType): String = Gson().toJson(iconsType)

        @TypeConverter
        @JvmStatic
        fun iconsTypeFromJson(iconsType: String): IconsType = Gson().fromJson(iconsType,IconsType::class.java)


        /**
         * This is the read side of devicesToString. The TypeToken lets Gson rebuild Device
         * objects, so text such as "[{...},{...}]" becomes a two-element list.
         */
        @TypeConverter
        @JvmStatic
        fun devicesListFromString(devicesJson: String): List<Device> {
            val type = object : TypeToken<List<Device>>() {}.type
            return Gson().fromJson(devicesJson,type)
        }
    }
}
