/*
 * Shows the selected point's coordinates and address and lets the user type coordinates instead of
 * tapping the map. The search button parses both fields, and it pushes a point into the shared
 * ViewModel only if both fields parse and LocationHelper.isLatLngValid accepts them; otherwise it
 * shows a toast. Every point the ViewModel publishes, whether typed or tapped, is written back
 * into the fields, gets an address lookup, and makes an address card visible that opens a maps app
 * at that point. The activity observes the same LiveData and moves the marker, so one value
 * updates both the map and this panel.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapUtilities

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.utils.helpers.LocationHelper
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText

class ShowPointFragment : Fragment() {

    private lateinit var rootView: View
    private val sharedViewModel: MapUtilitiesSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MapUtilitiesSharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_show_point, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
        setListeners()
    }

    private fun setObservers() {
        sharedViewModel.observeShowPointValue().observe(viewLifecycleOwner, Observer {
            setEtFields(it)
            setAddress(it)
        })
    }

    private fun setEtFields(latLng: LatLng?) {
        // The fields are rewritten for typed values too, so they always show the value the
        // ViewModel holds.
        rootView.findViewById<TextInputEditText>(R.id.etLat).setText(latLng?.latitude.toString())
        rootView.findViewById<TextInputEditText>(R.id.etLng).setText(latLng?.longitude.toString())
    }

    private fun setListeners() {
        rootView.findViewById<FloatingActionButton>(R.id.fabSearch).setOnClickListener {
            val lat =
                rootView.findViewById<TextInputEditText>(R.id.etLat).text.toString().toDoubleOrNull()
            val lng =
                rootView.findViewById<TextInputEditText>(R.id.etLng).text.toString().toDoubleOrNull()
            Log.e("latLng", "lat: $lat lng: $lng")
            // Both parts must parse and pass the helper's range check before the point replaces
            // the current one.
            if (lat != null && lng != null && LocationHelper.isLatLngValid(lat, lng)) {
                val latLng = LatLng(lat, lng)
                sharedViewModel.setShowPointCoordinates(latLng)
            } else {
                Toast.makeText(requireActivity(), "Lat lng not valid", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setAddress(latLng: LatLng?) {
        // For null the previous address text and the card's visibility stay as they were.
        if (latLng != null) {
            val address = LocationHelper.getAddress(
                context,
                latLng
            )
            rootView.findViewById<TextView>(R.id.tvAddress).text = address
            rootView.findViewById<CardView>(R.id.cvBtnAddress).visibility = View.VISIBLE
            // The listener is replaced on every new point, so the card always opens the most
            // recent coordinates.
            rootView.findViewById<CardView>(R.id.cvBtnAddress).setOnClickListener {
                val gmmIntentUri =
                    Uri.parse("geo:${latLng.latitude},${latLng.longitude}?q=${latLng.latitude},${latLng.longitude}" +
                            "&z=8")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // Limits the intent to that one app package instead of letting the system choose
                // among geo handlers.
                mapIntent.setPackage("com.google.android.apps.maps")
                startActivity(mapIntent)
            }
        }
    }
}
