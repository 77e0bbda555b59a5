/*
 * Shows tasks as RecyclerView rows with title, invoice number, comment, and the pickup and
 * delivery time windows and addresses. Lists come in through ListAdapter, and DIFF_CALLBACK
 * decides which rows are the same task and whether they need redrawing. Binding looks up each view
 * by id on every call and writes the task's fields straight into the text views with no
 * formatting.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.tasks.TaskData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class TaskAdapter : ListAdapter<TaskData, TaskAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TaskData>() {
            // Title acts as the row identity, so two tasks with the same title are matched as one
            // row. Contents compare every field, so a list update redraws a task whose fields
            // change.
            override fun areItemsTheSame(old: TaskData, data: TaskData): Boolean {
                return old.title == data.title
            }

            override fun areContentsTheSame(old: TaskData, data: TaskData): Boolean {
                return old == data
            }
        }
    }

    /**
     * Every task uses the same item_task layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_task, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every text view is overwritten on each bind, so a recycled row never keeps text from a
         * previous task.
         */
        fun bindData(taskData: TaskData) {
            itemView.findViewById<TextView>(R.id.tvTitleSelf).text = taskData.title
            itemView.findViewById<TextView>(R.id.tvInvoiceNumberSelf).text = taskData.invoiceNumber
            // The task comment goes into the view with the status id.
            itemView.findViewById<TextView>(R.id.textView_device_identifier_status).text = taskData.comment


            // Pickup and delivery windows are shown as their raw from and to strings, each in its
            // own view, with no parsing or formatting.
            itemView.findViewById<TextView>(R.id.textView_details_pick_up_time_content_from_text).text =
                taskData.pickupTimeFrom
            itemView.findViewById<TextView>(R.id.textView_details_pick_up_time_to_content_to_text).text =
                taskData.pickupTimeTo

            itemView.findViewById<TextView>(R.id.textView_details_delivery_time_content_from_text).text =
                taskData.deliveryTimeFrom
            itemView.findViewById<TextView>(R.id.textView_details_delivery_time_content_to_text).text =
                taskData.deliveryTimeTo

            // Addresses are also written unchanged, one view for pickup and one for delivery.
            itemView.findViewById<TextView>(R.id.textView_details_pick_up_location_content_text).text =
                taskData.pickupAddress
            itemView.findViewById<TextView>(R.id.textView_details_delivery_location_content_text).text =
                taskData.deliveryAddress


        }
    }
}
