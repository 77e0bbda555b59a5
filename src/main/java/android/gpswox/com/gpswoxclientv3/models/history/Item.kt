package android.gpswox.com.gpswoxclientv3.models.history

/** One route item (a drive or a stop); device, images and itemClass are copied from the response. */
data class Item(
        val items: List<ItemX> = listOf(),
        val status: Int = 0,
        val show: String? = null,
        val rawTime: String? = null,
        val topSpeed: String? = null,
        var device: HistoryDevice = HistoryDevice(),
        var images: List<HistoryImage> = listOf(),
        var itemClass: List<HistoryItemClass> = listOf()
)
