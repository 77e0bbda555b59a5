/*
 * Wraps the alert list as items.alerts, and each level defaults to empty.
 */
package android.gpswox.com.gpswoxclientv3.models.alerts

data class GetAlertsResponse(val items: AlertsItems = AlertsItems())

data class AlertsItems(val alerts: List<Alert> = listOf())
