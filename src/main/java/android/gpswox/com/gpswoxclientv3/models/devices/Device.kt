/*
 * Device is both a Room row of table all_devices and a map marker item for clustering, placed at
 * its lat and lng. Only the plain fields become columns. The nested server objects carry @Ignore,
 * so a Device loaded from all_devices has them null or empty. The map objects are also @Transient,
 * so JSON written from a Device leaves them out.
 */
package android.gpswox.com.gpswoxclientv3.models.devices

import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.clustering.ClusterItem

/**
 * A device of get_devices. Nested objects are kept only in the JSON of DevicesCallResult.items;
 * the map objects are neither stored nor serialised.
 */
@Entity(tableName = "all_devices")
class Device : ClusterItem {
    /**
     * Primary key of all_devices; DevicesAdapter also uses it to decide whether two rows are the
     * same device.
     */
    @PrimaryKey var id: Int = 0
    var name: String? = null
    var lat: Double = 0.0
    var lng: Double = 0.0
    var speed: Int? = null
    var course: Double? = null
    var altitude: Double? = null
    var address: String? = null
    var time: String? = null
    /**
     * The column names differ from the property names, so any query must use time_timestamp and
     * time_moved_timestamp.
     */
    @ColumnInfo(name = "time_timestamp") var timestamp: Long = 0
    @ColumnInfo(name = "time_moved_timestamp") var moved_timestamp: Long = 0
    var online: String? = null
    var engine_status: Boolean? = null
    var stop_duration: String? = null
    var power: Any? = null
    var protocol: String? = null
    var distance_unit_hour: String? = null
    var unit_of_distance: String? = null
    var unit_of_altitude: String? = null
    var unit_of_capacity: String? = null
    /**
     * A stored column, so a selection kept here survives a reload from all_devices.
     */
    var selected: Boolean = false

    @Ignore var device_data: DeviceData? = null
    @Ignore var icon_colors: ArrowsColorsModel? = null
    @Ignore var tail: List<Tail> = listOf()
    @Ignore var sensors: ArrayList<Sensor>? = null
    @Ignore var services: ArrayList<Service>? = null
    @Ignore var driver_data: Driver? = null

    @Ignore @Transient var polyline: Polyline? = null
    @Ignore @Transient var polylineOptions: PolylineOptions? = null
    @Ignore @Transient var iconBitmapDescriptor: BitmapDescriptor? = null

    /**
     * Clustering reads the position from here; a new LatLng is built on each call, and the
     * defaults place the marker at 0, 0.
     */
    override fun getPosition() = LatLng(lat, lng)

    override fun getTitle() = name

    /**
     * With no snippet, a marker built from this item shows only the title.
     */
    override fun getSnippet(): String? = null
}

/** [icon_type] is "rotating", "icon" or anything else for the arrow. */
data class DeviceData(
        var active: Int? = null,
        val imei: String? = null,
        val expiration_date: String? = null,
        val icon_id: Int? = null,
        val icon_type: String? = null,
        val icon: Icon? = null,
        val tail_color: String? = null,
        val tail_length: Int? = null
)

data class Icon(val width: Int? = null, val height: Int? = null, val path: String? = null)

data class Tail(val lat: String? = null, val lng: String? = null)

data class Sensor(val id: Int = 0, val name: String? = null, val value: String? = null, val type: String? = null)

data class Service(val id: Int = 0, val name: String? = null, val value: String? = null)

data class Driver(val name: String? = null)
