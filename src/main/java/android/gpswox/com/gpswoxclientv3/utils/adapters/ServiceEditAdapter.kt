/*
 * Lists services, each showing its name and expiry date text, with edit and delete buttons that
 * pass that service's Data to the owner's callbacks. ListAdapter diffs submitted lists by id, and
 * bindData re-attaches both listeners each time a row view is reused.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.Data
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_service_edit.view.*

class ServiceEditAdapter(
        private val onEditClick: (Data) -> Unit,
        private val onDeleteClick: (Data) -> Unit
) : ListAdapter<Data, ServiceEditAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Data>() {
            override fun areItemsTheSame(oldItem: Data, newItem: Data): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Data, newItem: Data): Boolean {
                // This uses Data's own equals. Any field that equals compares, not only the shown
                // name and date, makes the row rebind.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.item_service_edit, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val service = getItem(position)

        holder.bindData(service, onEditClick, onDeleteClick)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: Data, onEditClick: (Data) -> Unit, onDeleteClick: (Data) -> Unit) {
            itemView.tvServiceName.text = item.name

            itemView.tvExpirationDate.text = item.expiresDate

            // Each bind replaces the listeners, so a click reports the service currently bound to
            // this reused view rather than an earlier one.
            itemView.fabEdit.setOnClickListener { onEditClick.invoke(item) }

            itemView.fabDelete.setOnClickListener { onDeleteClick.invoke(item) }
        }
    }
}
