/*
 * Hilt_AlertsNewActivity extends BaseActivity through @AndroidEntryPoint(BaseActivity::class). So
 * super.onCreate runs Hilt injection and BaseActivity's setup before the layout is set.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint

/** Hosts the alerts navigation graph: the alert list, then the add/edit form. */
@AndroidEntryPoint(BaseActivity::class)
class AlertsNewActivity : Hilt_AlertsNewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alerts_new)
    }
}
