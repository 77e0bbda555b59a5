package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model

import android.gpswox.com.gpswoxclientv3.models.alerts.GetAlertsResponse

/** get_alerts, the same body the old alerts screen reads: items.alerts. */
typealias AlertsNetworkResponse = GetAlertsResponse
