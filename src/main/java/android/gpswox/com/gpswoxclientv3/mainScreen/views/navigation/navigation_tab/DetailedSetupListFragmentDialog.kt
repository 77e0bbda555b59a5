/*
 * Shows one of five setup lists as text rows in a full-screen dialog, chosen by an integer type
 * passed through the arguments. The type picks which LiveData of the activity-scoped
 * SetupSharedViewModel is observed and which field of each item (title, name or protocol) is
 * submitted to DialogTitlesAdapter. For types 2 to 5, a scroll listener asks the view model for
 * the next page when the bottom is reached. onCreateView sets rootView and selectedType before
 * onActivityCreated reads them.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupSharedViewModel
import android.gpswox.com.gpswoxclientv3.utils.adapters.DialogTitlesAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class DetailedSetupListFragmentDialog : DialogFragment() {

    private var isArgumentsValid = false
    private lateinit var rootView: View
    private var selectedType = -1
    private val rcAdapter = DialogTitlesAdapter()
    /**
     * Scoped to the activity, so this dialog shares list data and the isLoading flag with other
     * fragments of that activity; activity!! throws if the fragment is detached.
     */
    private val sharedViewModel: SetupSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(SetupSharedViewModel::class.java)
    }

    companion object {
        /**
         * The type is stored under the "type" key that onCreateView reads back.
         */
        fun newInstance(type: Int) =
            DetailedSetupListFragmentDialog().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations
        // getInt returns 0 when the key is absent, so any non-null arguments set the type; a 0
        // then reaches the else branch in onActivityCreated. If arguments is null, dismiss() is
        // called but inflation still continues.
        arguments?.getInt("type")?.let {
            selectedType = it
            isArgumentsValid = true
        } ?: dismiss()
        rootView = inflater.inflate(R.layout.fragment_dialog_detailed_setup_list_, container, false)
        initRc()
        return rootView
    }

    private fun initRc() {
        rootView.findViewById<RecyclerView>(R.id.rcDialogRc).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.rcDialogRc).adapter = rcAdapter
    }

    private fun setGlobalListeners() {
        rootView.findViewById<FloatingActionButton>(R.id.fabCloseDialog).setOnClickListener {
            dismiss()
        }
        // Loads the next page once the list is scrolled to the bottom
        rootView.findViewById<NestedScrollView>(R.id.nsvDialogRoot).viewTreeObserver.addOnScrollChangedListener {
            // The last child of the scroll view holds the content, and diff is its bottom minus
            // the visible bottom. For example, a child bottom of 2000, height 800 and scrollY 1200
            // give 0, which triggers a load; only an exact 0 does.
            val view: View = rootView.findViewById<NestedScrollView>(R.id.nsvDialogRoot).getChildAt(rootView.findViewById<NestedScrollView>(R.id.nsvDialogRoot).childCount - 1)
            val diff: Int = view.bottom - (rootView.findViewById<NestedScrollView>(R.id.nsvDialogRoot).height + rootView.findViewById<NestedScrollView>(R.id.nsvDialogRoot)
                .scrollY
                )
            // isLoading stops repeated page requests while one is in flight; type 1 has no branch
            // here, so groups never page.
            if (diff == 0 && !sharedViewModel.isLoading) {
                when (selectedType) {
                    2 -> sharedViewModel.getNextUserDriversPage()
                    3 -> sharedViewModel.getNextEventsPage()
                    4 -> sharedViewModel.getNextGprsTemplatesPage()
                    5 -> sharedViewModel.getNextSmsTemplatesPage()
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then, making the dialog fill the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each branch sets the title and observes with viewLifecycleOwner, so observers are
        // removed when the view is destroyed.
        when (selectedType) {
            1 -> {
                setTitle(getString(R.string.objectGroups))
                sharedViewModel.observeGroupsData().observe(viewLifecycleOwner, Observer { list ->
                    rcAdapter.submitList(list.map { b -> b.title })
                })
            }
            2 -> {
                setTitle(getString(R.string.drivers))
                sharedViewModel.observeUserDriversData().observe(viewLifecycleOwner, Observer { list ->
                    rcAdapter.submitList(list.map { b -> b.name })
                })
            }
            3 -> {
                setTitle(getString(R.string.events))
                sharedViewModel.observeCustomEventsList().observe(viewLifecycleOwner, Observer { list ->
                    rcAdapter.submitList(list.map { b -> b.protocol })
                })
            }
            4 -> {
                setTitle(getString(R.string.gprsTemplates))
                sharedViewModel.observeGprsTemplatesList().observe(viewLifecycleOwner, Observer { list ->
                    rcAdapter.submitList(list.map { b -> b.title })
                })
            }
            5 -> {
                setTitle(getString(R.string.sms_templates))
                sharedViewModel.observeSmsTemplatesList().observe(viewLifecycleOwner, Observer { list ->
                    rcAdapter.submitList(list.map { b -> b.title })
                })
            }
            else -> {
                // Covers a type of 0 or any value outside 1 to 5.
                Toast.makeText(requireActivity(), R.string.something_wrong, Toast.LENGTH_SHORT).show()
                dismiss()
            }

        }
        // Resets the flag shared through the view model before the scroll listener is attached, so
        // the first scroll to the bottom can request a page.
        sharedViewModel.isLoading = false
        setGlobalListeners()

    }

    private fun setTitle(title: String?) {
        rootView.findViewById<TextView>(R.id.tvDialogTitle).text = title
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }


}
