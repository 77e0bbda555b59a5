package android.gpswox.com.gpswoxclientv3.models.commands.smsCommands

/** A user's SMS template. */
data class Data(
        val id: String = "",
        val userId: String = "",
        val title: String = "",
        val message: String? = null,
        val createdAt: String = "",
        val updatedAt: String = ""
)
