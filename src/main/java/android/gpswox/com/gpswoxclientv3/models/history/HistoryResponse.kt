/*
 * Holds one get_history reply: the route items, sensor names, status icons, item classes, and
 * totals already formatted for display. The device, images and item classes are given once per
 * reply.
 */
package android.gpswox.com.gpswoxclientv3.models.history

/** Response of get_history; the totals are display text. */
data class HistoryResponse(
        val items: List<Item> = listOf(),
        val sensors: List<SensorHistory> = listOf(),
        val device: HistoryDevice = HistoryDevice(),
        val images: List<HistoryImage> = listOf(),
        val itemClass: List<HistoryItemClass> = listOf(),
        val distanceSum: String? = null,
        val topSpeed: String? = null,
        val moveDuration: String? = null,
        val stopDuration: String? = null,
        val fuelConsumption: String? = null
)

/**
 * Only the device name is used from the reply.
 */
data class HistoryDevice(val name: String? = null)

/** Status icon: [id] matches Item.status, [value] is the image URL. */
data class HistoryImage(val id: Int = 0, val value: String = "")

/**
 * A route item class: an id and the title shown for it.
 */
data class HistoryItemClass(val id: Int = 0, val title: String = "")

/**
 * A sensor that can be charted; sufix is the unit text appended to its values.
 */
data class SensorHistory(val id: String = "", val name: String = "", val sufix: String? = null)
