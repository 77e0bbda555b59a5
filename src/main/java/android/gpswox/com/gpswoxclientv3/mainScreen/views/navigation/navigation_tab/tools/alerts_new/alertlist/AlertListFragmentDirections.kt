/*
 * Builds the navigation action from the alert list to the alert detail screen. The companion
 * factory is the only way to get one, since both the class constructor and the action type are
 * private. The resulting NavDirections carries alertId in its arguments Bundle under "alert_id".
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist

import android.gpswox.com.gpswoxclientv3.R
import android.os.Bundle
import androidx.navigation.NavDirections

class AlertListFragmentDirections private constructor() {
  private data class ActionAlertListFragmentToAlertDetailFragment(
    val alertId: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_alertListFragment_to_alertDetailFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putInt("alert_id", this.alertId)
      return result
    }
  }

  companion object {
    fun actionAlertListFragmentToAlertDetailFragment(alertId: Int = 0): NavDirections =
        ActionAlertListFragmentToAlertDetailFragment(alertId)
  }
}
