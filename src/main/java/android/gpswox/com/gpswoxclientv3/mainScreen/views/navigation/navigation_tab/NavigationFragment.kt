/*
 * Shows the navigation tab: it inflates the layout, puts the stored user email in the header and
 * lists menu buttons in a RecyclerView. Button labels and action types come from the view model's
 * LiveData. Each tap is routed by its integer action type to another activity, a support email, or
 * logout. onCreateView creates the adapter before onActivityCreated registers the observer that
 * fills it, so the lateinit adapter is always set before submitList runs.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.login.views.LoginActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup.SetupActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.ToolsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.viewmodels.NavigationViewModel
import android.gpswox.com.gpswoxclientv3.models.NavigationButton
import android.gpswox.com.gpswoxclientv3.utils.adapters.NavButtonsAdapter
import android.gpswox.com.gpswoxclientv3.utils.helpers.IntentHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.FreeRequestCallers
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import net.alexandroid.shpref.ShPref
import org.jetbrains.anko.support.v4.startActivity
import java.io.IOException

class NavigationFragment : Fragment() {

    /**
     * Created lazily and scoped to this fragment. It is first touched in setObservers, after the
     * view exists.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(NavigationViewModel::class.java)
    }
    /**
     * Assigned in onCreateView. prepareRc and prepareViewInfo look views up through it, so both
     * must run after that assignment.
     */
    private lateinit var rootView: View
    private lateinit var adapter: NavButtonsAdapter


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.navigation_fragment, container, false)
        // Builds the adapter first, because the observer registered later in onActivityCreated
        // calls adapter.submitList.
        prepareRc()
        prepareViewInfo()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observing here rather than in onCreateView relies on the adapter already existing.
        setObservers()
    }

    private fun setObservers() {
        var list = mutableListOf<NavigationButton>()
        // Each emitted item carries a string resource id and an action type. For example, an item
        // with type 2 becomes a button labelled with getString(id), and tapping it opens
        // HistorySelectActivity.
        viewModel.observeMenuItems().observe(this, Observer {
            it.forEach { buttonId ->
                list.add(NavigationButton(getString(buttonId.id), buttonId.buttonActionType))
            }
            adapter.submitList(list)
        })
    }

    private fun prepareViewInfo() {
        // Falls back to the welcome string when no "user_email" preference is stored, such as
        // after ShPref.clear() on logout.
        rootView.findViewById<TextView>(R.id.tvUsername)
                .text = ShPref.getString("user_email", this.getString(R.string.welcome))

    }

    private fun setupAdapter() {
        // Action types map as follows: 1 opens add/edit object, 2 history select, 3 tools, 4
        // setup, 5 a support email, 6 logout. Any other value does nothing.
        adapter = NavButtonsAdapter { buttonType ->
            when (buttonType) {
                1 -> {
                    startActivity<AddEditObjectActivity>()

                }
                2 -> {
                    startActivity<HistorySelectActivity>()
                }
                3 -> {
                    startActivity<ToolsActivity>()

                }
                4 -> {
                    startActivity<SetupActivity>()
                }
                5 -> {
                    // Passes the getSupport string, then the support prefix joined with the app
                    // name and " app", then a one-element array holding the support_email address.
                    IntentHelper().openEmailIntent(requireContext(), getString(R.string.getSupport), getString(R.string.support_prefix_text)+getString(R.string.app_name)+" app", arrayOf(getString(R.string.support_email)))
                }
                6 -> {
                    // Logout sends "logoutkey" as the token, clears all stored preferences, then
                    // removes the Firebase installation and token in the background and drops every
                    // shown notification before going to login.
                    FreeRequestCallers.updateTokenServerRequest("logoutkey")
                    ShPref.clear()
                    deleteFirebaseInstance()
                    NotificationManagerCompat.from(context!!).cancelAll()

                    // FLAG_ACTIVITY_CLEAR_TOP plus finishing the hosting activity keeps back
                    // navigation from returning to the logged-out screen.
                    val intent = Intent(requireActivity(), LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    activity?.finish()
                }
                else -> {
                }
            }
        }
    }

    private fun deleteFirebaseInstance() {
        // Runs both Firebase deletions on a new thread so the logout path does not wait for them.
        // Only an IOException is caught and printed.
        Thread {
            try {
                FirebaseInstallations.getInstance().delete()
                FirebaseMessaging.getInstance().deleteToken()
                Log.d("TAG", "Firebase instance deleted")
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }.start()
    }
    private fun prepareRc() {
        setupAdapter()
        // A vertical, non-reversed list, so buttons appear in the order they were submitted.
        rootView.findViewById<RecyclerView>(R.id.rcMenuButtons).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.rcMenuButtons).adapter = adapter
    }

    companion object {
        /**
         * Plain factory: the fragment takes no arguments.
         */
        fun newInstance(): NavigationFragment = NavigationFragment()
    }
}
