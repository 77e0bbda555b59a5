/*
 * Lets the user pick a device icon from three pages (arrow, rotating, icon) and returns the choice
 * to the caller as an activity result. onCreate first hands any preselection from the intent
 * extras to IconSelectViewModel and then observes it. The page fragments build the pager. A chosen
 * icon or arrow setting is written into extras on the launching intent and returned with
 * RESULT_OK, and the activity finishes. Back and the exit button instead return RESULT_CANCELED
 * with an empty intent.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select

import android.app.Activity
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.gpswox.com.gpswoxclientv3.utils.adapters.ViewPagerAdapter
import android.gpswox.com.gpswoxclientv3.utils.viewpager_transformers.AccordionTransformer
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_icon_select.*

class IconSelectActivity: AppCompatActivity() {

    // Keys into the map emitted by observeSelectedIconId: KEY_ID holds the icon id and KEY_TYPE
    // its type.
    companion object{
        const val KEY_TYPE = 11
        const val KEY_ID = 13
    }

    private val viewModel: IconSelectViewModel by lazy{
        ViewModelProviders.of(this).get(IconSelectViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_select)

        checkIntentExtras(intent)
        setObservers()

        fabExit.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED, Intent())
        finish()
    }


    private fun checkIntentExtras(intent: Intent?) {
        // A non-zero icon_id_extra wins; only without it is arrow_json_extra parsed as an
        // ArrowsColorsModel.
        if (intent != null && intent.getIntExtra("icon_id_extra", 0) != 0) {
            viewModel.setSelectedIconId(intent.getIntExtra("icon_id_extra", 0))
        }
        else if (intent?.getStringExtra("arrow_json_extra") != "") {
            try {
                val data = Gson().fromJson<ArrowsColorsModel?>(intent?.getStringExtra("arrow_json_extra"), ArrowsColorsModel::class.java)
                data?.let {
                    viewModel.setArrowInfo(data)
                }
            } catch (e: Exception) {
                Log.e("arrowData", "Error while fromJson arrowInfo, info: $e")
            }
        }
    }

    private fun setObservers() {
        viewModel.navFragments.observe(this, Observer { navFragments ->
            setupNavigation(navFragments)
        })

        viewModel.observeSelectedIconId().observe(this, Observer { selectedIcon ->
            if (selectedIcon != null) {
                // The id is converted with toInt before storing, and the view model's selection is
                // cleared right after, so the null check above skips that cleared value.
                intent.putExtra("icon_result_data", selectedIcon[KEY_ID]?.toInt())
                intent.putExtra("icon_result_type", selectedIcon[KEY_TYPE])
                setResult(Activity.RESULT_OK, intent)
                viewModel.setSelectedIconIdForResult(null)
                finish()
            }
        })

        viewModel.observeArrowInfo().observe(this, Observer {
            val json = Gson().toJson(it)
            // Arrow settings reuse icon_result_data, but as a JSON string and with no
            // icon_result_type extra.
            intent.putExtra("icon_result_data", json)
            setResult(Activity.RESULT_OK, intent)
            viewModel.setSelectedIconIdForResult(null)
            finish()
        })
    }


    private fun setupNavigation(navFragments: HashMap<String, Fragment>) {
        val listOfBottomNavItems = listOf(R.id.arrow, R.id.rotating, R.id.icon)
        val adapter = ViewPagerAdapter(supportFragmentManager)
        navFragments.forEach {
            adapter.addFragment(it.value, it.key)
        }
        vpIconsSelect.adapter = adapter

        vpIconsSelect.setPageTransformer(false, AccordionTransformer())
        // Set before the listener is attached, so this initial selection does not move the pager.
        bnvIcons.selectedItemId = R.id.arrow

        bnvIcons.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.arrow -> {
                    vpIconsSelect.currentItem = 0
                    true
                }
                R.id.icon -> {
                    vpIconsSelect.currentItem = 2
                    true
                }
                R.id.rotating -> {
                    vpIconsSelect.currentItem = 1
                    true
                }
                else -> true
            }
        }

        vpIconsSelect.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                Log.e("pageChange", "pagePosition $position")
                // Keeps the bottom bar in step when the user swipes; setting selectedItemId here
                // also fires the listener above, which selects the page already shown.
                bnvIcons.selectedItemId = listOfBottomNavItems[position]
            }

        })
    }
}
