/*
 * Shows the alert list screen by binding the layout to AlertsListViewModel, pushing each
 * alertItems emission into the list adapter and showing each errorMessage in a Snackbar.
 * onViewCreated builds the adapter before it subscribes observers, because the alertItems observer
 * calls submitList on the lateinit adapter. Three floating buttons open a filter dialog, open the
 * detail screen, or close the activity. Deleting an item from a row goes through a confirmation
 * dialog before the view model is asked to delete it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.databinding.FragmentAlertListBinding
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.gpswox.com.gpswoxclientv3.utils.adapters.AlertsAdapterNew
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class AlertListFragment : Hilt_AlertListFragment() {

    /**
     * Scoped to this fragment and shared by the layout binding, the adapter and both dialogs.
     */
    private val alertListViewModel by viewModels<AlertsListViewModel>()
    /**
     * Assigned in onCreateView; being lateinit, any read before that throws.
     */
    private lateinit var viewDataBinding: FragmentAlertListBinding
    private lateinit var listAdapter: AlertsAdapterNew

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager attaches the returned root itself.
        FragmentAlertListBinding.inflate(inflater, container, false).apply {
            viewmodel = alertListViewModel
            this@AlertListFragment.viewDataBinding = this
        }

        return viewDataBinding.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ties the binding's LiveData observation to the view's lifecycle, so updates stop when
        // the view is destroyed even if the fragment survives.
        viewDataBinding.lifecycleOwner = viewLifecycleOwner

        // Set up the list adapter for the RecyclerView.
        setupListAdapter()

        // Subscribe observers.
        subscribeObservers()

        //Setup button clicks
        setupButtonClicks()
    }


    private fun setupButtonClicks() {

        // Runs from onViewCreated, so the fragment's view already exists here.
        val fabFilter: FloatingActionButton = view!!.findViewById(R.id.fabFilter)
        fabFilter.setOnClickListener {
            showFilteringDialog()
        }


        val fabAdd: FloatingActionButton = view!!.findViewById(R.id.fabAdd)

        fabAdd.setOnClickListener {
            // Passes no argument, so the detail screen receives alert_id 0.
            val action =
                    AlertListFragmentDirections.actionAlertListFragmentToAlertDetailFragment()
            Navigation.findNavController(viewDataBinding.root).navigate(action)
        }

        val fabExit: FloatingActionButton = view!!.findViewById(R.id.fabExit)
        fabExit.setOnClickListener {
            // Closes the whole hosting activity rather than popping this fragment.
            requireActivity().finish()
        }
    }


    private fun setupListAdapter() {
        val viewModel = alertListViewModel
        if (viewModel != null) {
            // The row callback goes through deleteAlertItem, so a delete always needs confirmation
            // first.
            listAdapter =  AlertsAdapterNew(alertListViewModel) { alertItem ->
                deleteAlertItem(alertItem)
            }
            viewDataBinding.tasksList.adapter = listAdapter
        } else {
            Timber.w("ViewModel not initialized when attempting to set up adapter.")
        }
    }

    private fun deleteAlertItem(alert: AlertCacheEntity) {
        // The view model deletes only on the positive button; the negative button just dismisses.
        MaterialDialog(requireContext())
                .title(R.string.text_delete_alert)
                .positiveButton(click = {
                    alertListViewModel.deleteAlertItem(alert)
                })
                .negativeButton(click = {
                    it.dismiss()
                })
                .show()
    }

    private fun showFilteringDialog() {
        MaterialDialog(requireContext())
                .listItemsSingleChoice(
                        R.array.alert_filter_list,
                        initialSelection = alertListViewModel.getFilterTypeByInt()
                ) { _, index, _ ->
                    alertListViewModel.setFiltering(
                            when (index) {
                                // Indexes must follow the order of R.array.alert_filter_list, so
                                // picking the second entry (index 1) gives ACTIVE_ALERTS, and any
                                // other index falls back to ALL_ALERTS.
                                0 -> AlertsFilterType.ALL_ALERTS
                                1 -> AlertsFilterType.ACTIVE_ALERTS
                                2 -> AlertsFilterType.DISABLED_ALERTS
                                else -> AlertsFilterType.ALL_ALERTS
                            }
                    )
                }
                .show()
    }


    private fun subscribeObservers() {

        alertListViewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            // An indefinite Snackbar stays until it is dismissed or replaced, and a null message
            // is shown as an empty one.
            Snackbar.make(requireView(), it.orEmpty(), Snackbar.LENGTH_INDEFINITE).show()
        })

        alertListViewModel.alertItems.observe(viewLifecycleOwner, Observer {
            // Each emission replaces the list the adapter shows.
            listAdapter.submitList(it)
        })


    }

}
