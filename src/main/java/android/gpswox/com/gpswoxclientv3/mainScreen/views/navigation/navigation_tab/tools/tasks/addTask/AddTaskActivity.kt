/*
 * Screen for composing a new task: the user picks a device, a priority, four time bounds and
 * pickup and delivery addresses, and types a title, comment and invoice number, with each choice
 * written straight into viewModel.addTaskItem. onCreate wires buttons and observers, then asks the
 * view model to load devices and priorities. The device and priority cards get their click
 * handlers only when that data arrives. Saving hides the FAB and calls saveTask. An error re-shows
 * the FAB with a toast, while a saved object is sent back to the caller as JSON with RESULT_OK.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.placePicker.PlacePickerData
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.gpswox.android.Tasks.addTask.AddTaskViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_add_task.*
import org.jetbrains.anko.selector
import org.jetbrains.anko.startActivityForResult

class AddTaskActivity : AppCompatActivity() {

    /**
     * Every picked moment is stored and shown in this pattern: four-digit year, two-digit month
     * and day, then 24-hour hour and minute.
     */
    private val dateFormatFull = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    private val dateFormatDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val dateFormatTime = SimpleDateFormat("HH:mm", Locale.getDefault())

    /**
     * Activity-scoped, so addTaskItem and the loaded lists live as long as this view model rather
     * than one view instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(AddTaskViewModel::class.java)
    }

    /**
     * Observers are registered before getDataForEditing starts the loads, so each result lands on
     * an already attached observer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_task)

        setNavigation()
        setListeners()
        setObservers()
        getDataForEditing()
    }

    private fun setObservers() {
        viewModel.observeDevicesList().observe(this, Observer { dataList ->
            val list = dataList?.map { it.name!! }
            // Each emission replaces the click listener, so the selector shows the latest list.
            // Index i maps back into dataList because map keeps order, and a device with a null
            // name throws in the !! above.
            cvBtnDevices.setOnClickListener {
                if (list != null) {
                    selector("Devices", list) { _, i ->
                        val selectedItem = dataList[i]
                        tvSelectedDeviceValue.text = selectedItem.name
                        viewModel.addTaskItem.device_id = selectedItem.id.toString()
                    }
                }
            }
        })

        // Re-showing the FAB undoes the hide done on save, letting the user retry after a failure.
        viewModel.observeErrorMessage().observe(this, Observer { errorMessage ->
            fabSave.show()
            Toast.makeText(this, errorMessage.toString(), Toast.LENGTH_SHORT).show()
        })

        viewModel.observeTaskPriorities().observe(this, Observer {priorities ->
            cvBtnTaskPriority.setOnClickListener {
                // Unlike devices, titles are mapped on every click, so a null title throws only
                // when the card is tapped.
                val list = priorities?.map { it.title!! }
                if (list != null) {
                    selector("Priorities", list) { _, i ->
                        val selectedItem = priorities[i]
                        tvSelectedTaskPriorityValue.text = selectedItem.title
                        // The view model receives the priority id as a string, not the visible
                        // title.
                        viewModel.addTaskItem.priority = selectedItem.id.toString()
                    }
                }
            }
        })

        // The JSON goes into the intent that launched this screen; the caller reads it under
        // DATA_OBJECT from the RESULT_OK result.
        viewModel.observeSaveObject().observe(this, Observer {addItemObject ->
            val json = Gson().toJson(addItemObject)
            intent.putExtra(DATA_OBJECT, json)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    /**
     * Only triggers the device and priority loads; results arrive through the observers set in
     * setObservers.
     */
    private fun getDataForEditing() {
        viewModel.getDevicesList()
        viewModel.getTaskPriorities()
    }

    private fun setListeners() {
        // Each time card passes its own type constant, which setDate later uses to choose the
        // label and field to fill.
        cvBtnTaskPickFromTime.setOnClickListener {
            showDateTimePicker(PICKUP_FROM_TIME)
        }

        cvBtnTaskPickToTime.setOnClickListener {
            showDateTimePicker(PICKUP_TO_TIME)
        }

        cvBtnTaskDeliverFromTime.setOnClickListener {
            showDateTimePicker(DELIVER_FROM_TIME)
        }

        cvBtnTaskDeliverToTime.setOnClickListener {
            showDateTimePicker(DELIVER_TO_TIME)
        }

        cvBtnTaskPickupAddress.setOnClickListener {
            // Both address cards open PlacePickerActivity; only the request code tells
            // onActivityResult which address the result is for.
            startActivityForResult(Intent(this, PlacePickerActivity::class.java), REQUEST_PICKUP_ADDRESS)
        }

        cvBtnTaskDeliveryAddress.setOnClickListener {
            startActivityForResult<PlacePickerActivity>(REQUEST_DELIVERY_ADDRESS)
        }

        // Every keystroke copies the full text into addTaskItem; a null sequence leaves the
        // previous value in place.
        etTaskComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(p0 != null) viewModel.addTaskItem.comment = p0.toString()
            }

        })

        etTaskInvoiceNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s != null)  viewModel.addTaskItem.invoice_number = s.toString()
            }

        })

        etTaskTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(p0 != null) viewModel.addTaskItem.title = p0.toString()
            }

        })
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves any earlier address and coordinates
     * untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode == Activity.RESULT_OK) {

            if(requestCode == REQUEST_PICKUP_ADDRESS) {
                val dataFromResult = data?.getStringExtra(PlacePickerActivity.ADDRESS_INFO)
                if(dataFromResult != null) {
                    Log.e("data", dataFromResult)
                    // The picker returns its choice as JSON under ADDRESS_INFO, which is parsed
                    // back into PlacePickerData here.
                    val dataItem = Gson().fromJson(dataFromResult, PlacePickerData::class.java)

                    tvSelectedPickUpAddressValue.text = dataItem?.address
                    viewModel.addTaskItem.pickup_address = dataItem.address
                    viewModel.addTaskItem.pickup_address_lat = dataItem.latLng?.latitude.toString()
                    viewModel.addTaskItem.pickup_address_lng = dataItem.latLng?.longitude.toString()
                }
            }
            else if (requestCode == REQUEST_DELIVERY_ADDRESS) {
                val dataFromResult = data?.getStringExtra(PlacePickerActivity.ADDRESS_INFO)
                if(dataFromResult != null) {
                    Log.e("data", dataFromResult)
                    val dataItem = Gson().fromJson(dataFromResult, PlacePickerData::class.java)
                    tvSelectedDeliveryAddressValue.text = dataItem.address
                    viewModel.addTaskItem.delivery_address = dataItem.address
                    viewModel.addTaskItem.delivery_address_lat = dataItem.latLng?.latitude.toString()
                    viewModel.addTaskItem.delivery_address_lng = dataItem.latLng?.longitude.toString()
                }
            }
        }
    }

    private fun setNavigation() {
        fabClose.setOnClickListener {
            finish()
        }

        fabSave.setOnClickListener {
            fabSave.hide()
            viewModel.saveTask()
        }
    }

    /**
     * The date dialog chains into a time dialog, and currentDate is changed only once a time is
     * set. Cancelling either dialog leaves the field unchanged. Both dialogs open on the current
     * moment, and true selects 24-hour mode.
     */
    private fun showDateTimePicker(type: Int) {
        val currentDate = Calendar.getInstance(Locale.getDefault())

        val dialog = DatePickerDialog(this,
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->

                TimePickerDialog(this,
                    TimePickerDialog.OnTimeSetListener{ _, hourOfDay, minute ->
                        currentDate.set(Calendar.YEAR, year)
                        currentDate.set(Calendar.MONTH, month)
                        currentDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        currentDate.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        currentDate.set(Calendar.MINUTE, minute)

                        setDate(type, currentDate)
                    },
                    currentDate.get(Calendar.HOUR_OF_DAY),
                    currentDate.get(Calendar.MINUTE),
                    true
                ).show()

            },
            currentDate.get(Calendar.YEAR),
            currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DATE))
            // Read before any user choice, so this is the current moment and days before today
            // cannot be selected.
            dialog.datePicker.minDate = currentDate.timeInMillis

        dialog.show()

    }

    /**
     * Formats the moment once and writes the same string to the matching label and addTaskItem
     * field; a type matching no branch is ignored.
     */
    private fun setDate(type: Int, calendar: Calendar) {
        val dateFull = dateFormatFull.format(calendar.time)
        when (type) {
            PICKUP_FROM_TIME -> {
                tvPickFromTimeValue.text = dateFull
                viewModel.addTaskItem.pickup_time_from = dateFull
            }
            PICKUP_TO_TIME -> {
                tvPickToTimeValue.text = dateFull
                viewModel.addTaskItem.pickup_time_to = dateFull
            }
            DELIVER_FROM_TIME -> {
                tvDeliverFromTimeValue.text = dateFull
                viewModel.addTaskItem.delivery_time_from = dateFull
            }
            DELIVER_TO_TIME -> {
                tvDeliverToTimeValue.text = dateFull
                viewModel.addTaskItem.delivery_time_to = dateFull
            }

        }

    }

    /**
     * The request codes only need to differ from each other, and so do the four time-type values
     * used by the when in setDate.
     */
    companion object {
        const val REQUEST_PICKUP_ADDRESS = 91
        const val REQUEST_DELIVERY_ADDRESS = 92
        const val DELIVER_FROM_TIME = 1
        const val DELIVER_TO_TIME = 2
        const val PICKUP_FROM_TIME = -44
        const val PICKUP_TO_TIME = -2
        /**
         * The key the caller must use to read the saved task JSON from the result intent.
         */
        const val DATA_OBJECT = "data_object_save"
    }
}
