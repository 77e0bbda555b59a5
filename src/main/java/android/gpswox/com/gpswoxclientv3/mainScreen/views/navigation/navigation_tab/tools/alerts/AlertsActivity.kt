/*
 * Shows the user's alerts in a vertical list, where each alert can be deleted or have its active
 * flag changed, and closes on the exit button. onCreate asks AlertsViewModel to load the alerts,
 * then wires the buttons, the adapter and the observers. Results arrive only through the view
 * model's observed streams: a list hides the loader and goes to the adapter, and an error shows as
 * a short toast.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.adapters.AlertsAdapter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AlertsActivity : AppCompatActivity() {

    /**
     * ViewModelProviders scopes the view model to this activity, so the same instance comes back
     * after a configuration change.
     */
    private val viewModel: AlertsViewModel by lazy {
        ViewModelProviders.of(this).get(AlertsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alerts)

        viewModel.getAllAlerts()
        setupNavigation()
        setupAdapter()
        // This must run after setupAdapter, because the list observer calls submitList on the
        // lateinit adapter and would throw if the adapter were not yet assigned.
        setupObservers()

    }

    private lateinit var adapter: AlertsAdapter

    private fun setupObservers() {
        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.observeAlertsList().observe(this, Observer {
            for (alert in it){
                Log.i("Fdsfdsfd", alert.name + " status: " + alert.active)
            }
            findViewById<ProgressBar>(R.id.pbLoader).visibility = View.GONE
            adapter.submitList(it)
        })
    }

    private fun setupAdapter() {
        // The second lambda passes an alert to deleteAlert and the third passes it to
        // editActiveStatus. Neither lambda changes the displayed list itself.
        adapter = AlertsAdapter({ }, { alert ->
            viewModel.deleteAlert(alert)
        }, { alert ->
            viewModel.editActiveStatus(alert)
        })
        findViewById<RecyclerView>(R.id.rvAlerts).layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.rvAlerts).adapter = adapter
    }


    private fun setupNavigation() {
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            this.finish()
        }

        findViewById<FloatingActionButton>(R.id.fabAdd).setOnClickListener {

        }
    }
}
