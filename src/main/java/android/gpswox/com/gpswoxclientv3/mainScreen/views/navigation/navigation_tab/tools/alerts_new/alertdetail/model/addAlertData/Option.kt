/*
 * Holds one option record with its MapIcon, every field read-only and required. Center,
 * coordinates and radius are typed Any, so they accept any value shape.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class Option(
    val active: Int,
    val center: Any,
    val coordinates: Any,
    val created_at: String,
    val description: String,
    val group_id: Int,
    val id: Int,
    val map_icon: MapIcon,
    val map_icon_id: Int,
    val name: String,
    val polygon_color: String,
    val radius: Any,
    val title: String,
    val type: String,
    val updated_at: String,
    val user_id: Int
)
