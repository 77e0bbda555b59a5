/*
 * Hosts the add/edit device form: tabs in a bottom navigation backed by a nav host, plus save and
 * exit buttons. One activity-scoped AddEditSharedViewModel holds the form state. If an
 * "edit_device_extra" JSON string arrives, it is parsed into a Device and loaded into the view
 * model before navigation and observers are set up. The view model drives the rest: whether the
 * save button shows, whether to finish after a call, and which error to toast. A save either
 * updates or creates the device, chosen by the stored device id.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

class AddEditObjectActivity : BaseActivity() {

    private val navController by lazy { Navigation.findNavController(this, R.id.mainNavigationFragmentHost) }
    /**
     * The view model is scoped to this activity, so the tab fragments can use this same instance
     * through sharedViewModel.
     */
    internal val sharedViewModel: AddEditSharedViewModel by lazy {
        ViewModelProviders.of(this).get(AddEditSharedViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_object)

        // The button starts hidden, and only the save-status observer shows it.
        findViewById<FloatingActionButton>(R.id.fabSaveDevice).hide()

        // This runs before initNavigation, so an edited device is already in the view model when
        // the first tab reads the form.
        checkIfNeedEdit()

        initNavigation()
        setObservers()
        setListeners()
    }

    private fun setListeners() {
        findViewById<FloatingActionButton>(R.id.fabSaveDevice).setOnClickListener {
            val deviceInfo = sharedViewModel.getDeviceInfo()
            val deviceId = sharedViewModel.getDeviceId()
            // An id of 0 means no device was loaded for editing, so a new one is created. For
            // example, id 42 leads to updateDevice(42, info).
            if (deviceId != 0) {
                sharedViewModel.updateDevice(deviceId, deviceInfo)
            } else {
                sharedViewModel.createDevice(deviceInfo)
            }
        }
    }

    private fun setObservers() {
        sharedViewModel.observeSaveButtonStatus()
            .observe(this, Observer {
                if (it)
                    findViewById<FloatingActionButton>(R.id.fabSaveDevice).show()
                else
                    findViewById<FloatingActionButton>(R.id.fabSaveDevice).hide()
            })

        // A true call status closes the activity, and false does nothing.
        sharedViewModel.observeCallStatus().observe(this, Observer {
            if (it) finish()
        })

        // A null message shows nothing. An empty string falls back to the generic something_wrong
        // text.
        sharedViewModel.observeErrorMessage().observe(this, Observer {
            if (it != null) {
                if (it != "") {
                    Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initNavigation() {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setupWithNavController(
            navController
        )

        // Exit closes the activity without saving.
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener{
            finish()
        }
    }

    private fun checkIfNeedEdit() {
        if (intent.extras != null){
            intent.getStringExtra("edit_device_extra")?.let {
                if (it != ""){
                    // Parsed before the tabs read the form, so they show the device being edited.
                        val device = Gson().fromJson(it, Device::class.java)
                        // fromJson can return null. In that case nothing is loaded into the view
                        // model.
                        if (device != null) {
                            sharedViewModel.setEditingDevice(device)
                        }
                }
            }
        }
    }
}
