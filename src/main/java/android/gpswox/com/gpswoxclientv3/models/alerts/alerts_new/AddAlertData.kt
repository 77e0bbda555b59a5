package android.gpswox.com.gpswoxclientv3.models.alerts.alerts_new

/** The alert form's notification channels, in the server's order. */
data class AddAlertData(val notificationList: List<Notification> = listOf())
