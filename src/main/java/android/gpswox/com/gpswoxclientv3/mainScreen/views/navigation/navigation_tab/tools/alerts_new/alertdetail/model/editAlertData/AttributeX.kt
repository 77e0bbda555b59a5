/*
 * Editable attribute record: title, valueNumber and valueList can be reassigned after creation,
 * and both value fields and options may be null.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData

data class AttributeX(
    val name: String,
    var title: String,
    val type: String,
    var valueNumber: String?,
    var valueList: ArrayList<Int>?,
    val options: List<OptionX>?
)
