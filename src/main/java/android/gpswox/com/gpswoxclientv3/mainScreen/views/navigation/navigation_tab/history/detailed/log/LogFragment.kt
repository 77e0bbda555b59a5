/*
 * Shows a device's history messages as a list with a summary card, both fed by the activity-scoped
 * HistoryDetailsViewModel. Scrolling to the bottom asks the view model for the next page unless a
 * load is already running. Each incoming message list is filtered on a background thread and then
 * handed to the adapter on the main thread. Tapping an entry stores it as the selected log and
 * opens LogDialogFragment. The logClicked flag stops a second dialog from opening until that
 * dialog clears the flag in its onDestroy.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.log

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.models.history.HistoryResponse
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.Data
import android.gpswox.com.gpswoxclientv3.utils.adapters.DataLogAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_log.view.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class LogFragment : Fragment() {
    private lateinit var rootView:View
    lateinit var rcAdapter:DataLogAdapter
    private val sharedViewModel: HistoryDetailsViewModel by lazy {
        ViewModelProviders.of(activity!!)[HistoryDetailsViewModel::class.java]
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView= inflater.inflate(R.layout.fragment_log, container, false)
        prepareRc()
        setupListeners()
        return rootView;
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
    }

    //setup


    private fun setupListeners() {
        // load the next page once the list is scrolled to its bottom
        rootView.nsvLogContainer.viewTreeObserver.addOnScrollChangedListener {
            // This takes the last child of the scroll container. diff is zero when that child's
            // bottom edge meets the bottom of the visible area. For example, bottom 2000, height
            // 800 and scrollY 1200 give 0, which triggers a load.
            val view: View = rootView.nsvLogContainer.getChildAt(rootView.nsvLogContainer.childCount - 1)
            val diff: Int = view.bottom - (rootView.nsvLogContainer.height + rootView.nsvLogContainer.scrollY)
            if (diff == 0) {
                // The isLoading check prevents duplicate requests while a page is in flight. The
                // spinner shown here is hidden by the messages observer once the new list arrives.
                if (!sharedViewModel.isLoading) {
                    rootView.pbLoading.visibility=View.VISIBLE;
                    sharedViewModel.fetchDeviceMessages()}
            }
        }
    }

    private fun prepareRc(){
        rcAdapter=DataLogAdapter{
            // The flag is set before the dialog is shown, so rapid repeated taps open only one
            // dialog.
            if(!sharedViewModel.logClicked){
                sharedViewModel.logClicked=true;
                // The entry is stored in the shared view model, and the dialog's observer reads it
                // from there.
                sharedViewModel.setSelectedLog(it)
                val fragment = LogDialogFragment.newInstance()
                val transaction = fragmentManager?.beginTransaction()
                if (transaction != null) {
                    fragment.show(transaction,"detailedLog")
                }
            }
        }
        rootView.rcLog.layoutManager=LinearLayoutManager(context,RecyclerView.VERTICAL,false)
        rootView.rcLog.adapter=rcAdapter
    }
    private fun setObservers(){
        sharedViewModel.observeHistoryMessagesData().observe(viewLifecycleOwner) {
            if (it != null) {
                // Entries whose time is an empty string are dropped off the main thread. uiThread
                // then posts the filtered list and hides the loading spinner on the main thread.
                doAsync {
                    val list:List<Data>
                            list= it.filter { data: Data -> data.time != "" }
                    uiThread {
                        rcAdapter.submitList(list)
                        requireView().pbLoading.visibility=View.GONE;
                    }
                }
            }
        }
        sharedViewModel.observeHistoryResponse().observe(viewLifecycleOwner){
            if(it!=null){
                setCardInfo(it)
            }
        }
    }
    /**
     * Copies the summary totals from the history response into the card's text views.
     */
    private fun setCardInfo(data:HistoryResponse){
        rootView.tvDistanceSum.text=data.distanceSum
        rootView.tvTopSpeed.text=data.topSpeed;
        rootView.tvMoveDuration.text=data.moveDuration;
        rootView.tvStopDuration.text=data.stopDuration;
        rootView.tvFuelConsumption.text=data.fuelConsumption;

    }
}
