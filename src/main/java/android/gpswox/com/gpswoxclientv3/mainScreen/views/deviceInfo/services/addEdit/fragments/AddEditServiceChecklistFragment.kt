/*
 * Shows a service's checklist rows in a list, on a screen that shares ServicesAddEditViewModel
 * with its host activity, and lets the user add rows from templates, open a row dialog or delete
 * rows. Setup runs in onActivityCreated: init builds the adapter, setListeners wires the
 * template-screen button, and setObservers subscribes to the view model's LiveData. Several
 * observers react to events by calling updateServiceChecklist, whose result returns through the
 * checklist observer and repaints the list. The save icon stays hidden while this view exists and
 * is shown again when the view is destroyed.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.fragments

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServicesAddEditViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates.ServiceChecklistRowFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates.ServicesChecklistTemplatesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServiceChecklistAdapter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_add_edit_service_checklist.view.*
import org.jetbrains.anko.support.v4.selector
import org.jetbrains.anko.support.v4.startActivity

class AddEditServiceChecklistFragment : Fragment(R.layout.fragment_add_edit_service_checklist) {

    private lateinit var adapter : ServiceChecklistAdapter

    /**
     * Scoped to the activity, so this fragment and the activity's other screens share one
     * instance; activity!! throws if this is first read while detached.
     */
    internal val sharedViewModel: ServicesAddEditViewModel by lazy {
        ViewModelProviders.of(activity!!)[ServicesAddEditViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // fabAdd stays hidden until the templates observer receives at least one template.
        requireView().fabAdd.hide()
        sharedViewModel.hideSaveIcon()
    }


    override fun onDestroyView() {
        sharedViewModel.showSaveIcon()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refetches templates one second after every resume, including after returning from the
        // templates activity opened by fabTemplate.
        Handler().postDelayed({ sharedViewModel.fetchTemplatesList() },1_000)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        setListeners()
        setObservers()
    }

    private fun setListeners() {
        requireView().fabTemplate.setOnClickListener {
            startActivity<ServicesChecklistTemplatesActivity>()
        }
    }

    private fun init() {
        // Row clicks open the row dialog only when a fragmentManager is available; deletes go
        // straight to the view model.
        adapter = ServiceChecklistAdapter(
            onItemClick = {
                val fragmentManager = fragmentManager
                if(fragmentManager != null)  {
                    val dialog = ServiceChecklistRowFragment.newInstance(it)
                    dialog.show(fragmentManager,"row")
                }
            },
            onDeleteClick = {
                sharedViewModel.deleteServiceChecklistItem(it)
            }
        )
        requireView().rvChecklist.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().rvChecklist.adapter = adapter
    }

    private fun setObservers(){
        sharedViewModel.observeServiceChecklist().observe(viewLifecycleOwner, Observer { response ->
            setGone(requireView().pbLoader)

            // A null response, or null or empty data, shows tvNoData instead of the list; the
            // loader is hidden in both cases.
            if(response != null && !response.data.isNullOrEmpty()){
                setGone(requireView().tvNoData)
                setVisible(requireView().rvChecklist)

                adapter.submitList(emptyList())

                // Sorted by name, descending, so names B, A and C display as C, B, A.
                adapter.submitList(response.data?.sortedByDescending { it.name})
            } else{
                setVisible(requireView().tvNoData)
                setGone(requireView().rvChecklist)
            }
        })

        sharedViewModel.observeTemplatesList().observe(viewLifecycleOwner, Observer { response ->
            if(response.templateData.isNotEmpty()) {
                requireView().fabAdd.show()
                requireView().fabAdd.setOnClickListener {
                    // Names keep templateData's order, so selector index i picks the matching
                    // template; the listener is replaced on each emission and uses the latest
                    // list.
                    val options = response.templateData.map { it.name }
                    selector("Templates",options){ _, i ->
                        sharedViewModel.addSelectedTemplate(response.templateData[i])
                    }
                }
            } else
                requireView().fabAdd.hide()
        })

        // Any emission reloads the checklist; the emitted value is ignored.
        sharedViewModel.obserbeUpdateAfterNewServiceChecklistAdd().observe(viewLifecycleOwner, Observer {
            sharedViewModel.updateServiceChecklist()
        })

        sharedViewModel.rowDialogDismissed.observe(viewLifecycleOwner, Observer {
            // Resetting the value to null fires this observer again, so the null check limits the
            // reload to one per event.
            if(it != null) {
                sharedViewModel.updateServiceChecklist()
                sharedViewModel.rowDialogDismissed.value = null
            }
        })

        sharedViewModel.updateAllChecklist.observe(viewLifecycleOwner, Observer {
            if(it != null) {
                // The toast appears before the reload request is sent.
                Toast.makeText(requireActivity(),"Updating...",Toast.LENGTH_SHORT).show()
                sharedViewModel.updateServiceChecklist()
                // Same one-shot pattern as rowDialogDismissed: null marks the request as handled.
                sharedViewModel.updateAllChecklist.value = null
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Posts a delayed template fetch on the main thread when the fragment attaches, just as
        // onResume does.
        Handler().postDelayed({ sharedViewModel.fetchTemplatesList() },1_000)
    }
}
