/*
 * Provides the one navigation action from the alert detail screen back to the alert list. It takes
 * no arguments, and the private constructor leaves the companion function as the only entry point.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail

import android.gpswox.com.gpswoxclientv3.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class AlertDetailFragmentDirections private constructor() {
    companion object {
        fun actionAlertDetailFragmentToAlertListFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_alertDetailFragment_to_alertListFragment)
    }
}
