package android.gpswox.com.gpswoxclientv3.models.services

/** Form of a service sent to the server; property names are the field names. */
data class SaveServiceObject(
        val name: String,
        val expirationBy: String,
        val interval: String,
        val lastService: String,
        val triggerEventLeft: String,
        val renewAfterExpiration: Int,
        val email: String,
        val description: String
)
