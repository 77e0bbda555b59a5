/*
 * Lists devices as checkboxes so the user can pick which devices belong in a group. Each check
 * change is written straight into the bound Device: selected takes the checkbox state, and
 * device_data.active is set to 1 or 0 through getRightStatus. The caller can read the choice back
 * from the submitted list items. Rows count as the same item when the Devices are equal, and as
 * unchanged when their names match.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_device_selection_in_group.view.*


class GroupDevicesSelectAdapter(private val listener: (dev: Device) -> Unit) :
    ListAdapter<Device, GroupDevicesSelectAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Device>() {
            override fun areItemsTheSame(oldItem: Device, newItem: Device): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: Device, newItem: Device): Boolean {
                return oldItem.name == newItem.name
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_device_selection_in_group, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dev = getItem(position)
        holder.bind(dev, listener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(dev: Device, listener: (dev: Device) -> Unit) {

            itemView.cbDeviceInGroup.text = dev.name
            // Detach the listener of a recycled row before restoring the checked state
            itemView.cbDeviceInGroup.setOnCheckedChangeListener(null)
            itemView.cbDeviceInGroup.isChecked = dev.selected

            // This listener is attached only after isChecked has been restored, so the state set
            // during bind does not run it and cannot overwrite the device's fields.
            itemView.cbDeviceInGroup.setOnCheckedChangeListener { _, isChecked ->

                dev.device_data?.active =
                    getRightStatus(dev.device_data?.active, isChecked)

                dev.selected = isChecked

            }

        }

        /*
         * Should return 1 or 0 only depending on given both availables states.
         * 1 -> ACTIVE / 0 -> DEACTIVE
         * Null values are handled as that same number 0
         * */
        private fun getRightStatus(
            active: Int?,
            isChecked: Boolean
        ) = when (active) {
            // A device with no active value stays at 0 even when it is checked. For example,
            // (null, true) gives 0, while (0, true) gives 1 and (1, false) gives 0.
            null -> 0
            else -> {
                if (isChecked) 1 else 0
            }
        }
    }

}
