/*
 * Lets the user pick a point-of-interest icon from a grid loaded from the server, and hands the
 * choice back to the caller as JSON. onCreate reads the current icon id from the intent, sizes the
 * grid to the screen width and then starts the fetch. The fetch callback marks the matching icon
 * as preselected before it hands the list to the adapter. Tapping an icon serializes it with Gson
 * under KEY_ICON and finishes with RESULT_OK. The close button and every load error finish with
 * RESULT_CANCELED.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults

import android.app.Activity
import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.PoiAddEditFragment
import android.gpswox.com.gpswoxclientv3.models.poi.icons.GetPoiIconsResponse
import android.gpswox.com.gpswoxclientv3.models.poi.icons.PoiIcon
import android.gpswox.com.gpswoxclientv3.utils.adapters.PoiIconSelectAdapter
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingHelper
import android.gpswox.com.gpswoxclientv3.utils.networking.NetworkingManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PoiIconSelectActivity : AppCompatActivity() {
    /**
     * Id of the icon the caller already uses, or 0 when the intent has no KEY_ICON. It is compared
     * as a string against each icon's id.
     */
    private var selectedIconID = 0
    private lateinit var adapter: PoiIconSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poi_icon_select)

        selectedIconID = intent.getIntExtra(PoiAddEditFragment.KEY_ICON, 0)
        Log.e("iconId", "selectedIconId $selectedIconID")

        // Each column is 68 dp wide, so the column count depends only on the screen width.
        val noOfColumns = calculateNoOfColumns(this, 68F)
        // The click lambda sends the tapped icon straight back, so picking an icon ends the
        // activity.
        adapter = PoiIconSelectAdapter { sendResultBack(it) }

        findViewById<RecyclerView>(R.id.rvIconSelect).layoutManager = GridLayoutManager(this, noOfColumns)
        findViewById<RecyclerView>(R.id.rvIconSelect).adapter = adapter

        // The adapter is already attached, so the async response can submit its list to it.
        fetchIcons()

        findViewById<FloatingActionButton>(R.id.fabClosePoiIconSelect).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun sendResultBack(it: PoiIcon) {
        // Reusing the incoming intent keeps any other extras the caller sent. KEY_ICON, which came
        // in as an int, is replaced by the icon's JSON string.
        val resultIntent = intent
        resultIntent.putExtra(PoiAddEditFragment.KEY_ICON, Gson().toJson(it))
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun calculateNoOfColumns(context: Context, columnWidthDp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        // For example, a 360 dp wide screen gives 360 / 68 = 5.29, plus 0.5 is 5.79, which
        // truncates to 5 columns. A 400 dp screen gives 5.88 + 0.5 = 6.38, which gives 6.
        return (screenWidthDp / columnWidthDp + 0.5).toInt() // +0.5 for correct rounding
    }

    private fun fetchIcons() {
        val call = NetworkingManager.invoke().getAllIcons()
        call.enqueue(object : Callback<GetPoiIconsResponse> {
            override fun onFailure(call: Call<GetPoiIconsResponse>, t: Throwable) {
                showError(t.localizedMessage ?: getString(R.string.errorHappened))
            }

            override fun onResponse(
                call: Call<GetPoiIconsResponse>,
                response: Response<GetPoiIconsResponse>
            ) {
                // A successful response with a null body falls through to the errorBody check.
                if (response.isSuccessful && response.body() != null) {
                    val iconList = response.body()?.items?.toMutableList()

                    // An empty icon list is treated as an error, so the user never sees a blank
                    // grid.
                    if (iconList.isNullOrEmpty())
                        showError(getString(R.string.something_wrong))
                    else {
                        findViewById<ProgressBar>(R.id.pbLoader).visibility = View.GONE
                        for (item in iconList) {
                            // Only an icon whose id text equals the caller's id is flagged. With
                            // no incoming id, only an icon with id "0" would match.
                            if (item.id == selectedIconID.toString()) {
                                item.shouldBeSelected = true
                            }
                        }
                        adapter.submitList(iconList)
                    }

                } else if (response.errorBody() != null) {
                    showError(NetworkingHelper.handleErrorBody(response.errorBody()!!))
                } else
                    showError(getString(R.string.errorHappened))

            }
        })
    }

    /**
     * Every error path closes the picker, so the caller gets RESULT_CANCELED and no icon.
     */
    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
