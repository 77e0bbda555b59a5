/*
 * Hosts the main map screen, which has a drawer layout with start and end drawers, a tabbed view
 * pager of navigation fragments, a bottom sheet in flContainer that swaps device info and device
 * event fragments, and a bottom navigation bar that drives that sheet. Fragments signal the
 * activity through LiveData in MainFragmentsSharedViewModel, and the activity reacts by toggling
 * drawers, opening the map type dialog, switching pager pages or showing the bottom bar. The
 * device updater runs only between onResume and onPause. At creation the activity also sends the
 * Firebase messaging token to the server when it differs from the stored one.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views

import android.animation.Animator
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceEvents.DeviceEventsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.map.MapTypeFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.notifications.ui.NotificationsFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainScreenViewModel
import android.gpswox.com.gpswoxclientv3.utils.adapters.ViewPagerAdapter
import android.gpswox.com.gpswoxclientv3.utils.networking.FreeRequestCallers
import android.gpswox.com.gpswoxclientv3.utils.viewpager_transformers.AccordionTransformer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_main_map.*
import net.alexandroid.shpref.ShPref

class MainMapActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_map)
        // The layout must be set first, because every setup step uses synthetic view references,
        // and setupNavigation forces the lazy bottomSheetBehavior, which reads flContainer.
        setupNavigation()
        setDrawersAndNavControls()
        setupObservers()
        checkFcmTokenStatus()
    }

    override fun onResume() {
        super.onResume()
        // Starting the updater here and cancelling it in onPause limits device updates to the time
        // the screen is in the foreground.
        sharedViewModel.startDevicesUpdater()
    }

    override fun onPause() {
        super.onPause()
        sharedViewModel.cancelDevicesUpdater()
    }

    private val TAG = "MainMapActivity"
    /**
     * Scoped to this activity, so the same instance survives configuration changes; the lazy
     * delegate delays creation until first use, after the activity is attached.
     */
    private val mViewModel: MainScreenViewModel by lazy {
        ViewModelProviders.of(this).get(MainScreenViewModel::class.java)
    }

    private val sharedViewModel: MainFragmentsSharedViewModel by lazy {
        ViewModelProviders.of(this).get(MainFragmentsSharedViewModel::class.java)
    }

    /**
     * BottomSheetBehavior.from throws if flContainer's layout params do not carry a
     * BottomSheetBehavior, so the layout must declare one.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> by lazy {
        BottomSheetBehavior.from(flContainer)
    }

    /**
     * Each press undoes one layer, in this priority: start drawer, end drawer, expanded sheet,
     * visible bottom bar, then exit. For example, with both drawers closed, the sheet collapsed
     * and the bar visible, the first press hides the bar and clears the selected device, and the
     * second press finishes the activity.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            closeBottomSheet()
        } else if (bottom_navigation.visibility == BottomNavigationView.VISIBLE) {
            Log.i(TAG, "bottom_navigation: VISIBLE")
            hideBottomNav()
            sharedViewModel.showBottomNavigation(false)
            sharedViewModel.setSelectedDevice(null)
        } else if (bottom_navigation.visibility == BottomNavigationView.INVISIBLE) {
            Log.i(TAG, "bottom_navigation: INVISIBLE")
            finish()
            super.onBackPressed()
        } else {
            finish()
            super.onBackPressed()
        }
    }

    private fun hideBottomNav() {
        bottom_navigation.visibility = BottomNavigationView.INVISIBLE
    }

    private fun setupObservers() {
        // Close the notifications drawer once an event is selected
        sharedViewModel.getSelectedEvent().observe(this, Observer {
            if (it != null) {
                if (drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END)
                }
            }
        })

        sharedViewModel.getShouldNavigateToDevices().observe(this, Observer {
            if(it){
                // Index 3 is the fourth page, in the order that getNavFragments returns them.
                vpNavigation.setCurrentItem(3, true)
                // Resetting the flag stops a redelivered true value, for example to a new observer
                // after rotation, from switching the page again.
                sharedViewModel.setShouldNavigateToDevices(false)
            }
        })

        // A true value closes whichever drawer is open, checking the start drawer first; false is
        // ignored.
        sharedViewModel.observeDrawersStatus().observe(this, Observer {
            if(it){
                if(drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START)
                }
                else if(drawer.isDrawerOpen(GravityCompat.END)) {
                    drawer.closeDrawer(GravityCompat.END)
                }
            }
        })

        sharedViewModel.observeNavigationFabsClicks().observe(this, Observer {
            // A null id becomes 0, which matches no branch, so nothing happens.
            val id = it ?:0

            when(id){
                R.id.fabNavigationDrawer -> {
                    toggleNavigationDrawer()
                }
                R.id.fabNotificationsDrawer -> {
                    toggleNotificationsDrawer()
                }
                R.id.fabMapType -> {
                    val mapTypeDialog = MapTypeFragment.newInstance()
                    mapTypeDialog.show(supportFragmentManager, "map_type_dialog_fragment")
                }
            }
        })

        sharedViewModel.observeBottomNavigationStatus().observe(this, Observer {
            Log.e("mainAct", "device selected")
            // The sheet collapses on every emission, true or false. Collapsing fires the sheet
            // callback, which selects the map item.
            closeBottomSheet()
            if (it) {
                bottom_navigation.visibility = BottomNavigationView.VISIBLE
                bottom_navigation.animate()
                    .translationY(0f)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
            } else {
                hideBottomNav()
            }
        })
    }

    private fun setupNavigation() {
        fabExitNotifications.setOnClickListener {
            toggleNotificationsDrawer()
        }

        setBottomBehaviorListener()
        // Every branch returns true, so the tapped item shows as selected. The map item only
        // collapses the sheet, while the info and events items replace the sheet content and then
        // expand it.
        bottom_navigation.setOnNavigationItemSelectedListener {
            return@setOnNavigationItemSelectedListener when (it.itemId) {
                R.id.mapFragment -> {
                    closeBottomSheet()
                    true
                }
                R.id.deviceInfoFragment -> {
                    setFragment(DeviceInfoFragment.newInstance())
                    peekBottomSheet()
                    true
                }
                R.id.deviceEventsFragment -> {
                    setFragment(DeviceEventsFragment.newInstance())
                    peekBottomSheet()
                    true
                }
                else -> true
            }
        }
    }

    private fun setBottomBehaviorListener() {
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet closed also resets the bar to the map item. Setting
                // selectedItemId calls the item listener again, and its map branch sets the
                // already collapsed state.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottom_navigation.selectedItemId = R.id.mapFragment
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }

    private fun setFragment(fragment: Fragment) {
        val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(
            R.anim.fade_in,
            R.anim.fade_out
        )
        fragmentTransaction.replace(com.GPatrolGPSclient.android.R.id.flContainer, fragment)
        // commitAllowingStateLoss lets the replacement run even after the state is saved, but then
        // the change can be lost when the activity is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun peekBottomSheet() {
        // The sheet expands only from the collapsed state, so switching between info and events
        // while it is open just swaps the fragment.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun closeBottomSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun setDrawersAndNavControls() {
        setupNavigationViewPager()
        setupNotificationsDrawer()
    }

    private fun toggleNotificationsDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            drawer.openDrawer(GravityCompat.END)
        }
    }

    private fun toggleNavigationDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            drawer.openDrawer(GravityCompat.START)
        }
    }

    private fun setupNotificationsDrawer() {
        // A recreated activity gets its notifications fragment back from the saved state.
        if (supportFragmentManager.findFragmentById(R.id.flNotificationsContainer) != null) return
        supportFragmentManager.beginTransaction().add(
            R.id.flNotificationsContainer, NotificationsFragment.newInstance()
        ).commitAllowingStateLoss()
    }

    private fun setupNavigationViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // Pages and tabs follow the order of getNavFragments. Each fragmentTitle is a string
        // resource id, and setupWithViewPager turns these titles into the tab labels.
        for (navigationItem in mViewModel.getNavFragments()) {
            val fragment = navigationItem.fragment
            val title = getString(navigationItem.fragmentTitle)
            adapter.addFragment(fragment, title)
        }

        vpNavigation.adapter = adapter
        // Passing false draws the pages in their normal order while AccordionTransformer animates
        // the swipes.
        vpNavigation.setPageTransformer(false, AccordionTransformer())
        tabLayout.setupWithViewPager(vpNavigation)

    }

    private fun checkFcmTokenStatus() {
        // The token arrives asynchronously, so this listener runs after onCreate has returned. A
        // failed task or a null result is ignored until the next creation.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                val token = task.result
                val storedToken = ShPref.getString("fcm_token_key", "")
                // Any token that differs from the value stored under "fcm_token_key" is sent. This
                // method does not store the new token itself.
                if (storedToken != token) {
                    updateToken(token)
                }
            }
        }
    }

    private fun updateToken(token: String) {
        // Delegates the server call to FreeRequestCallers, without handling the result here.
        FreeRequestCallers.updateTokenServerRequest(token)
    }
}
