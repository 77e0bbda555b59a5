/*
 * Holds one zone's fields as read-only data-class values; center and radius are typed Any, so
 * callers must check their runtime type before using them.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class Zone(
    val active: Int,
    val center: Any,
    val coordinates: String,
    val created_at: String,
    val group_id: Int,
    val id: Int,
    val name: String,
    val pivot: PivotX,
    val polygon_color: String,
    val radius: Any,
    val type: String,
    val updated_at: String,
    val user_id: Int
)
