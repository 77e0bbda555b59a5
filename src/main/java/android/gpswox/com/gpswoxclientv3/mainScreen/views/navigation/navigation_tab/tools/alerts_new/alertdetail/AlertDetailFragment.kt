/*
 * Shows one alert for adding or editing and turns user input into calls on AlertDetailViewModel.
 * onViewCreated starts the view model with the navigation argument, then wires its outputs to the
 * views: LiveData messages, the zone checkboxes and the exit flag, plus the addAlertData flow that
 * fills the notification list. It also wires user input back to the view model through
 * MaterialDialog pickers, checkboxes and the save and close buttons. Picker dialogs pass the
 * chosen item indices to the matching view model save methods. Closing, whether by button or by an
 * exit signal, navigates to the alert list.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.databinding.FragmentAlertDetailBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsMultiChoice
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collect

@AndroidEntryPoint(Fragment::class)
class AlertDetailFragment : Hilt_AlertDetailFragment(), NotificationTypeAdapter.Interaction {

    /**
     * Assigned only in initRecyclerView, which must run before anything calls submitList on it, or
     * the lateinit access throws.
     */
    lateinit var notificationTypeAdapter: NotificationTypeAdapter

    /**
     * Supplies alertId from the navigation arguments; it is read once in onViewCreated.
     */
    private val args: AlertDetailFragmentArgs by navArgs()

    /**
     * Scoped to this fragment, so the same instance survives configuration changes while the
     * fragment lives.
     */
    private val viewModel: AlertDetailViewModel by viewModels()

    private lateinit var viewDataBinding: FragmentAlertDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Binding the view model to the layout variable lets the layout's expressions read its
        // fields directly.
        viewDataBinding =
            FragmentAlertDetailBinding.bind(inflater.inflate(R.layout.fragment_alert_detail,
                container,
                false)).apply {
                viewmodel = viewModel
            }
        // Without a lifecycle owner, LiveData used in binding expressions would not refresh the
        // views.
        viewDataBinding.lifecycleOwner = viewLifecycleOwner
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.start(args.alertId) // start alert detail: 0 adds, another id edits that alert
        // Must come before subscribeFlows, because the collector submits lists to the adapter
        // created here.
        initRecyclerView()
        subscribeObservers()
        subscribeFlows()
        setButtonClicks()
    }

    private fun subscribeFlows() {
        // Collection is tied to the view's lifecycle and is suspended whenever it drops below
        // STARTED. Each emission replaces the whole adapter list.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.addAlertData.collect { data ->
                notificationTypeAdapter.submitList(data.notificationList)
            }
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@AlertDetailFragment.context)
            // The fragment is passed as the adapter's Interaction, so row checkbox and text
            // changes arrive in onCheckBoxClicked and onInputChanged.
            notificationTypeAdapter = NotificationTypeAdapter(this@AlertDetailFragment)
            adapter = notificationTypeAdapter
        }
    }

    private fun showToast(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private fun subscribeObservers() {

        // errorMessage carries text, while errorMessageResource carries a string resource id; each
        // uses the matching Snackbar.make overload.
        viewModel.errorMessage.observe(viewLifecycleOwner, {
            Snackbar.make(
                requireView(),
                it,
                Snackbar.LENGTH_LONG
            ).show()
        })

        viewModel.errorMessageResource.observe(viewLifecycleOwner, {
            Snackbar.make(
                requireView(),
                it,
                Snackbar.LENGTH_LONG
            ).show()
        })

        // Only a true value navigates away; false is ignored.
        viewModel.exit.observe(viewLifecycleOwner, {
            if (it) closeWindow()
        })

        // Changing isChecked here fires the listener set in setButtonClicks, which reports the
        // value back through zonePressed.
        viewModel.zoneIn.observe(viewLifecycleOwner, {
            requireView().findViewById<CheckBox>(R.id.cbZoneIn).isChecked = it
        })

        viewModel.zoneOut.observe(viewLifecycleOwner, {
            requireView().findViewById<CheckBox>(R.id.cbZoneOut).isChecked = it
        })

        // successfulMessage holds a string resource id, resolved here before showing.
        viewModel.successfulMessage.observe(viewLifecycleOwner, {
            showToast(getString(it))
        })
    }

    private fun setButtonClicks() {
        requireView().findViewById<CardView>(R.id.cvBtnDevices).setOnClickListener { openDeviceList() }

        requireView().findViewById<CardView>(R.id.cvBtnTypes).setOnClickListener { openTypeList() }

        requireView().findViewById<CardView>(R.id.cvTypeList).setOnClickListener { openTypeValueList() }

        requireView().findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener { saveAlert() }
        requireView().findViewById<FloatingActionButton>(R.id.fabClose).setOnClickListener { closeWindow() }
        // Zone in is reported with code 1 and zone out with code 2.
        requireView().findViewById<CheckBox>(R.id.cbZoneIn).setOnCheckedChangeListener { _, isChecked -> viewModel.zonePressed(1, isChecked) }
        requireView().findViewById<CheckBox>(R.id.cbZoneOut).setOnCheckedChangeListener { _, isChecked -> viewModel.zonePressed(2, isChecked) }

        requireView().findViewById<CardView>(R.id.cvGeofenceTypes).setOnClickListener { openGeofenceList() }

        // GONE rather than INVISIBLE, so the hidden notification settings take no space in the
        // layout.
        requireView().findViewById<CheckBox>(R.id.cbNotifications).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<LinearLayout>(R.id.cnlNotifications).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.cnlNotifications).visibility = View.GONE
            }
        }
    }

    private fun closeWindow() {
        // Moves to the list through the generated navigation action, used by both the close button
        // and the exit signal.
        val action = AlertDetailFragmentDirections.actionAlertDetailFragmentToAlertListFragment()
        Navigation.findNavController(viewDataBinding.root).navigate(action)
    }

    private fun openTypeValueList() {
        MaterialDialog(requireContext()).show {
            // With waitForPositiveButton set, the callback runs only when Select is pressed, and
            // it receives the checked item indices, pre-checked from
            // numberListOfSelectedAttributes.
            listItemsMultiChoice(
                items = viewModel.getAttributeList(),
                initialSelection = viewModel.numberListOfSelectedAttributes.toIntArray(),
                waitForPositiveButton = true
            ) { _, selectedValuesList, _ ->
                viewModel.saveSelectedTypeAttributes(selectedValuesList)
            }
            positiveButton(R.string.text_select)
            // Close dismisses without calling the callback, so the view model's selection stays
            // unchanged.
            negativeButton(R.string.close) { dismiss() }
        }
    }

    private fun saveAlert() {
        MaterialDialog(requireContext()).show {
            message(R.string.text_save_alert)
            // The save runs only after confirmation; its outcome returns through the exit and
            // message observers.
            positiveButton(R.string.save) { viewModel.saveAlert() }
            negativeButton(R.string.close) { dismiss() }
        }
    }

    private fun openDeviceList() {
        MaterialDialog(requireContext()).show {
            // Device titles and pre-checked positions come from the view model, so the indices
            // handed back line up with titleListOfDevice.
            listItemsMultiChoice(
                items = viewModel.titleListOfDevice,
                initialSelection = viewModel.numberListOfSelectedDevices.toIntArray(),
                waitForPositiveButton = true
            ) { _, selectedValuesList, _ ->
                viewModel.saveSelectedDevices(selectedValuesList)
            }
            positiveButton(R.string.text_select)
            negativeButton(R.string.close) { dismiss() }
        }
    }

    private fun openTypeList() {
        MaterialDialog(requireContext()).show {
            // No initial selection is passed, so no type is marked when the dialog opens;
            // newTypeSelected receives the chosen index into typeTitleList.
            listItemsSingleChoice(
                items = viewModel.typeTitleList
            ) { _, i, _ ->
                viewModel.newTypeSelected(i)
            }
            positiveButton(R.string.text_select)
            negativeButton(R.string.close) { dismiss() }
        }
    }

    private fun openGeofenceList() {
        MaterialDialog(requireContext()).show {
            // Positions from getGeofenceList are pre-checked from selectedGeofenceNumberList, and
            // the confirmed index list replaces it through saveSelectedGeofences.
            listItemsMultiChoice(
                items = viewModel.getGeofenceList(),
                initialSelection = viewModel.selectedGeofenceNumberList.toIntArray(),
                waitForPositiveButton = true
            ) { _, selectedValuesList, _ ->
                viewModel.saveSelectedGeofences(selectedValuesList)
            }
            positiveButton(R.string.text_select)
            negativeButton(R.string.close) { dismiss() }
        }
    }

    /**
     * index is the adapter row position, forwarded unchanged so the view model updates the
     * matching notification entry.
     */
    override fun onCheckBoxClicked(index: Int, newStatus: Boolean) {
        viewModel.updateNotificationItemActiveStatus(index, newStatus)
    }

    /**
     * Called on each text change in a row, so the view model keeps the latest input for that
     * notification.
     */
    override fun onInputChanged(index: Int, newText: CharSequence) {
        viewModel.updateNotificationInputValue(index, newText)
    }
}
