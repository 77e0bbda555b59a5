/*
 * Immutable icon description with integer width, height and id, plus path and url strings.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class MapIcon(
    val height: Int,
    val id: Int,
    val path: String,
    val url: String,
    val width: Int
)
