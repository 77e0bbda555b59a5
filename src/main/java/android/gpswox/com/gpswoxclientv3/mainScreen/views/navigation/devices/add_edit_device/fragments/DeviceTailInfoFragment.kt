/*
 * Shows and edits a device's tail settings, a colour and an integer length, held in an
 * AddEditSharedViewModel shared with the host activity. Once the view exists, primaryColor is
 * resolved. Once the activity exists, checkData fills the colour preview, button label and length
 * field from the view model, writing defaults back when none are set. setListeners then wires the
 * length field and the colour picker so that each accepted edit goes straight into the view model.
 * The fragment returns nothing itself; the shared view model is its only way out.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import android.annotation.SuppressLint
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputEditText
import com.pes.androidmaterialcolorpickerdialog.ColorPicker

class DeviceTailInfoFragment : Fragment(R.layout.fragment_device_tail_info) {

    /**
     * Scoped to the activity, so every fragment of the add/edit flow sees the same instance;
     * activity!! throws if the fragment is not attached when this is first read.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(AddEditSharedViewModel::class.java)
    }

    private var primaryColor = 0

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to Color.BLUE when no context is attached; checkData and the picker both read
        // this value, so it must be set before onActivityCreated runs.
        primaryColor = context?.let { colorFromRes(it, R.color.primary) } ?: Color.BLUE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        checkData()
        setListeners()
    }

    @SuppressLint("SetTextI18n")
    private fun checkData() {
        if (sharedViewModel.checkColor(sharedViewModel.tailColor)) {
            setTextOnButton(sharedViewModel.tailColor)
            requireView().findViewById<TextView>(R.id.colorShowContainer).setBackgroundColor(Color.parseColor(sharedViewModel.tailColor))
        }
        else {
            // Integer.toHexString gives all eight ARGB digits, so an opaque 0xFF2196F3 becomes
            // "#ff2196f3", a form Color.parseColor accepts.
            setTextOnButton("#" + Integer.toHexString(primaryColor))
            sharedViewModel.tailColor = "#" + Integer.toHexString(primaryColor)
            requireView().findViewById<TextView>(R.id.colorShowContainer).setBackgroundColor(primaryColor)
        }

        if (sharedViewModel.tailLength != 0) {
            requireView().findViewById<TextInputEditText>(R.id.etTailLength).setText(sharedViewModel.tailLength.toString())
        }
        else {
            sharedViewModel.tailLength = 0
            requireView().findViewById<TextInputEditText>(R.id.etTailLength).setText("0")
        }
    }

    private fun setTextOnButton(tailColor: String) {
        val text = getString(R.string.tail_color) + " " + tailColor
        requireView().findViewById<Button>(R.id.btnTailColor).text = text
    }

    private fun setListeners() {
        val regex = "\\d+(?:\\.\\d+)?".toRegex()
        requireView().findViewById<TextInputEditText>(R.id.etTailLength).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text is ignored, so clearing the field leaves the last accepted length in
                // the view model.
                if (s != null && s.isNotEmpty()) {
                    // the tail length is an integer, so decimal or oversized values are rejected
                    if (s.matches(regex) && s.toString().toIntOrNull() != null) {
                        sharedViewModel.tailLength = Integer.parseInt(s.toString())
                    } else {
                        Toast.makeText(requireActivity(), getString(R.string.invalid_value), Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
        requireView().findViewById<Button>(R.id.btnTailColor).setOnClickListener {
            val red = Color.red(primaryColor)
            val green = Color.green(primaryColor)
            val blue = Color.blue(primaryColor)
            // The picker always opens at primaryColor, not at the stored tail colour.
            ColorPicker(activity!!, red, green, blue).apply {
                enableAutoClose()
                setCallback { color ->
                    setTextOnButton(Integer.toHexString(color))
                    sharedViewModel.tailColor = ("#" + Integer.toHexString(color))
                    requireView().findViewById<TextView>(R.id.colorShowContainer).setBackgroundColor(color)
                }
            }.show()
        }
    }
}
