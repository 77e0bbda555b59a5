/*
 * Lets the user edit a device's name, IMEI and expiration date, and hands icon choice to a
 * separate screen. All values live in a view model shared with the host activity.
 * onActivityCreated first copies stored values into the fields, then attaches listeners, then
 * observes permission flags that show, hide, enable or disable those fields. Each keystroke, date
 * pick and icon-screen result writes straight back to the view model. Because stored values are
 * filled in before the listeners are attached, restoring them does not trigger the text watchers
 * or the checkbox listener.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditSharedViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.icon_select.IconSelectActivity
import android.gpswox.com.gpswoxclientv3.models.edit_device.ArrowsColorsModel
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_device_main_info.view.*
import java.util.Calendar

class DeviceMainInfoFragment : Fragment() {

    private lateinit var rootView: View
    /**
     * Scoped to the activity, so every fragment of the same activity gets this same instance. The
     * activity!! access throws if it is first used while the fragment is detached; here the first
     * use is in onActivityCreated.
     */
    private val sharedViewModel: AddEditSharedViewModel by lazy {
        ViewModelProviders.of(activity!!).get(AddEditSharedViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view is kept in rootView because setListeners reads it. attachToRoot is false
        // because the fragment manager adds the view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_device_main_info, container, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fields are filled before the listeners exist, and observers come last so permission
        // flags can override what was just shown.
        checkForData()
        setListeners()
        setObservers()
    }

    private fun checkForData() {
        // Only the name is also checked for null; the IMEI and the date are compared only with the
        // empty string.
        if (sharedViewModel.deviceName != null && sharedViewModel.deviceName != "") {
            requireView().etObjectName.setText(sharedViewModel.deviceName)
        }
        if (sharedViewModel.deviceImei != "") {
            requireView().etObjectImei.setText(sharedViewModel.deviceImei)
        }
        if (sharedViewModel.deviceExpirationDate != "") {
            // Inside this branch the condition is already true, so the box always ends up checked
            // when a date is stored.
            requireView().cbHasExpiration.isChecked = sharedViewModel.deviceExpirationDate != ""
            requireView().llDateExpiration.visibility = View.VISIBLE
            requireView().etObjectExpirationDate.setText(sharedViewModel.deviceExpirationDate)
        }
    }

    private fun setListeners() {
        rootView.etObjectName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Every change pushes the whole current text to the view model, including changes made
            // by setText elsewhere. A null sequence is skipped.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    sharedViewModel.setDeviceName(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        rootView.etObjectImei.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    sharedViewModel.setDeviceImei(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        rootView.etObjectExpirationDate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    sharedViewModel.setDeviceExpirationDate(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // Unchecking stores an empty date but leaves the old text in etObjectExpirationDate.
        // Rechecking only shows the row again, so the stored value stays empty until the text
        // changes or a date is picked.
        rootView.cbHasExpiration.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().llDateExpiration.visibility = View.VISIBLE
            } else {
                requireView().llDateExpiration.visibility = View.GONE
                sharedViewModel.setDeviceExpirationDate("")
            }
        }

        requireView().ivDatePicker.setOnClickListener { view: View? ->
            val calendar = Calendar.getInstance()
            // The dialog always opens on today's date, not on the value in the field.
            // Calendar.MONTH is zero-based, like the picker.
            val datePickerDialog = DatePickerDialog(
                requireContext(),
                { _, year, month, dayOfMonth ->
                    // DatePicker months are zero-based
                    val date = "$year-${month + 1}-$dayOfMonth"
                    // Month index 2 and day 5 give "...-3-5": the month is shifted by one and
                    // nothing is zero-padded.
                    sharedViewModel.setDeviceExpirationDate(date)
                    // setText also fires the expiration watcher, which stores the same string a
                    // second time.
                    requireView().etObjectExpirationDate.setText(date)
                },
                calendar.get(
                    Calendar.YEAR
                ),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
            datePickerDialog.show()
        }

        requireView().btnMarkerImage.setOnClickListener { view: View? ->
            val intent = Intent(activity, IconSelectActivity::class.java)
            // A nonzero icon id means an icon is already chosen. Zero sends the current arrow info
            // as JSON instead. Request code 199 must match the branch in onActivityResult.
            if (sharedViewModel.deviceIconId != 0) {
                intent.putExtra("icon_id_extra", sharedViewModel.deviceIconId)
            } else {
                intent.putExtra("arrow_json_extra", Gson().toJson(sharedViewModel.deviceArrowInfo))
            }
            startActivityForResult(intent, 199)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("onResult", "onActivityResult called")
        when (requestCode) {
            199 -> {
                Log.e("onResult", "ICON_ID_REQUEST_CODE called")
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        Log.e("onResult", "RESULT_OK called")
                        // The result is read without a type. An Int means an icon id and a String
                        // means arrow JSON; any other type is ignored without notice.
                        val result = data?.extras?.get("icon_result_data")
                        if (result != null) {
                            when (result) {
                                is Int -> {
                                    // getString returns "icon" when the type extra is missing, so
                                    // the !! below cannot fail on a missing key.
                                    val type = data?.extras?.getString("icon_result_type","icon")
                                    Toast.makeText(requireActivity(), "Device icon id: $result", Toast.LENGTH_SHORT).show()
                                    Log.e("onResult", "$result called")
                                    sharedViewModel.setDeviceIconId(type!!, result)
                                }
                                is String -> {
                                    //Arrow result type
                                    try{
                                        val gson = Gson()
                                        // Gson returns null for empty JSON input, and the elvis
                                        // operator then falls back to a default ArrowsColorsModel.
                                        // Malformed JSON throws and is caught below, leaving the
                                        // view model unchanged.
                                        val arrowColors: ArrowsColorsModel = gson.fromJson(result, ArrowsColorsModel::class.java)?: ArrowsColorsModel()
                                        sharedViewModel.setDeviceArrowIconData(arrowColors)
                                    } catch (exception: Exception){
                                        Toast.makeText(requireActivity(), "Error while getting arrow data", Toast.LENGTH_SHORT).show()
                                        Log.e("Exception","Exception : $exception")
                                        Log.e("Exception","CustomEventData : $result")
                                    }

                                }
                            }
                        }
                    }
                    // A cancel leaves the view model untouched and only shows a message.
                    Activity.RESULT_CANCELED -> {
                        Log.e("onResult", "RESULT_CANCELED called")
                        Toast.makeText(
                            requireActivity(),
                            "Device icon will be arrow, because not selected",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            else -> {
                // Any request code other than 199 only produces a message and a log line.
                Toast.makeText(
                    requireActivity(),
                    "Result else, code $requestCode",
                    Toast.LENGTH_SHORT
                ).show()
                Log.e("onResult", "Result else, code $requestCode")
            }
        }

    }

    private fun setObservers() {
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // The test it == true treats a null flag as false.
        sharedViewModel.deviceNameView.observe(viewLifecycleOwner, {
            if (it == true) {
                requireView().tiObjectName.visibility = View.VISIBLE
            } else {
                requireView().tiObjectName.visibility = View.GONE
            }
        })
        // Both this observer and deviceNameView set tiObjectName's visibility, and whichever emits
        // last decides it. This one shows the field only with the edit right; without it, the view
        // right alone decides.
        sharedViewModel.deviceNameEdit.observe(viewLifecycleOwner, {
            if (it == true) {
                requireView().tiObjectName.visibility = View.VISIBLE
                requireView().etObjectName.isEnabled = true
            } else {
                // Without the edit right the field is disabled but not hidden; its visibility is
                // left to the view-right observer.
                requireView().etObjectName.isEnabled = false
            }
        })
        sharedViewModel.deviceImeiView.observe(viewLifecycleOwner, {
            if (it == true) {
                requireView().tiObjectImei.visibility = View.VISIBLE
            } else {
                requireView().tiObjectImei.visibility = View.GONE
            }
        })
        // Like the name field, this observer makes the IMEI field visible only with the edit right,
        // which can override deviceImeiView.
        sharedViewModel.deviceImeiEdit.observe(viewLifecycleOwner, {
            if (it == true) {
                requireView().tiObjectImei.visibility = View.VISIBLE
                requireView().etObjectImei.isEnabled = true
            } else {
                requireView().etObjectImei.isEnabled = false
            }
        })

        // This flag controls only the checkbox. The date row's visibility is set by checkForData
        // and by the checkbox listener.
        sharedViewModel.deviceExpirationDateView.observe(viewLifecycleOwner, {
            if (it == true) {
                requireView().cbHasExpiration.visibility = View.VISIBLE
            } else {
                requireView().cbHasExpiration.visibility = View.GONE
            }
        })
        // This one shows the checkbox only with the edit right and toggles whether it is enabled.
        sharedViewModel.deviceExpirationDateEdit.observe(viewLifecycleOwner, {
            if (it == true) {
                requireView().cbHasExpiration.visibility = View.VISIBLE
                requireView().cbHasExpiration.isEnabled = true
            } else {
                // Disabling the checkbox leaves the date row, the picker icon and the text field
                // as they are, so the date can still change through them.
                requireView().cbHasExpiration.isEnabled = false
            }
        })
    }
}
