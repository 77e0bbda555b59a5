package android.gpswox.com.gpswoxclientv3.models.alerts.alerts_new

/** One notification channel of the alert form; [position] is its index in the list, [input] is null for channels without a value. */
data class Notification(
    val position: Int,
    val active: Boolean,
    val name: String,
    val title: String,
    var input: String?,
    val description: String?
)
