/*
 * Holds a type's id, type and title, plus an attributes list that can be replaced later and may be
 * null, so readers must handle that case.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.type

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.editAlertData.AttributeX

data class TypeItem(
    val id: Int,
    val type: String,
    val title: String,
    var attributes: List<AttributeX>?
)
