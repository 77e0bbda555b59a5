/*
 * Shows a searchable list of device groups and opens a dialog to create or edit a group. Groups
 * arrive through the activity-scoped shared view model's devicesCallResult. Each emission is
 * passed to this fragment's view model, copied into originalDevicesGroupList and submitted to the
 * adapter. The search field filters that copy by title. A row tap stores the group in the shared
 * view model and raises its navigation flag. The "more" action goes through the view model and
 * opens the edit dialog once onMoreGroupClickResult emits. Views and listeners are built in
 * onCreateView, but the view models only in onActivityCreated, so the click handlers depend on
 * both having run.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.DevicesGroupsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.gpswox.com.gpswoxclientv3.utils.adapters.DevicesGroupsSelectAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class DevicesGroupsFragment : BaseFragment() {
    private lateinit var viewModel: DevicesGroupsViewModel
    private lateinit var rootView: View
    private lateinit var sharedViewModel: MainFragmentsSharedViewModel

    private lateinit var devicesGroupsAdapter: DevicesGroupsSelectAdapter
    private lateinit var saveEditDialog: SaveEditDevicesGroupsFragmentDialog
    /**
     * Unfiltered copy of the last list received. Search results are always taken from it, never
     * from the adapter's current, possibly filtered list.
     */
    private val originalDevicesGroupList = mutableListOf<DevicesCallResult>()

    companion object {
        fun newInstance() = DevicesGroupsFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.devices_groups_fragment, container, false)
        setupRc()
        setupListeners()
        return rootView
    }

    private fun setupListeners() {
        rootView.findViewById<EditText>(R.id.etSearchGroup).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, typing "tr" matches a group titled "Trucks" because both sides are
                // lowercased. Clearing the field submits a new copy of the full list.
                if (s?.length!! > 0) {
                    // Case-insensitive filter of the groups by title
                    val results = originalDevicesGroupList.filter {
                        it.title.toLowerCase().contains(s.toString().toLowerCase())
                    }.toList()
                    devicesGroupsAdapter.submitList(results)
                } else {
                    devicesGroupsAdapter.submitList(originalDevicesGroupList.toList())
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        rootView.findViewById<FloatingActionButton>(R.id.fabAddNewGroup).setOnClickListener {
            createNewGroup()
        }
    }

    private fun createNewGroup() {
        // A new group starts with an empty title and every device deselected. It is stored in the
        // shared view model before the dialog opens in create mode.
        val devicesModelToSend = DevicesCallResult()
        devicesModelToSend.title = ""

        devicesModelToSend.items = viewModel.getAllDevicesDeselected()
        sharedViewModel.setDevicesCallResultForSaveEdit(devicesModelToSend)

        saveEditDialog =
            SaveEditDevicesGroupsFragmentDialog.newInstance(SaveEditDevicesGroupsFragmentDialog.TYPE_CREATE_NEW)
        // If fragmentManager is null, no dialog is shown and nothing else happens.
        fragmentManager?.beginTransaction()?.let {
            saveEditDialog.show(
                it,
                SaveEditDevicesGroupsFragmentDialog.TAG
            )
        }
    }

    private fun setupRc() {
        setupAdapterAndItListeners()
        rootView.findViewById<RecyclerView>(R.id.rcGroupSelect).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.rcGroupSelect).adapter = devicesGroupsAdapter
    }

    /**
     * The first lambda handles a tap on a row and the second handles the "more" action. Both use
     * sharedViewModel or viewModel, which are set later in onActivityCreated.
     */
    private fun setupAdapterAndItListeners() {
        devicesGroupsAdapter = DevicesGroupsSelectAdapter(
            { mainClickItem ->
                sharedViewModel.selectedGroup = mainClickItem
                sharedViewModel.shouldNavigateToDevices = true
            }, { moreClickItem ->
                onGroupEditClick(moreClickItem)
            }
        )
    }

    private fun onGroupEditClick(moreClickItem: DevicesCallResult) {
        // The progress bar stays visible until onMoreGroupClickResult delivers a non-null group.
        showSmallProgressBar()
        viewModel.setOnGroupMoreClickAction(moreClickItem)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(DevicesGroupsViewModel::class.java)
        // Scoped to the activity, so every fragment requesting it from the same activity gets this
        // same instance.
        sharedViewModel =
            ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)

        setObservers()
    }

    private fun setObservers() {
        // Tied to viewLifecycleOwner, so it stops when the view is destroyed. Each emission
        // replaces the whole unfiltered copy and shows the full list, even if search text is still
        // in the field.
        sharedViewModel.devicesCallResult.observe(viewLifecycleOwner) {
            Log.e("devicesGroup", "observerCalled")
            viewModel.saveAllDevices(it)
            originalDevicesGroupList.clear()
            originalDevicesGroupList.addAll(it)
            devicesGroupsAdapter.submitList(it)
        }
        // Only a non-null group opens the edit dialog and hides the progress bar. After that,
        // saveData(null) is called on the view model.
        viewModel.onMoreGroupClickResult.observe(this) {
            if (it != null) {
                sharedViewModel.setDevicesCallResultForSaveEdit(it)
                saveEditDialog = SaveEditDevicesGroupsFragmentDialog.newInstance(
                    SaveEditDevicesGroupsFragmentDialog.TYPE_EDIT_EXISTING
                )
                fragmentManager?.beginTransaction()?.let { transaction ->
                    saveEditDialog.show(
                        transaction,
                        SaveEditDevicesGroupsFragmentDialog.TAG
                    )
                }
                cancelSmallProgressBar()
                viewModel.saveData(null)
            }
        }
    }
}
