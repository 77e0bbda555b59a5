/*
 * Lists the user's points of interest and opens an add/edit dialog that shares this activity's
 * PoisSharedViewModel. onCreate wires the buttons, builds the adapter, registers observers and
 * only then requests the list, so results always find a ready adapter. The "empty" error value
 * toggles the no-items view, and other errors appear as toasts.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.adapters.PoisAdapter
import android.os.Bundle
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

class PoiActivity : AppCompatActivity() {
    /**
     * Scoped to this activity, so the dialog fragment can obtain the same instance.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(this).get(PoisSharedViewModel::class.java)
    }
    private lateinit var adapter: PoisAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi)

        setNavigation()
        prepareRv()
        // Must follow prepareRv because the list observer calls the lateinit adapter.
        setObservers()
        initCalls()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initCalls() {
        sharedViewModel.fetchUserPois()
    }

    private fun setNavigation() {
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabAdd).setOnClickListener {
            // Adding opens the dialog without setting a selection here.
            openDetailDialog()
        }
    }

    private fun prepareRv() {
        adapter = PoisAdapter(
            { onItemClick ->
                sharedViewModel.setSelectedPoi(onItemClick)
                // The selection is stored before the dialog opens so both share it through the
                // view model.
                openDetailDialog()
            },
            { onActiveClick ->
                sharedViewModel.changeActiveStatus(onActiveClick)
            }

        )
        findViewById<RecyclerView>(R.id.rvPois).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPois).adapter = adapter
    }

    private fun setObservers() {
        sharedViewModel.observeGlobalErrorMessage().observe(this, Observer {
            // "empty" is treated as a signal for no points, not as a message to show.
            if (it == "empty") {
                findViewById<ProgressBar>(R.id.pbLoader).visibility = View.GONE
                findViewById<TextView>(R.id.tvNoPois).visibility = View.VISIBLE
            }else {
                Toast.makeText(this , it,Toast.LENGTH_SHORT ).show()
            }
        })

        sharedViewModel.observeUserPoisList().observe(this, Observer { items ->
            findViewById<ProgressBar>(R.id.pbLoader).visibility = View.GONE
            // The empty-state text is only hidden here; an empty list leaves its visibility as it
            // was.
            if (items.isNotEmpty()) findViewById<TextView>(R.id.tvNoPois).visibility = View.GONE
            adapter.submitList(items)
        })
    }

    private fun openDetailDialog() {
        PoiAddEditFragment.newInstance().show(supportFragmentManager, "map_type_dialog_fragment")
    }
}
