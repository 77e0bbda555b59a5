/*
 * Hosts a three-page setup screen: a ViewPager filled from the shared view model's fragment map,
 * kept in step with a bottom navigation bar in both directions. The save button hands the view
 * model's setupSaveObject back to postNewObject. The activity then listens to the view model's
 * error and success streams, showing a toast for each and closing the screen on success. onCreate
 * sets the layout before wiring anything, because every later step touches the layout's views.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.setup

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.ViewPagerAdapter
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.activity_setup.*

class SetupActivity : BaseActivity() {
    // Lazy, so the view model is fetched on first use, once the activity exists;
    // ViewModelProviders.of(this) scopes it to this activity.
    val sharedViewModel by lazy {
        ViewModelProviders.of(this)[SetupSharedViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)
        setupNavigation()
        setupObservers()
    }

    private fun setupNavigation() {
        fabExit.setOnClickListener { onBackPressed() }
        fabSave.setOnClickListener {
            saveSetup()
        }

        setupFragments()
    }

    private fun saveSetup() {
        sharedViewModel.apply {
            postNewObject(setupSaveObject)
        }
    }

    private fun setupFragments() {
        // onPageSelected indexes this list by page position, so pages are expected in the order
        // main, objects, sms.
        val bvItems = mutableListOf(R.id.main, R.id.objects, R.id.sms)
        val navFragments = sharedViewModel.navFragments
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // Pages are added in the map's iteration order, fragment first and then its key as title.
        navFragments.forEach { entry ->
            adapter.addFragment(entry.value, entry.key)
        }
        vpSetup.adapter = adapter
        bnSetup.selectedItemId = bvItems[0]

        bnSetup.setOnNavigationItemSelectedListener {
            when(it.itemId) {
                R.id.main -> { vpSetup.currentItem = 0 }
                R.id.objects -> { vpSetup.currentItem = 1 }
                R.id.sms -> { vpSetup.currentItem = 2 }
            }
            // Returning true lets the bar show the tapped item as selected.
            true
        }

        vpSetup.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageSelected(position: Int) {
                bnSetup.selectedItemId = bvItems[position]
            }
        })
    }

    private fun setupObservers() {
        sharedViewModel.apply {
            // A null error falls back to the generic error string.
            observeErrorMessage().observe(this@SetupActivity, Observer{ error ->
                onGlobalErrorHappened(error ?: getString(R.string.errorHappened))
            })
            // The emitted value is ignored; any emission counts as a successful save.
            observeSuccessStatus().observe(this@SetupActivity, Observer{
                onGlobalSuccess("Saved")
                onBackPressed()
            })
        }
    }

    private fun onGlobalSuccess(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    private fun onGlobalErrorHappened(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
