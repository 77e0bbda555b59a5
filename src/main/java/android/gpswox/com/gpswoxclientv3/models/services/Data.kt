/*
 * One maintenance service of a device: what it expires by, its interval, its last value, and how
 * many units remain before the alert.
 */
package android.gpswox.com.gpswoxclientv3.models.services

/**
 * expiresDate is nullable, so a service may arrive without one.
 */
data class Data(
        val id: Int = 0,
        val deviceId: Int = 0,
        val name: String = "",
        val expirationBy: String = "",
        val interval: Int = 0,
        val lastService: String = "",
        val triggerEventLeft: Int = 0,
        val renewAfterExpiration: Boolean = false,
        val email: String = "",
        val description: String = "",
        val expiresDate: String? = null
)
