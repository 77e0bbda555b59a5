package android.gpswox.com.gpswoxclientv3.models.notifications

/** One event of get_events. */
data class Event(
        var id: Int = 0,
        var user_id: Int? = null,
        var device_id: Int? = null,
        var device_name: String? = null,
        var alert_id: Int? = null,
        var position_id: Int? = null,
        var geofence_name: String? = null,
        var type: String? = null,
        var name: String? = null,
        var message: String? = null,
        var detail: String? = null,
        var address: String? = null,
        var latitude: Double? = null,
        var longitude: Double? = null,
        var altitude: Double? = null,
        var speed: Int? = null,
        var time: String = ""
)
