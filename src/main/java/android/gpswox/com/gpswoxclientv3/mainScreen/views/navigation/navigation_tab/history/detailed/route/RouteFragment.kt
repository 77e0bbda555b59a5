/*
 * Shows a vertical timeline list of history items taken from a view model shared at activity
 * scope. Tapping an item stores it as the selected item in that shared model and then navigates to
 * the history map destination. The view and adapter are built in onCreateView, before
 * onActivityCreated subscribes to the timeline data, so the adapter already exists when the first
 * list arrives.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.route

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.utils.adapters.HistoryTimelineAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A simple [Fragment] subclass.
 */
class RouteFragment : Fragment() {

    private lateinit var adapter: HistoryTimelineAdapter
    private lateinit var rootView: View

    /**
     * Scoped to the hosting activity so sibling screens get the same instance; lazy defers lookup
     * to first use, and activity!! throws if that happens while the fragment is detached.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(activity!!)
                .get(HistoryDetailsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_route, container, false)
        initRc()
        return rootView
    }

    private fun initRc(){
        // The item is stored in the shared model before navigating, so the map destination can
        // read the selection from the same activity-scoped instance.
        adapter = HistoryTimelineAdapter{
            sharedViewModel.selectedRouteItem(it)
            findNavController().navigate(R.id.historyMapFragment)
        }

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.rcHistoryTimeline)
                .layoutManager = layoutManager
        rootView.findViewById<RecyclerView>(R.id.rcHistoryTimeline).adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Subscribing here relies on initRc having already assigned the lateinit adapter in
        // onCreateView; reading it earlier would throw.
        setObservers()
    }

    private fun setObservers(){
        sharedViewModel
                .observeItemsForTimeline()
                .observe(viewLifecycleOwner, Observer {
                    adapter.submitList(it)
                })
    }

}
