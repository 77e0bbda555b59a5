/*
 * Lists the user's geofences and opens an add/edit dialog for new entries or tapped rows. onCreate
 * wires the buttons, builds the adapter, subscribes to the view model's LiveData and then asks it
 * to fetch geofences. Each emitted list updates the empty-state text, hides the loader and goes to
 * the adapter. A tapped row is stored as the selected geofence in the view model before the dialog
 * opens. Toggling a row's active state is forwarded to the view model, and view model errors are
 * logged and shown as toasts.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.gpswox.com.gpswoxclientv3.utils.adapters.GeofencesAdapter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class GeofencingActivity : AppCompatActivity() {
    /**
     * Created on first access and scoped to this activity, so the same instance survives
     * configuration changes.
     */
    private val viewModel: GeofencingSharedViewModel by lazy { ViewModelProviders.of(this).get(
        GeofencingSharedViewModel::class.java) }
    private lateinit var adapter: GeofencesAdapter
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geofencing)
        setNavigation()
        // This must run before setObservers, because the geofences observer calls
        // adapter.submitList, and reading the lateinit adapter before it is assigned throws.
        prepareRv()
        setObservers()
        init()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun init(){
            viewModel.fetchGeofences()
    }
    
    private fun setNavigation(){
        
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener { finish() }

        findViewById<FloatingActionButton>(R.id.fabAdd).setOnClickListener { GeofencingAddEditFragment.newInstance().show(supportFragmentManager, "map_type_dialog_fragment") }

    }

    private fun prepareRv() {
        // The first lambda handles row taps and the second handles changes to a row's active
        // status.
        adapter = GeofencesAdapter(
            { onClickItem ->
                viewModel.setSelectedGeofence(onClickItem)
                // Opens the same dialog, with the same tag, as the add button; the only difference
                // is that a selected geofence is set first.
                GeofencingAddEditFragment.newInstance().show(supportFragmentManager, "map_type_dialog_fragment")
            }, { onActiveChangedItem ->
                changeGeofenceActiveStatus(onActiveChangedItem)
            })

        findViewById<RecyclerView>(R.id.rvGeofences).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvGeofences).adapter = adapter
    }
    
    private fun setObservers(){
        viewModel.observeGlobalActivityError().observe(this, Observer {
            onGlobalError(it)
        })
        viewModel.observeGeofences().observe(this, Observer {
            // An empty list shows the placeholder text. The loader is hidden on every emission,
            // empty or not.
            findViewById<TextView>(R.id.tvNoGeofences).visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            findViewById<ProgressBar>(R.id.pbLoader).visibility = View.GONE
            adapter.submitList(it)
        })
    }

    private fun onGlobalError(error: String?) {
        Log.e("GeofenceActivity", error ?: "GlobalError: GeofencingActivity")
        // When error is null, the log uses the fallback text, but toString() makes the toast show
        // "null".
        val toast = Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT)
        toast.show()
    }

    private fun changeGeofenceActiveStatus(onActiveChangedItem: Geofence) {
        viewModel.changeGeofenceActiveStatus(onActiveChangedItem)

    }

    
}
