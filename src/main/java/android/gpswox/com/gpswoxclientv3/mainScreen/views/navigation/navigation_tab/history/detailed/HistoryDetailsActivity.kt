/*
 * Opens one device's history detail screen from a JSON string passed as the "data" extra. The
 * string is parsed into DeviceHistoryData and handed to the view model, which starts the history
 * and message requests. The screen then links the bottom navigation to its nav host. If the extra
 * is missing, empty or parses to null, a toast is shown and the activity closes. Errors posted by
 * the view model are logged and shown as toasts, except "NULL", which closes the screen.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

class HistoryDetailsActivity : AppCompatActivity() {
    /**
     * Scoped to this activity, so the same instance survives configuration changes.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(this).get(HistoryDetailsViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_details)
        checkArguments(intent.extras)
    }

    private fun checkArguments(args: Bundle?) {
        // Both a null extras bundle and an absent "data" key give "", which leads to the close
        // branch below.
        var strArgument: String = if (args?.get("data") != null) {
            args.get("data").toString()
        } else {
            ""
        }
        if (strArgument != "") {
            val argument = Gson().fromJson(strArgument, HistorySelectActivity.DeviceHistoryData::class.java)
            if (argument != null) {
                // The requests are enqueued before the observers attach. LiveData still delivers
                // the latest error to an observer once it becomes active.
                prepareDeviceDataCall(argument)
                setObservers()
                setNavigation()
            } else {
                Toast.makeText(this, "data null", Toast.LENGTH_SHORT).show()
                finish()
            }
        } else {
            Toast.makeText(this, "data null", Toast.LENGTH_SHORT).show()
            finish()
        }

    }

    private fun setNavigation() {
        // Needs the nav host inside activity_history_details, so it works only after
        // setContentView.
        val navController = findNavController(R.id.historyNavigationFragmentContainer)
        findViewById<BottomNavigationView>(R.id.navBottomHistory).setupWithNavController(navController)
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }

    }

    private fun prepareDeviceDataCall(deviceData: HistorySelectActivity.DeviceHistoryData) {
        // The device data is stored first, because the two fetch calls that follow take no device
        // data of their own.
        sharedViewModel.setInfoData(deviceData)
        sharedViewModel.getHistoryData()
        sharedViewModel.fetchDeviceMessages()
    }

    private fun setObservers() {

        sharedViewModel.observeGlobalErrorMessage().observe(this, Observer {
            Log.e("HISTORY_ERROR", it)
            // "NULL" is sent when the history messages have no entries: the screen closes.
            if (it == "NULL") {
                finish()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })

    }

}
