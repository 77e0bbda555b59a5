/*
 * Records the chosen option id and title for a numbered attribute. @Keep leaves it untouched by
 * code shrinking.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

import androidx.annotation.Keep

@Keep
data class AttributeItem(
    val number: Int,
    val optionId: Int,
    val title: String,
)
