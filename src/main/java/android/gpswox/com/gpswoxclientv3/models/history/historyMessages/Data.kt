package android.gpswox.com.gpswoxclientv3.models.history.historyMessages

/** One position message; [otherArr] holds the other attributes as display lines. */
data class Data(
        val time: String = "",
        val latitude: Double = 0.0,
        val longitude: Double = 0.0,
        val speed: String? = null,
        val distance: String? = null,
        val protocol: String? = null,
        val otherArr: List<String>? = null
)
