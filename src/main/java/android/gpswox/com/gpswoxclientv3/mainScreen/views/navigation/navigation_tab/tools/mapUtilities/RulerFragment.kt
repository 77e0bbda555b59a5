/*
 * Shows the ruler's current distance and a delete button that resets the ruler. The text follows
 * the shared distance LiveData: null shows a prompt, and any other value is shown after
 * "Distance:". Delete calls clearMarkers, which removes the markers and publishes null, so the
 * text returns to the prompt through the same observer.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapUtilities

import android.gpswox.com.gpswoxclientv3.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.floatingactionbutton.FloatingActionButton

class RulerFragment : Fragment() {

    private lateinit var rootView: View
    private val sharedViewModel: MapUtilitiesSharedViewModel by lazy {
        // The activity's ViewModel instance, shared with the activity's map click handling.
        ViewModelProviders.of(activity!!).get(MapUtilitiesSharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_ruler, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so rootView and viewLifecycleOwner exist when the observer and
        // listener are attached.
        setObservers()
        setListeners()
    }

    private fun setListeners() {
        rootView.findViewById<FloatingActionButton>(R.id.fabDelete).setOnClickListener {
            sharedViewModel.clearMarkers()
        }
    }

    private fun setObservers() {
        // Tied to the view's lifecycle, so updates stop when the view is destroyed, even if the
        // fragment itself lives on.
        sharedViewModel.observeDistance().observe(viewLifecycleOwner, Observer {
            val distanceString = if (it != null) "Distance: $it" else "Select at least 2 points"
            rootView.findViewById<TextView>(R.id.tvDistance).text = distanceString
        })
    }
}
