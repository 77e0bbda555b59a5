/*
 * A mutable email setting that starts inactive with empty input. @Keep stops shrinking from
 * renaming it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail.model.addAlertData

import androidx.annotation.Keep

@Keep
data class Email(
    var active: Boolean = false,
    var input: String = ""
)
