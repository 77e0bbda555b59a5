/*
 * Lets the user pick a device and a from/to date-time range, then opens the history details screen
 * with that selection serialized to JSON. Devices are read from the local database on a background
 * thread and handed to a search dialog on the UI thread. The device dialog and the date and time
 * pickers all write into one mutable DeviceHistoryData that collects the selection. The range
 * starts as today from 00:00 to 23:59. Search starts only once a device id above zero is set;
 * otherwise a toast is shown.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.base.BaseActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.models.history.SearchModel
import android.gpswox.com.gpswoxclientv3.utils.database.AppDatabase
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class HistorySelectActivity : BaseActivity() {

    /**
     * Codes passed to setDate to choose which end of the range a Calendar updates; the two values
     * only need to differ.
     */
    companion object {
        const val FROM_DATE = 2
        const val TO_DATE = 1
    }

    /**
     * A fixed Locale.US keeps the digits and pattern the same on any device locale. Date and time
     * are stored as separate strings, while the full pattern is used only for display.
     */
    private val dateFormatFull = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
    private val dateFormatDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val dateFormatTime = SimpleDateFormat("HH:mm", Locale.US)

    private val appDatabase by lazy {
        AppDatabase.getDatabase(this)
    }
    /**
     * Filled by setSelectedDevice and setDate, and read only when the search button is pressed.
     */
    private val finalSearchObject = DeviceHistoryData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_select)

        prepareDevicesSelect()
        setNavigation()
        presetDate()

    }

    private fun prepareDevicesSelect() {
        // The query runs off the main thread. orEmpty turns a null result into an empty list, so
        // the selector is still installed, just with no entries.
        doAsync {
            val deviceList = appDatabase.devicesDao().getAllIndividualDevices().orEmpty()
            uiThread {
                prepareDeviceSelector(deviceList)
            }
        }
    }

    /**
     * The click listener is attached only after the device list arrives, so taps on the card
     * before loading finishes do nothing.
     */
    private fun prepareDeviceSelector(deviceList: List<Device>) {
        val searchList: ArrayList<SearchModel> = arrayListOf()
        for (device in deviceList) {
            searchList.add(SearchModel(device))
        }


        findViewById<CardView>(R.id.cvBtnSelectDevice).setOnClickListener {

            SimpleSearchDialogCompat(
                this@HistorySelectActivity, getString(R.string.devices),
                getString(R.string.device_name), null, searchList
            ) { dialog, item, position ->
                setSelectedDevice(item.device)
                dialog.dismiss()
            }.show()
        }

    }

    private fun setSelectedDevice(device: Device) {
        // Shows the search button once a device has been chosen.
        findViewById<FloatingActionButton>(R.id.fabSearch).show()
        finalSearchObject.device_id = device.id
        findViewById<TextView>(R.id.tvSelectedDeviceName).text = device.name
    }


    /**
     * One Calendar is moved to the start and then the end of today. setDate formats it
     * immediately, so changing calNow afterwards does not alter the FROM values already stored.
     */
    private fun presetDate() {
        val locale = Locale.US
        val calNow = Calendar.getInstance(locale)
        calNow.set(Calendar.HOUR_OF_DAY, 0)
        calNow.set(Calendar.MINUTE, 0)
        setDate(FROM_DATE, calNow)
        calNow.set(Calendar.HOUR_OF_DAY, 23)
        calNow.set(Calendar.MINUTE, 59)
        setDate(TO_DATE, calNow)
        setDatePickListeners()
    }

    private fun setDatePickListeners() {
        /** set listeners start */
        findViewById<CardView>(R.id.cvBtnSelectDateFrom).setOnClickListener {
            showDateTimePicker(FROM_DATE)
        }
        findViewById<CardView>(R.id.cvBtnSelectDateTo).setOnClickListener {
            showDateTimePicker(TO_DATE)
        }
        /** set listeners end */
    }

    private fun showDateTimePicker(
        type: Int
    ) {
        val locale = Locale.US
        val calNow = Calendar.getInstance(locale)
        // calSet is the same object as calNow, not a copy. Picker values are written into it only
        // in the time callback, after both dialogs were set up from calNow's fields.
        val calSet = calNow

        // The date dialog opens first, and choosing a date opens a 24-hour time dialog. All five
        // fields are applied and passed to setDate only when a time is set, so cancelling either
        // dialog leaves the range unchanged.
        DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                TimePickerDialog(
                    this,
                    TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                        calSet.set(Calendar.MONTH, monthOfYear)
                        calSet.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        calSet.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        calSet.set(Calendar.MINUTE, minute)
                        calSet.set(Calendar.YEAR, year)
                        setDate(type, calSet)
                    },
                    calNow.get(Calendar.HOUR_OF_DAY),
                    calNow.get(Calendar.MINUTE),
                    true
                ).show()


            }, calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH),
            calNow.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // The upper bound is the moment the picker opened. The lower bound is 14 × 86,400,000
            // = 1,209,600,000 ms before that.
            datePicker.maxDate = calNow.timeInMillis
            // allow picking up to 14 days back
            datePicker.minDate = calNow.timeInMillis - (24 * 60 * 60 * 1000L * 14)
            show()
        }
    }

    private fun setDate(
        type: Int,
        calSet: Calendar
    ) {
        val date = dateFormatDate.format(calSet.time)
        val time = dateFormatTime.format(calSet.time)

        // A type matching neither constant changes nothing.
        when (type) {

            TO_DATE -> {

                finalSearchObject.to_date = date
                finalSearchObject.to_time = time
                findViewById<TextView>(R.id.tvSelectedDateToValue).text =
                    dateFormatFull.format(calSet.time)
            }

            FROM_DATE -> {

                finalSearchObject.from_date = date
                finalSearchObject.from_time = time
                findViewById<TextView>(R.id.tvSelectedDateFromValue).text =
                    dateFormatFull.format(calSet.time)
            }

        }
    }

    private fun setNavigation() {
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabSearch).setOnClickListener {
            // Gson uses the property names as JSON keys, so the extra "data" carries device_id,
            // from_date, to_date, from_time and to_time.
            val resObject = Gson().toJson(finalSearchObject)
            // device_id stays at its default of 0 until a device is picked, so any value of 0 or
            // less counts as no selection.
            if (finalSearchObject.device_id > 0){
                this@HistorySelectActivity.startActivity<HistoryDetailsActivity>("data" to resObject)

            } else {
                Toast.makeText(this@HistorySelectActivity, "Device not selected!", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Property names double as JSON keys for the details screen. Defaults are 0 and empty strings
     * until the user makes a choice.
     */
    class DeviceHistoryData{
        var device_id: Int = 0
        var from_date: String  = ""
        var to_date: String = ""
        var from_time: String = ""
        var to_time: String = ""
    }
}
