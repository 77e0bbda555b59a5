/*
 * Shows the events of the device picked in a view model shared with the hosting activity, loading
 * them a page at a time. onCreateView inflates the layout and attaches the list adapter, and
 * observers are registered later in onActivityCreated, once the activity exists for the
 * activity-scoped view model. Each time a device with a nonzero id is selected, the fragment sets
 * the title and listeners and asks its own view model for that device's events. The event list and
 * error messages come back through LiveData. Scrolling to the end of the container asks for the
 * next page.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.viewmodelRepository.DeviceEventsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.utils.adapters.NotificationsAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

class DeviceEventsFragment : Fragment(){

    /**
     * Scoped to the activity, so fragments of the same activity share one instance. activity!!
     * throws if this is first read while the fragment is detached.
     */
    private val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(activity!!)
            .get(MainFragmentsSharedViewModel::class.java)
    }

    /**
     * Scoped to this fragment, so its data outlives a recreated view while the fragment itself
     * lives.
     */
    private val viewModel: DeviceEventsViewModel by lazy {
        ViewModelProviders.of(this)
            .get(DeviceEventsViewModel::class.java)
    }

    /**
     * Set in prepareRv during onCreateView, so observers that submit lists must be registered
     * after that.
     */
    private lateinit var eventsAdapter: NotificationsAdapter
    private lateinit var rootView: View
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.device_events_fragment, container, false)
        prepareRv()
        return rootView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
    }

    private fun prepareRv(){
        // The item click callback does nothing.
        eventsAdapter = NotificationsAdapter { }
        rootView.findViewById<RecyclerView>(R.id.rcDeviceEvents).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        rootView.findViewById<RecyclerView>(R.id.rcDeviceEvents).adapter = eventsAdapter
    }

    private fun setObservers(){
        sharedViewModel.observeSelectedDevice().observe(viewLifecycleOwner, Observer {dev->
            if(dev==null || dev.id==0){
                sharedViewModel.showBottomNavigation(false)
            }else{
                setDeviceTitle(dev)
                setListeners(dev)
                viewModel.getDeviceEvents(dev.id)
            }
        })

        viewModel.observeErrorMessage().observe(this, Observer {
            // This marker text is swapped for a generic localized message. Any other error text is
            // shown to the user as it is.
            if(it=="response_just_error") {
                Toast.makeText(requireActivity(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.observeDeviceEventsList().observe(this, Observer {
            // Any list delivery ends a pending page load, so the loader hides in both branches.
            rootView.findViewById<ProgressBar>(R.id.pbEventLoader).visibility = View.GONE
            // A null or empty list shows the no-events label and empties the list.
            if(it!=null && it.count()>0) {
                Log.e("DeviceEventsFragment", "submited list, size ${it.size}")
                rootView.findViewById<TextView>(R.id.tvNoEvents).visibility = View.GONE
                rootView.findViewById<ProgressBar>(R.id.pbEventLoader).visibility = View.GONE
                eventsAdapter.submitList(it)
            }else{
                Log.e("DeviceEventsFragment", "submited list null")
                rootView.findViewById<TextView>(R.id.tvNoEvents).visibility = View.VISIBLE
                eventsAdapter.submitList(it)
            }
        })
    }

    private fun setListeners(dev: Device){

        rootView.findViewById<FloatingActionButton>(R.id.fabMoreEvents).setOnClickListener {
            val intent = Intent(requireActivity(), ToolsActivity::class.java)
            // The tools screen starts with CLEAR_TOP, and the current activity then finishes.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            activity?.finish()
        }

        // Set, not added: one listener however often a device is selected, and it goes with the view.
        rootView.findViewById<NestedScrollView>(R.id.nsvDeviceEventsContainer).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            val view =
                rootView.findViewById<NestedScrollView>(R.id.nsvDeviceEventsContainer).getChildAt(rootView.findViewById<NestedScrollView>(R.id.nsvDeviceEventsContainer).childCount - 1)

            // Gap between the bottom of the container's last child and the visible bottom edge.
            // For example, a child bottom of 2000 with height 800 and scrollY 1200 gives 0.
            val diff: Int =
                view.bottom - (rootView.findViewById<NestedScrollView>(R.id.nsvDeviceEventsContainer).height + rootView.findViewById<NestedScrollView>(R.id.nsvDeviceEventsContainer).scrollY)

            // if diff is zero, then the bottom has been reached
            if (diff == 0 && !viewModel.isLoadingNewEvents()) {
                // The loading check keeps repeated scroll callbacks at the bottom from asking for
                // the same page twice. The loader shows until the next list arrives.
                viewModel.getNextPage()
                rootView.findViewById<ProgressBar>(R.id.pbEventLoader).visibility = View.VISIBLE
            }
        })
    }

    private fun setDeviceTitle(dev: Device){
        // Device name, a space, then the localized word for events.
        rootView.findViewById<TextView>(R.id.tvDeviceNameEvents).text = dev.name + " " + getString(R.string.events)
    }

    companion object {
        /**
         * Takes no arguments. The device comes from the shared view model, not from fragment
         * arguments.
         */
        fun newInstance() =
                DeviceEventsFragment()
    }
}
