/*
 * Lists the app's tools in a vertical RecyclerView and starts the matching activity when a tool is
 * tapped. getButtonsData builds a flat, ordered list of AdapterTitle, AdapterButton and
 * AdapterSubtitle rows, and ToolsAdapter renders it. Each button carries one of the ACTIVITY_
 * constants, which the adapter's click callback hands to openActivity to choose the screen. A
 * floating button starts MainMapActivity.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.MainMapActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.AlertsNewActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing.GeofencingActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.PoiActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapUtilities.MapUtilitiesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.TasksActivity
import android.gpswox.com.gpswoxclientv3.ui.main.SmsCommandActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterButton
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterSubtitle
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.AdapterTitle
import android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter.ToolsAdapter
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.jetbrains.anko.startActivity

class ToolsActivity : BaseActivity() {

    /**
     * Integer codes that tie a list button to its screen. They are distinct values from 0 to 8, so
     * openActivity can match each one with a single when branch.
     */
    companion object {
        const val ACTIVITY_ALERTS = 0
        const val ACTIVITY_REPORTS = 1
        const val ACTIVITY_GEOFENCING = 2
        const val ACTIVITY_POI = 3
        const val ACTIVITY_RULER = 4
        const val ACTIVITY_SHOWPOINT = 5
        const val ACTIVITY_GPRS = 6
        const val ACTIVITY_SMS = 7
        const val ACTIVITY_TASK = 8

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools)
        // The listener and the adapter are set only after setContentView, because both look up
        // views in the inflated activity_tools layout.
        setNavigation()
        prepareRc()
    }

    private fun prepareRc() {
        val buttonsData: MutableList<Any?> = getButtonsData()
        findViewById<RecyclerView>(R.id.rvTools).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The lambda passed to ToolsAdapter receives the tapped item and forwards only its
        // activityToOpen code to openActivity.
        findViewById<RecyclerView>(R.id.rvTools).adapter = ToolsAdapter(buttonsData) {
            openActivity(it.activityToOpen)
        }
    }

    /**
     * Each section is added as a title, then its buttons, then a subtitle, and the adapter shows
     * rows in list order. For example, index 0 is the notifications title, index 1 is the alerts
     * button with code ACTIVITY_ALERTS (0), and index 2 is its subtitle. The list is typed Any? so
     * the three row classes can share it.
     */
    private fun getButtonsData(): MutableList<Any?> {
        val mutableList = mutableListOf<Any?>()
        mutableList.add(AdapterTitle(getString(R.string.notifications)))
        mutableList.add(AdapterButton(getString(R.string.alerts), ACTIVITY_ALERTS))
        mutableList.add(AdapterSubtitle(getString(R.string.text_alert_subtitle)))

        mutableList.add(AdapterTitle(getString(R.string.tasks)))
        mutableList.add(AdapterButton(getString(R.string.tasks), ACTIVITY_TASK))
        mutableList.add(AdapterSubtitle(getString(R.string.text_tasks_subtitle)))

        mutableList.add(AdapterTitle(getString(R.string.text_map_object)))
        mutableList.add(AdapterButton(getString(R.string.geofencing), ACTIVITY_GEOFENCING))
        mutableList.add(AdapterButton(getString(R.string.poi), ACTIVITY_POI))
        mutableList.add(AdapterSubtitle(getString(R.string.text_map_object_subtitle)))

        mutableList.add(AdapterTitle(getString(R.string.text_map_utilities)))
        mutableList.add(AdapterButton(getString(R.string.ruler), ACTIVITY_RULER))
        mutableList.add(AdapterButton(getString(R.string.showPoint), ACTIVITY_SHOWPOINT))
        mutableList.add(AdapterSubtitle(getString(R.string.text_map_utilities_subtitle)))

        mutableList.add(AdapterTitle(getString(R.string.commands)))
        mutableList.add(AdapterButton(getString(R.string.gprs_commands), ACTIVITY_GPRS))
        mutableList.add(AdapterButton(getString(R.string.sms_commands), ACTIVITY_SMS))
        mutableList.add(AdapterSubtitle(getString(R.string.text_send_command_subtitle)))

        return mutableList
    }

    private fun setNavigation() {
        // Tapping the exit button starts MainMapActivity through Anko's startActivity.
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            startActivity<MainMapActivity>()
        }
    }

    /**
     * Ruler and show-point share MapUtilitiesActivity and differ only by the KEY_TYPE extra,
     * VAL_RULER or VAL_POINT, which Anko puts into the launch intent. A code with no branch falls
     * through the when and nothing happens; ACTIVITY_REPORTS only shows a short toast.
     */
    private fun openActivity(activityToOpen: Int) {
        when(activityToOpen) {
            ACTIVITY_ALERTS -> startActivity<AlertsNewActivity>()
            ACTIVITY_GEOFENCING -> startActivity<GeofencingActivity>()
            ACTIVITY_GPRS -> startActivity<GprsCommandsActivity>()
            ACTIVITY_POI -> startActivity<PoiActivity>()
            ACTIVITY_REPORTS -> Toast.makeText(this, "ACTIVITY_REPORTS", Toast.LENGTH_SHORT).show()
            ACTIVITY_SHOWPOINT -> startActivity<MapUtilitiesActivity>(MapUtilitiesActivity.KEY_TYPE to MapUtilitiesActivity.VAL_POINT)
            ACTIVITY_RULER -> startActivity<MapUtilitiesActivity>(MapUtilitiesActivity.KEY_TYPE to MapUtilitiesActivity.VAL_RULER)
            ACTIVITY_TASK -> startActivity<TasksActivity>()
            ACTIVITY_SMS -> startActivity<SmsCommandActivity>()
        }
    }
}
