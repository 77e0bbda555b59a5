/*
 * Shows the details of one history log entry in a full-screen dialog. It reads the entry from the
 * activity-scoped HistoryDetailsViewModel and fills the time, address, distance, speed and
 * protocol views, plus an attribute list. The dialog closes itself when the selected entry becomes
 * null. When it is destroyed it clears the view model's logClicked flag, which LogFragment checks
 * before it opens another dialog.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.log

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.Data
import android.gpswox.com.gpswoxclientv3.utils.adapters.LogAttrAdapter
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import kotlinx.android.synthetic.main.fragment_log_dialog.view.*

class LogDialogFragment : DialogFragment() {

    private lateinit var rootView: View
    private val rvAdapter = LogAttrAdapter()

    // Scoped to the activity, so this is the same instance LogFragment uses to pass the selected
    // entry. It is created lazily on first access, and activity!! throws if the fragment is not
    // attached by then.
    private val sharedViewModel: HistoryDetailsViewModel by lazy {
        ViewModelProviders.of(activity!!)[HistoryDetailsViewModel::class.java]
    }

    companion object {
        fun newInstance() = LogDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimations
        rootView = inflater.inflate(R.layout.fragment_log_dialog, container, false)

        setupRc()
        setNavigation()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so setting MATCH_PARENT for both sides here makes
        // the dialog cover the whole screen.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag lets LogFragment open a dialog again; while it stays true, taps on
        // list entries are ignored.
        sharedViewModel.logClicked=false;
    }

    //setup
    private fun setNavigation() {
        rootView.fabClose.setOnClickListener { dismiss() }
    }

    private fun setupRc() {
        rootView.rvLogAttr.layoutManager=LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        rootView.rvLogAttr.adapter = rvAdapter
    }

    private fun setObservers() {
        // The observer is bound to the view lifecycle, so it stops when the view is torn down. A
        // null selection dismisses the dialog instead of rendering it.
        sharedViewModel.observeSelectedLog().observe(viewLifecycleOwner) {
            if (it != null) {
                prepareView(it)
                Toast.makeText(requireActivity(), it.time, Toast.LENGTH_SHORT).show()

            } else {
                dismiss()
            }
        }
    }

    private fun prepareView(data: Data) {
        rootView.tvLogTime.text = data.time
        // The coordinates are turned into a readable address by LocationHelper.getAddress.
        rootView.tvLogAddress.text = LocationHelper.getAddress(context, LatLng(data.latitude, data.longitude))
        // Tapping the address opens a geo URI centred and pinned on the entry's coordinates at
        // zoom 15. setPackage limits the intent to that single maps package.
        rootView.llLogAddressContainer.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${data.latitude},${data.longitude}?q=${data.latitude},${data.longitude}&z=15")).apply { setPackage("com.google.android.apps.maps") }) }
        rootView.tvLogDistance.text = data.distance.toString()
        rootView.tvLogSpeed.text = data.speed.toString()
        rootView.tvLogProtocol.text = data.protocol
        // The entry's extra attributes in otherArr fill the vertical attribute list.
        rvAdapter.submitList(data.otherArr)
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogStyle
    }
}
