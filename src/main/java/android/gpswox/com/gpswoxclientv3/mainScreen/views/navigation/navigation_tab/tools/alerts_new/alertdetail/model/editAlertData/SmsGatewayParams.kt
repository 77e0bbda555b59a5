/*
 * Nine required String fields, kept as raw text even for request_method and encoding; copy
 * replaces single fields.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class SmsGatewayParams(
    val auth_id: String,
    val auth_token: String,
    val authentication: String,
    val custom_headers: String,
    val encoding: String,
    val password: String,
    val request_method: String,
    val senders_phone: String,
    val username: String
)
