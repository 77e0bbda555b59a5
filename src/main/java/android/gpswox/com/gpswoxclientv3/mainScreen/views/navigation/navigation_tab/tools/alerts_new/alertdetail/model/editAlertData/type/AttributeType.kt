/*
 * Describes one attribute with values that can change after construction: valueNumber may be null,
 * valueList can be replaced, and options defaults to empty but accepts null.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.type

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.OptionX

data class AttributeType(
    val name: String,
    val title: String,
    val type: String,
    var valueNumber: String?,
    var valueList: ArrayList<Int>,
    val options : List<OptionX>? = listOf()

)
