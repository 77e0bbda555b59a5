/*
 * Holds a mutable type with title, type string and Attribute list, all defaulting to empty so it
 * can be built without arguments.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

data class Type(
    var attributes: List<Attribute> = emptyList(),
    var title: String = "",
    var type: String = ""
)
