/*
 * Lists a device's services as name and value rows in a RecyclerView. Lists arrive through
 * ListAdapter, and DIFF_CALLBACK matches rows by id and redraws a row only when its value differs.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Service
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class ServicesAdapter :
    ListAdapter<Service, ServicesAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Service>() {
            override fun areItemsTheSame(oldItem: Service, newItem: Service): Boolean {
                return oldItem.id == newItem.id
            }

            // Only value is compared. A service whose name changes under the same id, with an
            // equal value, keeps its old name on screen until the row is rebound for another
            // reason.
            override fun areContentsTheSame(oldItem: Service, newItem: Service): Boolean {
                return oldItem.value == newItem.value
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(service: Service) {
            // Both fields are written on each bind, so a recycled view shows nothing from its
            // previous service.
            itemView.findViewById<TextView>(R.id.tvServiceName).text = service.name
            itemView.findViewById<TextView>(R.id.tvServiceValue).text = service.value
        }
    }
}
