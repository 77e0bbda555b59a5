/*
 * Lets the user pick a place by panning a map: whenever the camera stops, the map centre is turned
 * into an address through LocationHelper, shown in addressTv and stored in one PlacePickerData.
 * The done button returns that data as JSON under ADDRESS_INFO with RESULT_OK and closes the
 * screen. Both listeners are only attached once getMapAsync has delivered the map to onMapReady.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker

import android.app.Activity
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

class PlacePickerActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mMap: GoogleMap

    companion object {
        const val ADDRESS_INFO = "pickup_address_info"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_picker)

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }


    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // Both listeners share this one object, so done sends whatever the latest camera-idle
        // event wrote.
        val pickedData = PlacePickerData()

        mMap.setOnCameraIdleListener {
            val target = mMap.cameraPosition.target
            val address = LocationHelper.getAddress(this, LatLng(target.latitude, target.longitude))

            findViewById<TextView>(R.id.addressTv).text = address
            pickedData.latLng = target
            pickedData.address = address
        }

        findViewById<FloatingActionButton>(R.id.done).setOnClickListener {
            // Before the first camera-idle event has stored an address, pressing done does
            // nothing.
            if(pickedData.address != "") {
                // The result is written into the intent that launched this activity, and that same
                // intent is handed back to setResult.
                intent.putExtra(ADDRESS_INFO, Gson().toJson(pickedData))
                this.setResult(Activity.RESULT_OK, intent)
                this.finish()
            }
        }

    }
}
