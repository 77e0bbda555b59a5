/*
 * Holds one user record for the edit-alert data as an immutable value with no logic, grouping map,
 * settings and SMS gateway parts into nested MapControls, Settings and SmsGatewayParams values.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

/**
 * Equality, hashCode and copy cover every constructor property; fields typed Any have no fixed
 * type, so readers must check their runtime type first.
 */
data class User(
    val active: Int,
    val api_hash_expire: Any,
    val available_maps: List<String>,
    val billing_plan_id: Any,
    val created_at: String,
    val devices_limit: Any,
    val email: String,
    val group_id: Int,
    val id: Int,
    val lang: String,
    val loged_at: String,
    val manager_id: Any,
    val map_controls: MapControls,
    val map_id: Int,
    val open_device_groups: String,
    val open_geofence_groups: String,
    val phone_number: Any,
    val settings: Settings,
    val sms_gateway: Int,
    val sms_gateway_app_date: String,
    val sms_gateway_params: SmsGatewayParams,
    val sms_gateway_url: String,
    val subscription_expiration: String,
    val timezone_id: Int,
    val top_toolbar_open: Int,
    val unit_of_altitude: String,
    val unit_of_capacity: String,
    val unit_of_distance: String,
    val updated_at: String,
    val week_start_day: Int
)
