/*
 * Shows the rotating device icons in a four-column grid and passes a tapped icon back through the
 * IconSelectViewModel scoped to the hosting activity. onCreateView inflates the layout and creates
 * the adapter, whose click callback builds a map with type "rotating" and the icon id and hands it
 * to setSelectedIconIdForResult. onActivityCreated then observes the icons info and submits the
 * rotating group to the adapter. It relies on onCreateView having already initialised the lateinit
 * adapter and rootView.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.IconSelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.gpswox.com.gpswoxclientv3.utils.adapters.Decorators.GridSpacingItemDecoration
import android.gpswox.com.gpswoxclientv3.utils.adapters.RotatingIconSelectAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RotatingIconsFragment : Fragment() {
    private val viewModel by lazy {
        ViewModelProviders.of(activity!!).get(IconSelectViewModel::class.java)
    }

    private lateinit var adapter: RotatingIconSelectAdapter
    private lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_rotating_icons, container, false)
        setupRc()
        return rootView
    }

    private fun setupRc() {
        adapter = RotatingIconSelectAdapter {iconId ->

            // 11 marks the icon type, 13 carries the selected icon id
            val map = mutableMapOf<Int, String>()
            // The "rotating" type is what tells this choice apart from a pick in IconsFragment,
            // which sends "icon" with the same id key.
            map[IconSelectActivity.KEY_TYPE] = "rotating"
            map[IconSelectActivity.KEY_ID] = iconId.toString()

            viewModel.setSelectedIconIdForResult(map)
        }

        // Each setup call looks the RecyclerView up again by id; the grid and the spacing
        // decoration both use 4 columns.
        rootView.findViewById<RecyclerView>(R.id.rcRotatingIcons).layoutManager = GridLayoutManager(context, 4)
        rootView.findViewById<RecyclerView>(R.id.rcRotatingIcons).addItemDecoration(GridSpacingItemDecoration(4, 50, true))
        rootView.findViewById<RecyclerView>(R.id.rcRotatingIcons).adapter = adapter

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()

    }

    private fun setObservers() {
        // Logs the currently selected icon id at error level each time the observers are set up,
        // before any list arrives.
        Log.e("iconId", viewModel.getSelectedIconId().toString())
        viewModel.observeIconsInfo().observe(viewLifecycleOwner) {
            // A new emission replaces the whole grid with the latest rotating list.
            adapter.submitList(it.deviceIconsGrouped.rotating)



        }
    }


}
