/*
 * Edits one geofence draft held in a view model shared with the host activity, as a bottom-sheet
 * dialog. Name typing, colour picks and coordinates returned from the draw activity all write
 * straight into sharedViewModel.geofenceForSave, and saving and deleting are handed to the view
 * model. Once the activity exists, the default colour is read, then observers and listeners are
 * attached. An existing geofence arrives through the selected-geofence live data and is copied
 * into the views. The view model's updateCreateDismissNeeded flag drives dismissal, and the draft
 * is replaced by an empty Geofence on close and on destroy.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.geofencing

import android.app.Activity
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.pes.androidmaterialcolorpickerdialog.ColorPicker

import org.jetbrains.anko.alert
import org.jetbrains.anko.support.v4.startActivityForResult

class GeofencingAddEditFragment : BottomSheetDialogFragment() {

    private lateinit var rootView: View
    /**
     * Scoped to the activity, so this dialog and its host share one instance and one draft. The
     * activity!! throws if the fragment is first used while detached.
     */
    private val sharedViewModel: GeofencingSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(GeofencingSharedViewModel::class.java)
    }

    /**
     * ARGB colour for the picker and preview. It stays 0 until init() runs, and the picker or an
     * existing geofence can replace it.
     */
    private var primaryColor: Int = 0

    companion object {
        /**
         * Matched in onActivityResult to recognise the draw activity's reply.
         */
        const val DRAW_REQUEST_CODE = 69

        fun newInstance(): GeofencingAddEditFragment {
            return GeofencingAddEditFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_geofencing_add_edit, container, false)

        return rootView
    }

    /**
     * init() runs first, so the observer's setExistingData can override the default colour before
     * any listener reads primaryColor.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        init()
        setObservers()
        setListeners()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the draft so a later dialog does not inherit this one's edits.
        sharedViewModel.geofenceForSave = Geofence()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == DRAW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The comparison with false is true when data is null, when the extra is missing or
            // when it is empty. Only a non-empty string reaches the else branch.
            if (data?.getStringExtra(GeofencingDrawActivityForResult.KEY_COORDINATES)?.isEmpty() != false) {
                Log.e("onResult", "null from intent")
                sharedViewModel.setGlobalActivityError("Something went wrong while getting coordinates data")
            } else {
                val result = data?.getStringExtra(GeofencingDrawActivityForResult.KEY_COORDINATES)
                sharedViewModel.geofenceForSave.coordinates = result
                Log.e("onResult", result ?: "null coordinates in GeofencingAddEditFragment")
            }
        }
    }

    private fun init() {
        primaryColor = ContextCompat.getColor(context!!, R.color.primary)
    }

    private fun saveColor() {
        // Formats the ARGB value and drops the "#" plus the alpha byte
        val hexColor = String.format(
            "#%06X",
            primaryColor
        ).substring(3)

        sharedViewModel.geofenceForSave.polygonColor = "#$hexColor"
    }

    private fun setListeners() {
        rootView.findViewById<FloatingActionButton>(R.id.fabClose).setOnClickListener {
            closeDialog()
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {
            // If the user never picked a colour, the default primaryColor is stored before saving.
            if (sharedViewModel.geofenceForSave.polygonColor.isNullOrEmpty()) {
                saveColor()
            }

            sharedViewModel.saveGeofence()
        }

        rootView.findViewById<TextInputEditText>(R.id.etGeofenceName).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The draft name is rewritten on every keystroke, so save always sees the current
            // text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    sharedViewModel.geofenceForSave.name = s.toString()
                }
            }
        })

        rootView.findViewById<CardView>(R.id.cvButtonPickColor).setOnClickListener {
            // Splits the ARGB int into red, green and blue with shifts and an 8-bit mask. For
            // example, 0xFF3F51B5 gives 0x3F, 0x51 and 0xB5.
            val cp = ColorPicker(
                activity!!,
                primaryColor shr 16 and 0xFF,
                primaryColor shr 8 and 0xFF,
                primaryColor and 0xFF
            )
            cp.enableAutoClose()
            // The pick updates the field, the preview and the draft colour at once, so no separate
            // save step is needed.
            cp.setCallback {
                primaryColor = it
                rootView.findViewById<TextView>(R.id.tvColorView).setBackgroundColor(primaryColor)
                saveColor()
            }
            cp.show()
        }

        rootView.findViewById<CardView>(R.id.cvButtonDrawGeofence).setOnClickListener {
            // The draft is serialised only when it already has coordinates. Otherwise an empty
            // string is passed, and the draw activity gets no existing shape.
            val existingGeofence = if (sharedViewModel.geofenceForSave.coordinates != null) {
                Gson().toJson(sharedViewModel.geofenceForSave)
            } else {
                ""
            }
            startActivityForResult<GeofencingDrawActivityForResult>(
                DRAW_REQUEST_CODE, GeofencingDrawActivityForResult.KEY_EXISTING_GEOFENCE to existingGeofence
            )
        }

        rootView.findViewById<FloatingActionButton>(R.id.fabDelete).setOnClickListener {
            // Deletion happens only after the user confirms.
            requireActivity().alert("Are you sure want to delete this Geofence?") {
                positiveButton(android.R.string.yes) {
                    sharedViewModel.deleteGeofence()
                }
                negativeButton(android.R.string.no) {
                    it.dismiss()
                }
            }.show()
        }
    }

    private fun closeDialog() {
        // The draft is reset before dismissing, so cancelled edits are discarded.
        sharedViewModel.geofenceForSave = Geofence()
        dismiss()
    }

    private fun setObservers() {
        sharedViewModel.observeSelectedGeofence().observe(this.viewLifecycleOwner, Observer {
            if (it != null) {
                setExistingData(it)
                // Clearing the selection makes this a one-shot delivery. Re-observing, for example
                // after the view is recreated, will not overwrite edits made since.
                sharedViewModel.setSelectedGeofence(null)
            }
        })

        sharedViewModel.updateCreateDismissNeeded.observe(this.viewLifecycleOwner, Observer {
            if (it) {
                // The flag is reset before dismissing, so the same event cannot dismiss a later
                // dialog that observes this shared view model.
                sharedViewModel.updateCreateDismissNeeded.value = false
                dismiss()
            }
        })
    }

    private fun setExistingData(geofence: Geofence) {
        rootView.findViewById<TextInputEditText>(R.id.etGeofenceName).setText(geofence.name)
        rootView.findViewById<FloatingActionButton>(R.id.fabDelete).show()
        // A null colour leaves the preview untouched. An empty string keeps the current
        // primaryColor but still paints the preview with it.
        if (geofence.polygonColor != null) {
            if (!geofence.polygonColor.isNullOrEmpty()) {
                primaryColor = Color.parseColor(geofence.polygonColor)
            }
            rootView.findViewById<TextView>(R.id.tvColorView).setBackgroundColor(primaryColor)
        }
    }
}
