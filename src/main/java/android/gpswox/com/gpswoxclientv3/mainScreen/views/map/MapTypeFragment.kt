/*
 * Shows a bottom sheet where the user picks a map type and turns map utilities on or off, each
 * shown as a horizontal image list. onCreateView inflates the views, gives both lists horizontal
 * layouts and creates the utilities adapter. onActivityCreated then subscribes to the
 * activity-scoped shared view model's lists. Because mView and utilitiesAdapter are lateinit,
 * onCreateView must run before those observers fire. A tap on either list goes back to the same
 * view model, through setMapType or updateUtilitiesSelections.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.map

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.utils.adapters.MultiSelectImagesAdapter
import android.gpswox.com.gpswoxclientv3.utils.adapters.SelectableImageAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MapTypeFragment : BottomSheetDialogFragment() {

    private var mContext: Context? = null

    lateinit var mView: View
    lateinit var utilitiesAdapter: MultiSelectImagesAdapter

    companion object {
        val TAG = "MapTypeFragment"

        fun newInstance(): MapTypeFragment {
            return MapTypeFragment()
        }
    }

    /**
     * The view model is scoped to the hosting activity, so this sheet shares one instance with the
     * rest of the map screen. Using it before the fragment is attached throws, because of
     * activity!!.
     */
    private val mMainFragmentsSharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_map_type, container, false)

        mContext = context

        mView.findViewById<RecyclerView>(R.id.rcMapType).run {
            this.layoutManager = LinearLayoutManager(this@MapTypeFragment.context, RecyclerView.HORIZONTAL, false)
        }

        mView.findViewById<RecyclerView>(R.id.rcUtilities).run {
            this.layoutManager = LinearLayoutManager(this@MapTypeFragment.context, RecyclerView.HORIZONTAL, false)
        }

        // This must run before onActivityCreated, whose observer calls submitList on this lateinit
        // adapter.
        setupUtilitiesAdapter()

        Log.e(TAG, "mapTypeFragment")

        mView.findViewById<RecyclerView>(R.id.rcUtilities).adapter = utilitiesAdapter

        return mView
    }

    private fun setupUtilitiesAdapter() {
        // The adapter reports one tapped item per callback, and that item is passed unchanged to
        // the view model.
        utilitiesAdapter = MultiSelectImagesAdapter { selectedItem ->
            Log.e(TAG, "selectedItem: ${selectedItem.imageId}")
            mMainFragmentsSharedViewModel.updateUtilitiesSelections(selectedItem)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each emission builds a new SelectableImageAdapter that replaces the previous one. The
        // clicked item's type becomes the map type.
        mMainFragmentsSharedViewModel.mapTypesList.observe(this, Observer {
            mView.findViewById<RecyclerView>(R.id.rcMapType).run {
                adapter = SelectableImageAdapter(it) {
                    mMainFragmentsSharedViewModel.setMapType(it.type)
                }
            }
        })

        mMainFragmentsSharedViewModel.mapUtilitiesList.observe(this, Observer {
            // Clear first so the adapter takes the new list as a fresh one
            utilitiesAdapter.submitList(null)
            utilitiesAdapter.submitList(it)
        })
    }
}
