/*
 * Shows a list of strings as device rows in a RecyclerView, filling the other fields with fixed
 * sample text. ListAdapter diffs each submitted list through DIFF_CALLBACK, onCreateViewHolder
 * inflates item_device, and onBindViewHolder hands the row's string to ViewHolder.bind. The green
 * or red state comes from the adapter-wide counter, which every bind reads and then increments, so
 * it follows the order of binds rather than the row position.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.testing

import android.gpswox.com.gpswoxclientv3.R
import android.util.Log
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

class testingAdapter :
    ListAdapter<String, testingAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Shared by every ViewHolder because they are inner classes; it counts bind calls and is only
     * ever increased.
     */
    var counter: Int = 0

    companion object {
        /**
         * Strings are their own identity, so both checks compare by equality and two equal strings
         * in one list count as the same item.
         */
        val DIFF_CALLBACK: DiffUtil.ItemCallback<String> =
            object: DiffUtil.ItemCallback<String>() {
                override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

                override fun areContentsTheSame(
                    oldItem: String,
                    newItem: String
                ): Boolean {
                    return oldItem == newItem
                }
            }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_device, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val device = getItem(position)
        holder.bind(device)

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(dev: String) {
            itemView.findViewById<TextView>(R.id.tvDeviceName).text = dev
            itemView.findViewById<TextView>(R.id.tvCreationDate).text = "2019-01-02 15:34:33"
            itemView.findViewById<TextView>(R.id.tvDeviceSpeed).text = "55 kmh"

            // Every bind after the first with an even counter gets the checked, green state
            if (counter != 0 && counter % 2 == 0) {
                itemView.findViewById<TextView>(R.id.llStatusColor).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.material_green500))
                itemView.findViewById<RadioButton>(R.id.rbDeviceSelect).isChecked = true

            } else {
                itemView.findViewById<TextView>(R.id.llStatusColor).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.material_red500))
                itemView.findViewById<ImageView>(R.id.ivEngineStatus).visibility = View.INVISIBLE
                itemView.findViewById<RadioButton>(R.id.rbDeviceSelect).isChecked = false

            }

            // Tapping anywhere on the row flips the radio button, which fires the checked-change
            // listener set below.
            itemView.setOnClickListener {
                itemView.findViewById<RadioButton>(R.id.rbDeviceSelect).isChecked = !itemView.findViewById<RadioButton>(R.id.rbDeviceSelect).isChecked

            }

            // Set again on each bind, replacing any earlier listener on a reused view; it appends
            // the new state to the device name.
            itemView.findViewById<RadioButton>(R.id.rbDeviceSelect).setOnCheckedChangeListener { buttonView, isChecked ->
                if (itemView.findViewById<RadioButton>(R.id.rbDeviceSelect).isChecked) {
                    Log.e("testAdapter", "$dev = true")
                    itemView.findViewById<TextView>(R.id.tvDeviceName).text = "$dev = true"
                } else {
                    Log.e("testAdapter", "$dev = false")
                    itemView.findViewById<TextView>(R.id.tvDeviceName).text = "$dev = false"

                }
            }

            // Incremented last, so the check above sees the count from before this bind.
            counter++
        }
    }


}
