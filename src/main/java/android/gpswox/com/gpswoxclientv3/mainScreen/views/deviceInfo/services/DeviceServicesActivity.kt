/*
 * Lists a device's services and lets the user add, edit or delete them. onCreate wires the
 * buttons, the RecyclerView and the LiveData observers. onResume then reads the device id and asks
 * ServicesViewModel to fetch, so the list reloads each time the user returns from
 * ServiceAddEditActivity. Results and errors arrive only through the two observed streams, which
 * switch the loader, list and empty-state views.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.DeviceInfoFragment
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.addEdit.ServiceAddEditActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServiceEditAdapter
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_device_services.*
import org.jetbrains.anko.startActivity

class DeviceServicesActivity : AppCompatActivity() {


    /**
     * Intent keys passed to ServiceAddEditActivity: the device id, plus the service as JSON when
     * editing.
     */
    companion object {
        const val DEVICE_ID = "device_id_key"
        const val SERVICE_DATA = "service_data"
    }

    private val viewModel by lazy { ViewModelProviders.of(this).get(ServicesViewModel::class.java) }

    private lateinit var adapter: ServiceEditAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_services)
        prepareControls()
        prepareRv()
        setObserver()
    }

    override fun onResume() {
        super.onResume()
        if (intent.extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so extras without this key fetch
            // services for device 0.
            val deviceId = intent.extras!!.getInt(DeviceInfoFragment.DEVICE_ID_SERVICE)
            viewModel.fetchServices(deviceId)
        } else
            finish()
    }

    private fun prepareControls() {

        fabAdd.setOnClickListener {
            // Passes the id held by the view model rather than re-reading the intent.
            startActivity<ServiceAddEditActivity>(DEVICE_ID to viewModel.deviceId)
        }

        fabExit.setOnClickListener {
            finish()
        }
    }

    private fun prepareRv() {
        pbLoader.setVisible()
        // Editing passes the whole service as a Gson JSON string together with its deviceId;
        // deleting is delegated to the view model.
        adapter = ServiceEditAdapter(onEditClick = {
            startActivity<ServiceAddEditActivity>(
                SERVICE_DATA to Gson().toJson(it),
                DEVICE_ID to it.deviceId
            )
        }, onDeleteClick = {
            viewModel.deleteService(it)
        })
        rvServices.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvServices.adapter = adapter

    }

    private fun setObserver() {
        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.observeServicesList().observe(this, Observer {
            pbLoader.setGone()
            // An empty list hides the RecyclerView without calling submitList, so the adapter
            // keeps whatever items it held before.
            if (it.size > 0) {
                rvServices.setVisible()
                tvNoData.setGone()
                adapter.submitList(it)
            } else {
                tvNoData.setVisible()
                rvServices.setGone()
            }
        })

    }

}

// Visibility helpers used by the list and loader views
fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

/**
 * Kotlin compiles the View extension above to a static setVisible(View), which would clash with
 * this function on the JVM; JvmName gives each a distinct name.
 */
@JvmName("setViewVisible")
fun setVisible(view: View) = view.setVisible()

@JvmName("setViewGone")
fun setGone(view: View) = view.setGone()
