/*
 * Shows the plain device icons in a four-column grid and passes a tapped icon back through the
 * IconSelectViewModel that the hosting activity owns, so sibling fragments share one instance.
 * onCreateView inflates the layout and builds the adapter, whose click callback sends a map with
 * type "icon" and the icon id to setSelectedIconIdForResult. onActivityCreated then starts
 * observing the icons info and submits the "icon" group to that adapter. This order matters: the
 * observer uses the lateinit adapter, which must already be set by onCreateView.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.IconSelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.gpswox.com.gpswoxclientv3.utils.adapters.Decorators.GridSpacingItemDecoration
import android.gpswox.com.gpswoxclientv3.utils.adapters.IconSelectAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IconsFragment : Fragment() {
    /**
     * The lookup is lazy so it runs on first use, after the fragment is attached; activity!!
     * throws if the fragment is detached at that point.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(IconSelectViewModel::class.java)
    }

    private lateinit var adapter: IconSelectAdapter
    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_icons, container, false)
        setupRc()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
    }

    private fun setupRc() {
        adapter = IconSelectAdapter {iconId ->

            // 11 marks the icon type, 13 carries the selected icon id
            val map = mutableMapOf<Int, String>()
            map[IconSelectActivity.KEY_TYPE] = "icon"
            map[IconSelectActivity.KEY_ID] = iconId.toString()

            viewModel.setSelectedIconIdForResult(map)
        }

        // The grid and the decoration both use 4, so a change to the column count should touch
        // both.
        rootView.findViewById<RecyclerView>(R.id.rcIcons).layoutManager = GridLayoutManager(context, 4)
        rootView.findViewById<RecyclerView>(R.id.rcIcons).addItemDecoration(GridSpacingItemDecoration(4, 50, true))
        rootView.findViewById<RecyclerView>(R.id.rcIcons).adapter = adapter

    }

    private fun setObservers() {
        // Tying the observer to viewLifecycleOwner drops it when the view is destroyed, so a
        // recreated view does not stack observers.
        viewModel.observeIconsInfo().observe(viewLifecycleOwner) {
            // Only the plain icon group is listed here; the rotating group belongs to
            // RotatingIconsFragment.
            adapter.submitList(it.deviceIconsGrouped.icon)
        }
    }


}
