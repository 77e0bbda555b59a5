package android.gpswox.com.gpswoxclientv3.models.history

/** One position of a route item; [course] is "" when unknown. */
data class ItemX(
        val lat: String = "",
        val lng: String = "",
        val time: String = "",
        val speed: String? = null,
        val course: String = "",
        val sensorsData: List<SensorsData> = listOf()
)

/** A sensor reading; [date] is set from the position time ("yyyy-MM-dd HH:mm..."). */
data class SensorsData(val id: String = "", val value: Float = 0f, var date: String = "")
