package android.gpswox.com.gpswoxclientv3.models.alerts

/** [active] is 1 or 0. */
data class Alert(val id: Int = 0, val name: String = "", var active: Int = 0, val updatedAt: String? = null)
