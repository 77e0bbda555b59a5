/*
 * Lists device groups with their title and device count. A row tap passes the group itself to
 * listener, while the more icon passes a separate copy to listenerMore. DIFF_CALLBACK matches rows
 * by group id and rebinds them when the title or the ordered list of device ids changes.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.DevicesCallResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson

class DevicesGroupsSelectAdapter(
    private val listener:(DevicesCallResult)->Unit,
    private val listenerMore:(DevicesCallResult)-> Unit
): ListAdapter<DevicesCallResult,DevicesGroupsSelectAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object{
        val DIFF_CALLBACK= object : DiffUtil.ItemCallback<DevicesCallResult>(){
            override fun areItemsTheSame(oldItem: DevicesCallResult, newItem: DevicesCallResult): Boolean {
                return oldItem.id==newItem.id
            }
            override fun areContentsTheSame(oldItem: DevicesCallResult, newItem: DevicesCallResult): Boolean {
                // The row's clicks hand on its group, so it is rebound when its devices change.
                return oldItem.items.map { it.id }==newItem.items.map { it.id } && oldItem.title==newItem.title
            }
        }
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindData(deviceGroupItem:DevicesCallResult, listener:(DevicesCallResult) ->Unit, listenerMore: (DevicesCallResult) -> Unit){
            // Counts the devices held in the group; for example, three items give the devices
            // label followed by " : 3".
            val devices="${itemView.context.getString(R.string.devices)} : ${deviceGroupItem.items.size}"
            itemView.findViewById<TextView>(R.id.tvGroupName).text=deviceGroupItem.title
            itemView.findViewById<TextView>(R.id.tvDevicesCount).text=devices
            // Hands on the same instance held in the adapter's list, so any change the receiver
            // makes to it also shows in the adapter's data.
            itemView.setOnClickListener {
                listener.invoke(deviceGroupItem)
            }
            itemView.findViewById<ImageView>(R.id.ivGroupItemMore).setOnClickListener {
                // Unlike the row tap, this receiver gets a fresh copy, so edits to it leave the
                // listed group untouched.
                listenerMore.invoke(getDeviceGroupAsNew(deviceGroupItem))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(parent.context).inflate(R.layout.item_devices_group,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val groupItem=getItem(position)
        holder.bindData(groupItem,listener,listenerMore)
    }

    // Deep copy of the group through a Gson round trip
    private fun getDeviceGroupAsNew(deviceGroupItem: DevicesCallResult) : DevicesCallResult{
        // Each tap builds two new Gson instances, and the copy holds whatever fields Gson writes
        // out and reads back into a new DevicesCallResult.
        val json= Gson().toJson(deviceGroupItem)
        return Gson().fromJson(json,DevicesCallResult::class.java)
    }
}
