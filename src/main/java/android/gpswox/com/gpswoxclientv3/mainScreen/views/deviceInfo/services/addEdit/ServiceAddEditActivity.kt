/*
 * Runs the add/edit screen for one device service. The intent's service JSON and device id are
 * loaded into ServicesAddEditViewModel, which holds the screen's state. onCreate loads the extras
 * first, then decides whether the bottom navigation is shown, wires the buttons and navigation,
 * and only then observes results. The save button asks the view model to validate, a successful
 * save closes the screen, and error messages appear as toasts.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.DeviceServicesActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.models.login.ChecklistTemplate
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

import net.alexandroid.shpref.ShPref

class ServiceAddEditActivity : AppCompatActivity() {
    private val navController: NavController by lazy { Navigation.findNavController(this,R.id.navHost) }
    private val viewModel: ServicesAddEditViewModel by lazy {
        ViewModelProviders.of(this)
            .get(ServicesAddEditViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_add_edit)
        checkExtras()
        checkFlags()
        setupNavigation()
        setObservers()
    }

    private fun setObservers() {
        viewModel.observeSuccessSave().observe(this, { this.finish() } )
        viewModel.observeErrorMessage().observe(this, {
            Toast.makeText(this, it ?: getText(R.string.something_wrong), Toast.LENGTH_SHORT).show()
        })
        // When saveIconStatus emits true the save button is hidden, and when it emits false the
        // button is shown.
        viewModel.saveIconStatus.observe(this, {
            if (!it) {
                findViewById<FloatingActionButton>(R.id.fabSave).show()
            } else
                findViewById<FloatingActionButton>(R.id.fabSave).hide()
        })

    }

    private fun checkExtras() {
        // setChecklistNull runs when the SERVICE_DATA extra is missing, and also when Gson parses
        // it to null, because the outer let then yields null.
        intent.extras?.getString(DeviceServicesActivity.SERVICE_DATA)?.let { stringService ->
            Gson().fromJson(stringService,Data::class.java)?.let {
                viewModel.setExistingServiceData(it)
            }
        }?: viewModel.setChecklistNull()
        // With no extras at all the activity finishes, and if DEVICE_ID is absent getInt gives 0.
        intent.extras?.let {
            viewModel.setDeviceId(it.getInt(DeviceServicesActivity.DEVICE_ID))
        } ?: finish()

    }

    private fun checkFlags() {
        // The bottom navigation is made visible when no template is stored or the stored
        // template's view flag is true; otherwise it is left as the layout defines it.
        val checklistTemplateJson = ShPref.getString("key_checklist_template","")
        if (!checklistTemplateJson.isNullOrBlank()) {
            if (Gson().fromJson(checklistTemplateJson,ChecklistTemplate::class.java).view) {
                findViewById<BottomNavigationView>(R.id.bottomNavigation).setVisible()
            }
        } else {findViewById<BottomNavigationView>(R.id.bottomNavigation).setVisible()}
    }

    private fun setupNavigation() {
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener { handleExit() }
        findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {
            viewModel.validateBeforeSend()
        }
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setupWithNavController(navController)
    }

    private fun handleExit() {
        if (viewModel.serviceId != 0) {
            // A service that was created but never filled in is removed before closing
            if (viewModel.observeExistingData().value?.id == 0) {
                viewModel.deleteServiceAfterFallbackClose(viewModel.serviceId)
            }
            else finish()
        } else finish()

        // After a deletion is started, the close LiveData is what finishes the activity, so this
        // observer is registered on every exit path.
        viewModel.close.observe( this , { finish() })

    }

    override fun onBackPressed() {
        handleExit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
