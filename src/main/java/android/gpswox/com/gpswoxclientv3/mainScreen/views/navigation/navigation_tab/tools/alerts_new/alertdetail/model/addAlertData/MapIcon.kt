/*
 * Immutable icon record with an integer id, width and height, plus path and url strings.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class MapIcon(
    val height: Int,
    val id: Int,
    val path: String,
    val url: String,
    val width: Int
)
