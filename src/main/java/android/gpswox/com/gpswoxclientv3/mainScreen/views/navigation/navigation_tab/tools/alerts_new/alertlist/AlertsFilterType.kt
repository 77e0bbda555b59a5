package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist

/**
 * Used with the filter dialog in the alerts list.
 */
enum class AlertsFilterType {
    /**
     * Do not filter alerts.
     */
    ALL_ALERTS,

    /**
     * Filters only the active alerts.
     */
    ACTIVE_ALERTS,

    /**
     * Filters only the disabled alerts.
     */
    DISABLED_ALERTS
}
