/*
 * DevicesAdapter shows devices as item_device rows through a ListAdapter. Its DIFF_CALLBACK
 * decides which rows change when a new list is submitted. bind fills each row from one Device and
 * sets the three click actions given to the constructor. Toggling the tick changes
 * device_data.active on the Device held in the list before onCheck sees it.
 */
package android.gpswox.com.gpswoxclientv3.utils

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** Device rows: a tap selects, "more" opens the device sheet, the tick flips device_data.active before onCheck. */
class DevicesAdapter(
    private val onClick: (Device) -> Unit,
    private val onMore: (Device) -> Unit,
    private val onCheck: (Device) -> Unit
) : ListAdapter<Device, DevicesAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Shared by every adapter instance, so it must hold no per-list state.
     */
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Device>() {
            // The same id means the same row, so DiffUtil moves the row instead of recreating it.
            override fun areItemsTheSame(oldItem: Device, newItem: Device) = oldItem.id == newItem.id

            // Only the name is compared. When a new list differs only in speed, time or status,
            // those rows are not rebound.
            override fun areContentsTheSame(oldItem: Device, newItem: Device) = oldItem.name == newItem.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false))

    /**
     * getItem reads the list last handed to submitList.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Listeners are set again on every bind because a recycled row still carries the previous
        // device's listeners.
        fun bind(device: Device) {
            itemView.findViewById<TextView>(R.id.tvDeviceName).text = device.name
            itemView.findViewById<TextView>(R.id.tvCreationDate).text = device.time
            // For speed 42 and unit "kph" this shows "42 kph"; with both null it shows "0 " with a
            // trailing space.
            itemView.findViewById<TextView>(R.id.tvDeviceSpeed).text = "${device.speed ?: 0} ${device.distance_unit_hour ?: ""}"
            // Only the exact text "online" is green; null or any other status is red.
            val statusColor = if (device.online == "online") R.color.material_green500 else R.color.material_red500
            itemView.findViewById<TextView>(R.id.llStatusColor).setBackgroundColor(ContextCompat.getColor(itemView.context, statusColor))
            // INVISIBLE keeps the icon's space, so row text does not shift when the engine state
            // changes.
            itemView.findViewById<ImageView>(R.id.ivEngineStatus).visibility = if (device.engine_status == true) View.VISIBLE else View.INVISIBLE
            val activeButton = itemView.findViewById<RadioButton>(R.id.rbDeviceSelect)
            // Unchecked when device_data is null or active is anything other than 1.
            activeButton.isChecked = device.device_data?.active == 1
            activeButton.setOnClickListener {
                // 1 becomes 0, while 0 or null becomes 1. When device_data is null the safe call
                // skips the change, yet onCheck below still runs.
                device.device_data?.active = if (device.device_data?.active == 1) 0 else 1
                // A RadioButton does not uncheck itself when clicked, so the shown state is set
                // from the new value.
                activeButton.isChecked = device.device_data?.active == 1
                onCheck(device)
            }
            itemView.findViewById<ImageView>(R.id.ivDeviceMore).setOnClickListener { onMore(device) }
            itemView.setOnClickListener { onClick(device) }
        }
    }
}
