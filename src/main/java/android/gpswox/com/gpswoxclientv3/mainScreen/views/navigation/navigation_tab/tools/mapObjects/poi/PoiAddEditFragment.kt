/*
 * Runs a bottom-sheet form for creating or editing a point of interest, backed by a
 * PoisSharedViewModel taken from the host activity. Name and description are written into the view
 * model's savingObject as the user types. Icon and location are chosen in separate activities
 * whose results come back through onActivityResult. An emitted selected item fills the form for
 * editing, and the save button checks the fields in order before calling savePoi. The sheet closes
 * on the close button or when dismissNeeded becomes true, and dismissal resets the shared editing
 * state.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults.PoiIconSelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.mapObjects.poi.activitysForResults.PoiLocationActivity
import android.gpswox.com.gpswoxclientv3.models.poi.icons.PoiIcon
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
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

import org.jetbrains.anko.alert
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton

class PoiAddEditFragment : BottomSheetDialogFragment() {
    private lateinit var rootView: View

    /**
     * The view model is scoped to the activity, so this sheet shares savingObject and the LiveData
     * with other screens of that activity. The activity!! call throws if this is first read before
     * the fragment is attached.
     */
    private val sharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(PoisSharedViewModel::class.java)
    }

    companion object {
        /**
         * These request codes tell the two picker results apart in onActivityResult. Each key is
         * used both for the extra sent to a picker and for the result read back.
         */
        const val REQUEST_ICON_CODE = 98
        const val REQUEST_LOCATION_CODE = 99
        const val KEY_ICON = "key_icon"
        const val KEY_LOCATION = "key_location"

        fun newInstance(): PoiAddEditFragment {
            return PoiAddEditFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_poi_add_edit, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
        setListeners()
    }

    /**
     * Resets the shared state so the next opening starts from a blank MapIcon with no selection.
     * LiveData hands its last value to a new observer, so dismissNeeded is set back to false to
     * keep a later sheet from closing as soon as it observes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        sharedViewModel.dismissNeeded.value = false
        sharedViewModel.selectedPoi = null
        sharedViewModel.savingObject = MapIcon()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored and leaves savingObject unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_ICON_CODE -> {
                    val iconJson = data?.getStringExtra(KEY_ICON)
                    if (iconJson != "") {
                        // The returned JSON is parsed into a PoiIcon. Both its id and the whole
                        // icon are stored, and tvIcon is tinted to show that an icon is set.
                        val mapIcon = Gson().fromJson(iconJson, PoiIcon::class.java)
                        sharedViewModel.savingObject.mapIconId = mapIcon.id
                        sharedViewModel.savingObject.mapIcon = mapIcon
                        rootView.findViewById<TextView>(R.id.tvIcon).setTextColor(getSelectedColor())
                    } else {
                        Log.e("addIcon", "icon id was 0")
                        sharedViewModel.globalActivityError = "Error while getting icon id"
                    }
                }
                REQUEST_LOCATION_CODE -> {
                    val locationString = data?.getStringExtra(KEY_LOCATION)
                    if (locationString != null) {
                        Log.e("loc", locationString)
                        // The location string is passed on unparsed to the view model. A missing
                        // extra is reported through globalActivityError.
                        sharedViewModel.setSavingObjectLatLng(locationString)
                        rootView.findViewById<TextView>(R.id.tvLocation).setTextColor(getSelectedColor())
                    }else {
                        Log.e("addLocation", "location was null")
                        sharedViewModel.globalActivityError = "Error while getting location info"
                    }

                }
            }
        }

    }

    private fun setObservers() {
        // A non-null selection becomes savingObject, so the form edits that item in place.
        // selectedPoi is then cleared after use.
        sharedViewModel.observeSelectedItem().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                sharedViewModel.savingObject = it
                prepareView(it)
                sharedViewModel.selectedPoi = null
            }
        })
        // Only true closes the sheet, so the false written in onDismiss does nothing.
        sharedViewModel.dismissNeeded.observe(viewLifecycleOwner, Observer {
            if (it) {
                closeDialog()
            }
        })
    }

    private fun setListeners() {
        rootView.findViewById<FloatingActionButton>(R.id.fabClose).setOnClickListener {
            closeDialog()
        }
        rootView.findViewById<FloatingActionButton>(R.id.fabSave).setOnClickListener {
            val savingObject = sharedViewModel.savingObject
            // The checks run in this order and only the first failure is reported. For example, if
            // both the name and the icon are empty, only the name error is set. savePoi runs only
            // when all four fields are non-empty.
            when {
                savingObject.name.isEmpty() -> {
                    sharedViewModel.globalActivityError = getString(R.string.nameMustBeSet)
                }
                savingObject.description.isEmpty() -> {
                    sharedViewModel.globalActivityError = "Description is required!"
                }
                savingObject.coordinates.isEmpty() -> {
                    sharedViewModel.globalActivityError = "POI Location is required!"
                }
                savingObject.mapIconId.isEmpty() -> {
                    sharedViewModel.globalActivityError = "POI Icon is required!"
                }
                else -> sharedViewModel.savePoi()
            }
        }
        rootView.findViewById<FloatingActionButton>(R.id.fabDelete).setOnClickListener {
            // Yes deletes through the view model. No closes only the alert and leaves the sheet
            // open.
            requireActivity().alert("Are you sure want to delete this Point of Interest?") {
                yesButton {
                    sharedViewModel.deletePoi()
                }
                noButton {
                    it.dismiss()
                }
            }.show()
        }
        rootView.findViewById<CardView>(R.id.cvButtonPoiIcon).setOnClickListener {
            // With no icon chosen, 0 is sent. Otherwise the stored id string is converted, for
            // example "12" becomes 12, and toInt throws if that string is not numeric.
            var iconId = 0
            if (sharedViewModel.savingObject.mapIconId.isNotEmpty()) iconId = sharedViewModel.savingObject.mapIconId.toInt()
            startActivityForResult(
                    requireActivity().intentFor<PoiIconSelectActivity>(KEY_ICON to iconId),
                    PoiAddEditFragment.REQUEST_ICON_CODE)
        }
        rootView.findViewById<CardView>(R.id.cvButtonPoiLocation).setOnClickListener {
            // The saved object's current position JSON is forwarded as-is to the location picker.
            val actualPositionJson = sharedViewModel.savingObject.actualPositionJson
            Log.e("lat", actualPositionJson + " value ")
            startActivityForResult(
                    requireActivity().intentFor<PoiLocationActivity>(KEY_LOCATION to actualPositionJson),
                    REQUEST_LOCATION_CODE)
        }
        // Every change writes the full text into savingObject. This includes the setText calls in
        // prepareView, which write the loaded values back to the same object.
        rootView.findViewById<TextInputEditText>(R.id.etPoiName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {}
            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (text != null) {
                    sharedViewModel.savingObject.name = text.toString()
                }
            }
        })
        rootView.findViewById<TextInputEditText>(R.id.etPoiDescription).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {}
            override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (text != null) {
                    sharedViewModel.savingObject.description = text.toString()
                }
            }
        })
    }

    /**
     * Fills the form from an existing item and tints the icon and location labels as already
     * chosen, since that item carries both. It also shows the delete button, which only makes
     * sense for an existing item.
     */
    private fun prepareView(mapIcon: MapIcon) {
        rootView.findViewById<TextInputEditText>(R.id.etPoiName).setText(mapIcon.name)
        rootView.findViewById<TextInputEditText>(R.id.etPoiDescription).setText(mapIcon.description)
        rootView.findViewById<TextView>(R.id.tvIcon).setTextColor(getSelectedColor())
        rootView.findViewById<TextView>(R.id.tvLocation).setTextColor(getSelectedColor())
        rootView.findViewById<FloatingActionButton>(R.id.fabDelete).show()
    }

    /**
     * context!! throws if the fragment is detached. This is called only from view callbacks and
     * activity results, while the fragment is attached.
     */
    private fun getSelectedColor(): Int {
        return ContextCompat.getColor(context!!, R.color.primary)
    }

    /**
     * dismiss() leads to onDismiss, which clears the shared editing state.
     */
    private fun closeDialog() {
        this@PoiAddEditFragment.dismiss()
    }
}
