package android.gpswox.com.gpswoxclientv3.models.login

/**
 * Login reply; user_api_hash authenticates the later calls.
 */
data class LoginResponse(
        var status: Int = 0,
        val user_api_hash: String = "",
        val message: Any? = null,
        val permissions: Permissions = Permissions()
)
