/*
 * Shows a bottom sheet of actions for one device, passed in as a JSON string under the "device"
 * argument. newInstance stores that string, and onCreateView parses it into device before setting
 * the title and click listeners; on failure it shows a toast and dismisses the sheet. The view
 * models are obtained later, in onActivityCreated, which works because listeners only read them
 * when clicked. History buttons build a from/to range and start HistoryDetailsActivity with JSON
 * data. The other buttons open command screens with the device id, or the edit screen with the
 * device as JSON.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.views

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.add_edit_device.AddEditObjectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.devices.viewmodels.DeviceMoreViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.select.HistorySelectActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.gprsCommands.GprsCommandsActivity
import android.gpswox.com.gpswoxclientv3.mainScreen.viewsModels.MainFragmentsSharedViewModel
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.gpswox.com.gpswoxclientv3.ui.main.SmsCommandActivity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.device_more_fragment.view.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

class DeviceMoreFragment : BottomSheetDialogFragment(){
    private lateinit var rootView:View
    private lateinit var viewModel: DeviceMoreViewModel
    private lateinit var sharedViewModel: MainFragmentsSharedViewModel
    /**
     * Date and time are formatted separately because the history data keeps them in separate
     * from/to fields.
     */
    private val dateFormatDate = SimpleDateFormat("yyyy-MM-dd",Locale.US)
    private val dateFormatTime = SimpleDateFormat("HH:mm",Locale.US)

    /**
     * Assigned only by validateArguments; reading it before a successful parse throws
     * UninitializedPropertyAccessException.
     */
    lateinit var device:Device


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.device_more_fragment, container, false)
        // The device must be parsed first, since initTitle and initButtons both read it.
        if (validateArguments(arguments)){
            initTitle(device.name)
            initButtons()

        }else{
            handleError()
        }

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(DeviceMoreViewModel::class.java)
        // Scoped to the host activity, so the selected device and the drawer request reach the
        // other fragments sharing it; the !! throws if the fragment has no activity.
        sharedViewModel = activity?.let { ViewModelProviders.of(it).get(MainFragmentsSharedViewModel::class.java) }!!
    }



    private fun initButtons(){
        // Publishes the device as the selection, closes this sheet and asks the drawers to close
        // so the map is visible.
        rootView.tvShowOnMap.setOnClickListener {
            sharedViewModel.setSelectedDevice(device)
            dismiss()
            sharedViewModel.closeDrawers(true)
        }
        rootView.tvTodayHistory.setOnClickListener {
            openHistory(TODAY_HISTORY)
        }
        rootView.tvYesterdayHistory.setOnClickListener {
            openHistory(YESTERDAY_HISTORY)
        }
        rootView.tvWeekHistory.setOnClickListener {
            openHistory(WEEK_HISTORY)
        }
        rootView.tvSmsCommand.setOnClickListener{
            requireActivity().startActivity<SmsCommandActivity>("device_id_incoming" to device.id)
        }
        rootView.tvSendCommand.setOnClickListener {
            requireActivity().startActivity<GprsCommandsActivity>("device_id_incoming" to device.id)
        }
        rootView.tvEdit.setOnClickListener {
            val intent = Intent(context,AddEditObjectActivity::class.java)
            // Gson runs off the main thread, and the extra is attached and the activity started
            // back on the UI thread; if the fragment has lost its context by then, nothing starts.
            doAsync {
                val gson = Gson()
                val gsonString = gson.toJson(device)
                uiThread {
                    intent.putExtra("edit_device_extra",gsonString)
                    context?.startActivity(intent)
                }
            }
        }



    }

    /**
     * The range always ends at the current time. For today, hour and minute are zeroed, so at
     * 14:30 the range is 00:00 to 14:30. Yesterday and week only step the day back, so at 14:30
     * yesterday runs from 14:30 the day before.
     */
    private fun openHistory(selectedHistoryType:String){
        val c = Calendar.getInstance(Locale.US)

        when(selectedHistoryType){
            TODAY_HISTORY ->{
                c.set(Calendar.HOUR_OF_DAY,0)
                c.set(Calendar.MINUTE,0)
            }
            WEEK_HISTORY ->{
                c.add(Calendar.DAY_OF_YEAR,-7)
            }
            YESTERDAY_HISTORY ->{
                c.add(Calendar.DAY_OF_YEAR,-1)
            }
        }
        // Serialized to JSON under "data" so HistoryDetailsActivity can rebuild the request.
        val historyData = HistorySelectActivity.DeviceHistoryData()
        val fromDate = c.time
        val toDate =  Calendar.getInstance(Locale.US).time
        historyData.device_id = device.id
        historyData.from_date = dateFormatDate.format(fromDate)
        historyData.from_time = dateFormatTime.format(fromDate)
        historyData.to_date = dateFormatDate.format(toDate)
        historyData.to_time = dateFormatTime.format(toDate)
        val gson = Gson()
        val gsonDeviceHistoryData = gson.toJson(historyData)
        requireActivity().startActivity<HistoryDetailsActivity>("data" to gsonDeviceHistoryData)
    }

    private fun handleError(){
        Toast.makeText(requireActivity(),"Error getting bundle",Toast.LENGTH_SHORT).show()
        dismiss()
    }

    /**
     * A missing name is treated like bad arguments and dismisses the sheet.
     */
    private fun initTitle(name:String?){
        if (name != null){
            rootView.tvDeviceTitle.text = name
        }else{
            handleError()
        }
    }

    /**
     * Returns true only when the bundle holds a non-empty "device" string; each failing check logs
     * its own message and the result is false.
     */
    private fun validateArguments(arguments:Bundle?):Boolean{
        if (arguments != null){
            if (arguments.getString("device") != null){
                val device = arguments.getString("device")
                if (device !=null && device != ""){
                    val gson = Gson()
                    device.let {
                        this.device = gson.fromJson(it,Device::class.java)
                        return true
                    }

                }else{
                    Log.e("devBottom","dev json was null")
                }
            }else{
                Log.e("devBottom","args device was null")
            }
        }else{
            Log.e("devBottom","args null")
        }
        return false
    }

    /**
     * The history constants only select a branch in openHistory; newInstance writes the same
     * "device" key that validateArguments reads.
     */
    companion object{
        private const val TODAY_HISTORY = "today_history"
        private const val WEEK_HISTORY = "week_history"
        private const val YESTERDAY_HISTORY = "yesterday_history"
        fun newInstance(devInfo:String):DeviceMoreFragment{
            val fragment = DeviceMoreFragment()
            val bundle = Bundle()
            bundle.putString("device",devInfo)
            fragment.arguments = bundle
            return fragment
        }

    }
}
