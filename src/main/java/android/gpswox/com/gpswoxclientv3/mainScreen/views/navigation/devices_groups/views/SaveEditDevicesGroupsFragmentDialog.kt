/*
 * A full-screen dialog for creating a device group or editing an existing one. It reads the mode
 * from its arguments. It fills the name field and device list from the activity-scoped shared view
 * model, and shows the devices as a paged, searchable list. On save it checks the input and passes
 * the mode to the dialog's own view model. When that view model reports the save is done, the
 * dialog asks the shared view model to refetch devices and closes. Setup runs in lifecycle order:
 * arguments in onCreateView, view models, list and observers in onActivityCreated, the save
 * listener in onStart, and the last saved list in onResume.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices_groups.viewmodels.SaveEditDevicesGroupsFragmentDialogViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.utils.adapters.GroupDevicesSelectAdapter
import android.gpswox.com.gpswoxclientv3.utils.helpers.DialogsHelper
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText

class SaveEditDevicesGroupsFragmentDialog : DialogFragment() {
    companion object {

        const val TAG = "save_edit_devices_groups"
        const val TYPE_CREATE_NEW = "devices_groups_create_new"
        const val TYPE_EDIT_EXISTING = "devices_groups_edit_existing"

        /**
         * The mode is stored under the TAG key. checkArguments dismisses the dialog for any value
         * other than the two TYPE constants.
         */
        fun newInstance(showingType: String): SaveEditDevicesGroupsFragmentDialog {
            val bundle = Bundle()
            bundle.putString(TAG, showingType) // type is EDIT Or NEW
            val saveEditDialog = SaveEditDevicesGroupsFragmentDialog()
            saveEditDialog.arguments = bundle
            return saveEditDialog
        }
    }

    private lateinit var rootView: View
    private lateinit var viewModel: SaveEditDevicesGroupsFragmentDialogViewModel
    private lateinit var viewModelShared: MainFragmentsSharedViewModel
    private lateinit var adapter: GroupDevicesSelectAdapter
    private val allDevicesList = mutableListOf<Device>()
    private val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    /**
     * Set true when a page request starts and reset when paginatedList emits, so repeated scroll
     * events at the bottom trigger only one paginateList call until the next page arrives.
     */
    private var loadingNext: Boolean = false

    private var selectedTag = "" // This is the Bundel tag for is that edit or create new



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)


        rootView = inflater.inflate(R.layout.save_edit_devices_groups_fragment_dialog_fragment, container, false)

        rootView.findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            dismiss()
        }

        checkArguments(arguments)

        return rootView
    }


    override fun onStart() {
        super.onStart()

        // Runs on every start, so the window is stretched to fill the screen again each time the
        // dialog becomes visible.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // setOnClickListener replaces any earlier listener, so calling this on each start leaves a
        // single save handler.
        setOnSaveClick()

    }

    override fun onResume() {
        super.onResume()
        // The adapter is assigned in onActivityCreated, which always runs before onResume, so it
        // is initialised by this point.
        adapter.submitList(viewModel.lastSavedList)
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(SaveEditDevicesGroupsFragmentDialogViewModel::class.java)
        // Scoped to the activity, so it carries the group data that another screen put into
        // devicesCallResultForSaveEdit.
        this.viewModelShared = ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)

        // Once per view, so a return from the background adds no second scroll listener or
        // search watcher.
        prepareRecyclerView()
        setObservers()
    }


    /**
     * A null or empty bundle, a missing type, or an unknown type each dismiss the dialog and leave
     * selectedTag as its initial value. For example, newInstance(TYPE_EDIT_EXISTING) sets
     * selectedTag to TYPE_EDIT_EXISTING, which is later passed to saveGroup.
     */
    private fun checkArguments(args: Bundle?) {
        if (args != null && !args.isEmpty) {
            val type = args.getString(TAG)
            if (type != null) {
                when (type) {
                    TYPE_CREATE_NEW -> {
                        Log.e("SaveEditDialog", "TYPE_CREATE_NEW")

                        selectedTag = TYPE_CREATE_NEW

                    }
                    TYPE_EDIT_EXISTING -> {
                        Log.e("SaveEditDialog", "TYPE_EDIT_EXISTING")

                        selectedTag = TYPE_EDIT_EXISTING
                    }

                    else -> {
                        dismiss()
                        Log.e("SaveEditDialog", "Bundle check error, Bundle error")
                    }
                }



            } else {
                dismiss()
                Log.e("SaveEditDialog", "Bundle check error, Bundle error")
            }
        } else {
            Log.e("SaveEditDialog", "Bundle check error, Bundle was null")
            dismiss()
        }
    }

    private fun prepareRecyclerView() {

        prepareSearch()


        // The item callback does nothing here; the save check instead reads each device's selected
        // flag from the view model's lastSavedList.
        adapter = GroupDevicesSelectAdapter {

        }


        // With nested scrolling off, the list scrolls as part of the outer NestedScrollView, and
        // that scroll view's position is what drives paging.
        rootView.findViewById<RecyclerView>(R.id.rcGDevicesInGroup).isNestedScrollingEnabled=false
        rootView.findViewById<RecyclerView>(R.id.rcGDevicesInGroup).layoutManager = linearLayoutManager
        rootView.findViewById<RecyclerView>(R.id.rcGDevicesInGroup).adapter = adapter


        // Loads the next page once the scroll view reaches its bottom
        rootView.findViewById<NestedScrollView>(R.id.nsvDevicesInGroup).viewTreeObserver.addOnScrollChangedListener {
            val view = rootView.findViewById<NestedScrollView>(R.id.nsvDevicesInGroup)
            // Distance from the visible bottom to the content bottom. With content bottom 2000,
            // height 800 and scrollY 1200, diff is 0 and a page loads; with scrollY 1100, diff is
            // 100 and nothing happens.
            val diff = view.getChildAt(view.childCount - 1).bottom - (rootView.findViewById<NestedScrollView>(R.id.nsvDevicesInGroup).height + rootView.findViewById<NestedScrollView>(R.id.nsvDevicesInGroup).scrollY)
            if (diff == 0 && !loadingNext) {
                loadingNext = true
                viewModel.paginateList()
                Log.e("prepareRecyclerView", "load more data START")
            }
        }
    }

    private fun prepareSearch() {
        rootView.findViewById<EditText>(R.id.etSearchGroupDevices).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                //  The inserted text location and length(start and count respectively)
                makeListSearch(s)
            }
        })
    }

    /**
     * Accepts two or more characters, so "A" fails and "AB" passes.
     */
    private fun isTitleGood(title: String): Boolean {
        if (title.length >= 2) {
            return true
        }
        return false
    }

    /**
     * Matches case-insensitively against every device received from the shared result, not only
     * the loaded pages. For example, "tru" matches "Truck 7". Empty or null text restores the
     * current paginated list.
     */
    private fun makeListSearch(text: CharSequence?) {

        if (text != null && text.isNotEmpty()) {
            val result = mutableListOf<Device>()


            for (device in allDevicesList) {

                // The !! means a device with a null name throws here. Both sides are lowercased
                // with the default locale.
                if (device.name!!.toLowerCase().contains(text.toString().toLowerCase())) {
                    result.add(device)
                }

            }


            adapter.submitList(result)
        } else {
            adapter.submitList(viewModel.paginatedList.value)
        }
    }

    private fun setupGroupNameText(s: String?) {
        rootView.findViewById<TextInputEditText>(R.id.tiEtGroupName).setText(s)
    }

    private fun setObservers() {
        // The group title, id and items are copied into the view and view model. allDevicesList is
        // never cleared, so a repeat emission adds its items again and search results would show
        // them twice.
        viewModelShared.devicesCallResultForSaveEdit.observe(viewLifecycleOwner, { devicesCallResultForSaveEdit ->
            setupGroupNameText(devicesCallResultForSaveEdit.title)
            viewModel.groupId = devicesCallResultForSaveEdit.id
            viewModel.setIncomesDevicesList(devicesCallResultForSaveEdit.items)
            allDevicesList.addAll(devicesCallResultForSaveEdit.items)
            Log.e("SaveEditDialog", "devices tilte " + devicesCallResultForSaveEdit.title + " and all size " + devicesCallResultForSaveEdit.items.size)

        })


        // A true value means the save finished. The flag is set back to false before dismissing so
        // the same true value is handled only once.
        viewModel.devicesRecallNeeded.observe(this, Observer {
            if (it) {
                Toast.makeText(requireActivity(), "Task completed successfully", Toast.LENGTH_SHORT).show()
                viewModelShared.fetchDevices()
                viewModel.setDevicesRecallStatus(false)
                dismiss()
            }
        })


        // Each page emission replaces the shown list, including any search results, and allows the
        // next page request.
        viewModel.paginatedList.observe(this, { list ->
            adapter.submitList(list)
            loadingNext = false
        })


        // Null is skipped because notifyUserAboutProblem posts null back to clear a message it has
        // already shown.
        viewModel.errorMessageObserver.observe(this, { message ->

            message?.let {
                notifyUserAboutProblem(it)
            }
        })
    }

    /**
     * Known server codes are turned into longer texts, and other messages pass through unchanged.
     * For example, "status_zero" becomes the "STATUS 0" text. All messages are shown with type
     * 500, and the error is then cleared.
     */
    private fun notifyUserAboutProblem(message: String) {

        var msg = message
        when (msg) {

            "response_just_error" -> msg = "Error while getting data from server, please check again later STATUS_ERROR"

            "status_zero" -> msg = "Error while getting data from server, please check again later STATUS 0 "

            "response_error_no_message" -> msg = "Error while getting data from server, please check again later ERROR BODY NULL 0 "

            "response_null" -> msg = "Error while getting data from server, please check again later RESPONSE NULL"

            else -> {

            }
        }

        notifyUser(500, msg)
        viewModel.notifyViewAboutError(null)
    }

    /**
     * Codes 200 and 500 are shown in the parent coordinator layout through DialogsHelper with the
     * same code; any other code falls back to a short toast.
     */
    private fun notifyUser(type: Int, message: String) {
        when (type) {
            200 -> {
                DialogsHelper.notifyUserInView(context, 200, rootView.findViewById<CoordinatorLayout>(R.id.clParrent), message)
            }
            500 -> {
                DialogsHelper.notifyUserInView(context, 500, rootView.findViewById<CoordinatorLayout>(R.id.clParrent), message)
            }
            else -> {
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * The selection is checked before the title, so with nothing selected only the "No device is
     * selected!" message appears. The title is stored in the view model before saveGroup so the
     * save uses it.
     */
    private fun setOnSaveClick() {

        rootView.findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {

            val isSomethingSelected = checkIfSomethingSelected()

            if (isSomethingSelected) {

                if (isTitleGood(rootView.findViewById<TextInputEditText>(R.id.tiEtGroupName).text.toString())) {
                    viewModel.groupTitle = rootView.findViewById<TextInputEditText>(R.id.tiEtGroupName).text.toString()
                    viewModel.saveGroup(selectedTag)
                } else {
                    DialogsHelper.notifyUserInView(context, 500, rootView.findViewById<CoordinatorLayout>(R.id.clParrent), "Title must be more that 2 symbols!")
                }
            } else {
                DialogsHelper.notifyUserInView(context, 500, rootView.findViewById<CoordinatorLayout>(R.id.clParrent), "No device is selected!")
            }


        }

    }

    /**
     * Returns true at the first selected device in lastSavedList; an empty list returns false.
     */
    private fun checkIfSomethingSelected(): Boolean {
        for (device in viewModel.lastSavedList) {
            if (device.selected) {
                return true
            }
        }

        return false
    }


    /**
     * The dialog's theme is taken from this override, which returns the same full-screen style
     * that onCreateView passes to setStyle.
     */
    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }

}
