/*
 * Shows four buttons that each pick an arrow colour for one device state (moving, stopped, engine
 * idle, offline) and a button that saves the choices. It reads and writes an IconSelectViewModel
 * scoped to the host activity, so it shares state with the other icon selection fragments. The
 * click listeners are attached only after the colour list arrives from the view model, and the
 * button labels are refreshed from any arrow colours passed in with the intent. A picked colour is
 * stored lowercased in the view model while the button shows the list entry as written.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.views

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.viewmodels.IconSelectViewModel
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import org.jetbrains.anko.selector

class ArrowFragment : Fragment() {
    private lateinit var rootView: View

    /**
     * Resolved on first use and throws if the fragment is not attached to an activity by then.
     */
    private val viewModel: IconSelectViewModel by lazy {
        ViewModelProviders.of(activity!!).get(IconSelectViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_arrow, container, false)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to the view lifecycle, so the observers go away when the view is destroyed. Each
        // new list attaches fresh click listeners that replace the old ones.
        viewModel.getArrowColorsList().observe(viewLifecycleOwner, Observer<List<String>> {

            setListeners(it)
        })

        viewModel.observeArrowInfoFromIntent().observe(viewLifecycleOwner, Observer {

            updateButtonsText(it)
        })
    }

    private fun updateButtonsText(arrowColorsModel: ArrowsColorsModel?) {
        // A null model leaves the labels unchanged. capitalize only uppercases the first
        // character, so "red" becomes "(Moving) Red".
        if (arrowColorsModel != null) {
            requireView().findViewById<Button>(R.id.btnColorMoving).text =
                String.format("(Moving) %s", arrowColorsModel.icon_moving.capitalize())
            requireView().findViewById<Button>(R.id.btnColorStopped).text =
                String.format("(Stopped) %s", arrowColorsModel.icon_stopped.capitalize())
            requireView().findViewById<Button>(R.id.btnColorEngineIdle).text = String.format(
                "(Engine Idle) %s",
                arrowColorsModel.icon_engine.capitalize()
            )
            requireView().findViewById<Button>(R.id.btnColorOffline).text =
                String.format("(Offline) %s", arrowColorsModel.icon_offline.capitalize())
        }
    }

    private fun setListeners(colorsList: List<String>) {
        requireView().findViewById<Button>(R.id.btnColorMoving).setOnClickListener {
            // i is the index of the tapped entry in colorsList. For example, "Red" is stored as
            // "red" while the button shows "(Moving) Red".
            requireActivity().selector("Moving Color", colorsList) { _, i ->
                viewModel.setDeviceMovingColor(colorsList[i].toLowerCase())
                requireView().findViewById<Button>(R.id.btnColorMoving).text =
                    String.format("(Moving) %s", colorsList[i])
            }
        }

        requireView().findViewById<Button>(R.id.btnColorStopped).setOnClickListener {
            requireActivity().selector("Stopped Color", colorsList) { _, i ->
                viewModel.setDeviceStoppedColor(colorsList[i].toLowerCase())
                requireView().findViewById<Button>(R.id.btnColorStopped).text =
                    String.format("(Stopped) %s", colorsList[i])
            }
        }

        requireView().findViewById<Button>(R.id.btnColorEngineIdle).setOnClickListener {
            requireActivity().selector("Engine idle Color", colorsList) { _, i ->
                viewModel.setDeviceEngineIdleColor(colorsList[i].toLowerCase())
                requireView().findViewById<Button>(R.id.btnColorEngineIdle).text =
                    String.format("(Engine Idle) %s", colorsList[i])
            }
        }

        requireView().findViewById<Button>(R.id.btnColorOffline).setOnClickListener {
            requireActivity().selector("Offline Color", colorsList) { _, i ->
                viewModel.setDeviceOfflineColor(colorsList[i].toLowerCase())
                requireView().findViewById<Button>(R.id.btnColorOffline).text =
                    String.format("(Offline) %s", colorsList[i])
            }
        }

        // Saving is left to the view model; this fragment does not validate that every state has a
        // colour.
        requireView().findViewById<Button>(R.id.btnSaveArrowColorSelect).setOnClickListener {
            viewModel.saveArrowsSelections()
        }
    }
}
