/*
 * Describes one configurable alert attribute: its name, title, description, input type and
 * options. Its default is typed Any, so callers must cast it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class Attribute(
    val default: Any,
    val description: String,
    val name: String,
    val options: List<Option>,
    val title: String,
    val type: String
)
