/*
 * Shows a paged, pull-to-refresh list of notifications and passes item taps to an activity-scoped
 * shared view model. onCreateView wires the refresh listener, adapter and scroll listener, and
 * onActivityCreated then gets the view models and attaches observers; the listeners touch
 * viewModel only on user gestures, after it is set. A downward scroll that reaches the end of the
 * list, or a refresh, marks loading and calls fetchNotifications with currentPage. The
 * notificationsData observer updates lastPage or shows an error, and the notificationsList
 * observer submits the list, advances currentPage and clears loading. The loading flag and both
 * page counters are shared by the listeners and the observers.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.viewmodels.NotificationsViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.CallError
import android.gpswox.com.gpswoxclientv3.models.notifications.NotificationsData
import android.gpswox.com.gpswoxclientv3.utils.adapters.NotificationsAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.notifications_fragment.*
import kotlinx.android.synthetic.main.notifications_fragment.view.*

class NotificationsFragment : Fragment() {

    companion object {
        fun newInstance() = NotificationsFragment()
    }

    private val TAG: String = "NotificationsFragment"

    private lateinit var viewModel: NotificationsViewModel

    lateinit var rootView: View

    // Used as the page limit until a response supplies last_page. Pagination stops once
    // currentPage exceeds it.
    private var lastPage: Int = 5
    // Starts at 0 and rises by one for each non-empty list delivered. A refresh sets it back to 0.
    private var currentPage: Int = 0

    // While true, the scroll listener starts no new fetch. The refresh listener does not check it.
    private var loadingNotifications: Boolean = false

    lateinit var notificationsAdapter: NotificationsAdapter

    lateinit var mMainFragmentsSharedViewModel: MainFragmentsSharedViewModel

    lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.notifications_fragment, container, false)

        setRefreshListener()
        setNotificationsAdapter()

        setupNotificationsRc()

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(NotificationsViewModel::class.java)
        mMainFragmentsSharedViewModel = ViewModelProviders.of(activity!!).get(MainFragmentsSharedViewModel::class.java)
        setObservers()
    }

    private fun setupNotificationsRc() {
        linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rootView.rcNotifications.layoutManager = linearLayoutManager
        setupRcPagination()
    }

    private fun setupRcPagination() {
        rootView.rcNotifications.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls (positive dy) can trigger loading.
                if (dy > 0) {
                    val visibleItemCount = linearLayoutManager.childCount
                    val totalItemCount = linearLayoutManager.itemCount
                    val pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition()
                    // Example: 10 visible children plus first visible position 15 gives 25, and 25
                    // >= itemCount 25, so page currentPage is fetched. With currentPage 6 and
                    // lastPage 5 nothing is fetched.
                    if (!loadingNotifications && visibleItemCount + pastVisibleItems >= totalItemCount && currentPage <= lastPage) {
                        enableLoading()
                        viewModel.fetchNotifications(currentPage)
                    }
                }
            }
        })
    }

    private fun enableLoading() {
        loadingNotifications = true
        // pbLoading resolves against the fragment's view. These helpers run only from listeners
        // and observers, which exist only while the view does.
        pbLoading.visibility = View.VISIBLE
    }

    private fun disableLoading() {
        loadingNotifications = false
        pbLoading.visibility = View.GONE
    }

    private fun setRefreshListener() {
        rootView.srlNotificationsContainer.setOnRefreshListener {
            enableLoading()
            // Refresh restarts paging from the first page, whatever was loaded before.
            currentPage = 0
            viewModel.fetchNotifications(currentPage)
        }
    }

    private fun setNotificationsAdapter() {
        // The tapped item goes to the activity-scoped view model, so other fragments sharing that
        // activity can react to it.
        notificationsAdapter = NotificationsAdapter {
            mMainFragmentsSharedViewModel.setNotificationClick(it)
        }
        rootView.rcNotifications.adapter = notificationsAdapter
    }

    private fun setObservers() {

        // Observing with viewLifecycleOwner detaches the observer when the fragment's view is
        // destroyed. A null result shows the no-data text, and a result without errorBody only
        // updates lastPage.
        viewModel.notificationsData.observe(viewLifecycleOwner, Observer { result ->
            if (result != null) {
                srlNotificationsContainer.isRefreshing = false
                if (result.errorBody == null) {
                    tvNoData.setGone()
                    setLastPage(result.notificationsData)
                } else {
                    handleError(result.errorBody)
                }
            } else {
                tvNoData.setVisible()
            }
        })

        viewModel.notificationsList.observe(viewLifecycleOwner, Observer { list ->
            Log.e(TAG, "Event List observer called, list size ->: " + list.size)
            Log.e(TAG, "Event List observer called, list pointer in memory ->: $list")
            tvNoData.setGone()
            if (list != null) {
                if (list.isNotEmpty()) {

                    tvNoData.setGone()
                    rcNotifications.setVisible()
                    notificationsAdapter.submitList(list)
                    // The page advances only when a non-empty list arrives. An empty list keeps
                    // the same page and hides the recycler in favour of the no-data text.
                    currentPage += 1
                } else {
                    tvNoData.setVisible()
                    rcNotifications.setGone()
                }
            } else {
                tvNoData.setVisible()
            }
            // Runs on every branch, so the loading flag is cleared even for an empty or null list.
            disableLoading()
        })
    }

    // Shows nothing when errorBody is null or lacks either a status or a message.
    private fun handleError(errorBody: CallError?) {
        val errorCode = errorBody?.status
        val errorMessage = errorBody?.message
        if (errorCode != null && errorMessage != null) {
            // -99: no network connection, -98: generic error, otherwise show the server message
            when (errorCode) {
                -99 -> {
                    Toast.makeText(requireActivity(), R.string.check_network_connection, Toast.LENGTH_SHORT).show()
                }
                -98 -> {
                    Toast.makeText(requireActivity(), R.string.errorHappened, Toast.LENGTH_SHORT).show()
                }
                else -> {
                    Toast.makeText(requireActivity(), errorMessage, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun setLastPage(notificationsData: NotificationsData?) {
        // A missing last_page leaves the previous limit in place.
        notificationsData?.last_page?.let {
            lastPage = it
        }
    }
}
