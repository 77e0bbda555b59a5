/*
 * Shows the devices of the selected group in a scrollable list with name search, per-row actions
 * and an add button. onViewCreated wires the view (adapter, search, button), and onActivityCreated
 * then creates a fragment-scoped view model plus an activity-scoped shared one and attaches
 * observers. Rows route taps three ways: picking a device into the shared model, opening a details
 * dialog, or passing an activation toggle to the view model. Groups above 151 items are split into
 * 150-item chunks, and reaching the bottom of the scroll view loads the next chunk.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views

import android.annotation.SuppressLint
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels.DevicesViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.utils.DevicesAdapter
import android.gpswox.com.gpswoxclientv3.utils.helpers.DialogsHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DevicesFragment : Fragment(R.layout.devices_fragment) {

    companion object {
        fun newInstance(): DevicesFragment {
            return DevicesFragment()
        }
    }

    /**
     * Assigned in onActivityCreated, yet the search and scroll listeners attached earlier read it;
     * they only run on user input, after it is set.
     */
    lateinit var viewModel: DevicesViewModel
    private lateinit var sharedViewModel: MainFragmentsSharedViewModel
    lateinit var adapter: DevicesAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareRecyclerView()
        setupSearch()
        setListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The fragment's own view model holds list and chunk state, while the shared one is scoped
        // to the host activity, so its selection and flags are seen by the activity's other
        // fragments; activity!! throws if the fragment is detached.
        viewModel = ViewModelProviders.of(this).get(DevicesViewModel::class.java)
        sharedViewModel =
            ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)

        setObservers()
    }

    private fun prepareRecyclerView() {
        adapter = DevicesAdapter(
            { device -> onDeviceSelected(device) },
            { deviceMore -> onDeviceMoreClick(deviceMore) },
            { deviceCheck -> onDeviceCheckboxClick(deviceCheck) }
        )

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcDevicesSelect).layoutManager =
            linearLayoutManager

        requireView().findViewById<RecyclerView>(R.id.rcDevicesSelect).adapter = adapter

        // When scrolled to the bottom, show the next chunk of a large device list
        val nsDevicesFragment = requireView().findViewById<NestedScrollView>(R.id.nswDevicesFragment)
        // Runs on every scroll change of the whole view tree, so the bottom test below must be
        // cheap.
        nsDevicesFragment?.viewTreeObserver?.addOnScrollChangedListener {
            val view = nsDevicesFragment.getChildAt(nsDevicesFragment.childCount - 1)
            // Distance from the visible bottom edge to the last child's bottom, e.g. child bottom
            // 2000 minus (height 800 + scrollY 1200) gives 0, meaning fully scrolled; only an
            // exact 0 counts.
            val diff = view.bottom - (nsDevicesFragment.height + nsDevicesFragment.scrollY)

            if (diff == 0) {
                // Small groups never set a chunk list, so scrolling does not page them, nor does
                // it past the last chunk.
                if (viewModel.getChunkedListPosition() + 1 < viewModel.getChunkedList()?.size ?: 0) {
                    val nextPart = viewModel.getChunkedListPosition() + 1
                    viewModel.setSelectedChunkedListPart(nextPart)
                    adapter.submitList(viewModel.getNewChunkedList(nextPart))
                }
            }
        }
    }

    private fun onDeviceMoreClick(deviceMore: Device) {
        val dialog = DeviceMoreFragment.newInstance(Gson().toJson(deviceMore))
        // With no fragment manager (not attached), the dialog is silently not shown; the device
        // travels to it as a JSON string.
        fragmentManager?.let { dialog.show(it, "test") }
    }

    private fun onDeviceSelected(itemSelf: Device?) {
        // A null device is ignored, so neither the shared selection nor the drawers change.
        itemSelf?.let {
            sharedViewModel.selectedDevice = itemSelf
            sharedViewModel.closeDrawers(true)
        }
    }

    private fun onDeviceCheckboxClick(deviceCheck: Device) {
        // Only delegates; the fragment does not update the row itself.
        viewModel.changeDeviceActivation(deviceCheck)
    }

    private fun setListeners() {
        requireView().findViewById<FloatingActionButton>(R.id.fabAddNewDevice)
            .setOnClickListener {
                // Starts the add/edit screen with no extras.
                context?.startActivity(
                    Intent(
                        context,
                        AddEditObjectActivity::class.java
                    )
                )
            }
    }

    private fun setupSearch() {
        requireView().findViewById<EditText>(R.id.etSearchDevice)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                @SuppressLint("DefaultLocale")
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Clearing the query restores the view model's full device list rather than
                    // the current chunk.
                    if (s.isNullOrEmpty()) {
                        adapter.submitList(viewModel.getDevicesList())
                    } else {
                        // Filtering runs off the main thread and only the submit is posted back; a
                        // query of "tr" keeps "Truck 1" since both sides are lowercased before the
                        // substring test.
                        this@DevicesFragment.doAsync {
                            val matchingDevices = ArrayList<Device>()
                            for (device in viewModel.getDevicesList()) {
                                if (device.name!!.toLowerCase().contains(s.toString().toLowerCase()))
                                    matchingDevices.add(device)
                            }

                            uiThread {
                                adapter.submitList(matchingDevices)
                            }
                        }
                    }
                }
            })
    }

    private fun setObservers() {

        sharedViewModel.getSelectedGroup().observe(viewLifecycleOwner, Observer {
            viewModel.setCurrentDevicesGroup(it)

            // A group of 151 items is still shown whole; 152 items become chunks of 150 and 2.
            if (it.items.size > 151) {
                doAsync {
                    val chunks = it.items.chunked(150)

                    // The chunk list and position 0 are stored before the first chunk is shown, so
                    // the scroll listener pages from the start.
                    uiThread {
                        viewModel.setChunkedList(chunks)
                        viewModel.setSelectedChunkedListPart(0)
                        adapter.submitList(chunks[0])
                    }
                }
            } else {
                adapter.submitList(it.items)
            }
        })

        // Bound to the fragment's lifecycle, not the view's, so the message is shown inside
        // flRootParent of the current view.
        viewModel.errorMessageObserver().observe(this, Observer { message ->
            val msg = NetworkingHelper.getRightErrorMessage(message)
            DialogsHelper.notifyUserInView(
                context,
                500,
                requireView().findViewById<FrameLayout>(R.id.flRootParent),
                msg
            )
        })

        viewModel.successObserver().observe(this, Observer {
            // Publishes the result on the shared model before telling the user, so other screens
            // observing deviceActive react too.
            sharedViewModel.deviceActive.value = it

            DialogsHelper.notifyUserInView(
                context,
                200,
                requireView().findViewById<FrameLayout>(R.id.flRootParent),
                "Request was successful"
            )
        })
    }
}
