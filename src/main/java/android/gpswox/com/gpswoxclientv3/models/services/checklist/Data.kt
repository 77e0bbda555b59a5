package android.gpswox.com.gpswoxclientv3.models.services.checklist

/** One checklist of a service. */
data class Data(
        val id: Int = 0,
        val name: String = "",
        val type: Int = 0,
        val completedAt: String? = null,
        val signature: String? = null,
        val rows: MutableList<Row> = mutableListOf()
)
