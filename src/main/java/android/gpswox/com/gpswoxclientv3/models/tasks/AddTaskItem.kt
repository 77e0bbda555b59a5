package android.gpswox.com.gpswoxclientv3.models.tasks

/** Form of a new or edited task; property names are the field names. */
data class AddTaskItem(
        var device_id: String? = null,
        var priority: String? = null,
        var title: String? = null,
        var comment: String? = null,
        var invoice_number: String? = null,
        var pickup_address: String? = null,
        var pickup_address_lat: String? = null,
        var pickup_address_lng: String? = null,
        var delivery_address: String? = null,
        var delivery_address_lat: String? = null,
        var delivery_address_lng: String? = null,
        var pickup_time_from: String? = null,
        var pickup_time_to: String? = null,
        var delivery_time_from: String? = null,
        var delivery_time_to: String? = null
)
