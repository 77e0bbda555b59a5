/*
 * Lists checklist entries as cards. Each card shows the entry's name, a type label, and a green
 * background once the entry has a completion time. Callers submit lists of Data, and rows are
 * matched by id. The two lambdas given at construction are passed into every bind, so taps on the
 * card or on its delete button report that row's Data.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Data
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_service_edit.view.*

class ServiceChecklistAdapter(
        private val onItemClick: (Data) -> Unit,
        private val onDeleteClick: (Data) -> Unit
) : ListAdapter<Data, ServiceChecklistAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Data>() {
            override fun areItemsTheSame(oldItem: Data, newItem: Data): Boolean {
                // Rows with equal ids count as the same entry, so a changed entry is updated in
                // place instead of being removed and inserted again.
                return oldItem.id == newItem.id
            }

            // Always false, so every submitted list rebinds every row that keeps its id.
            override fun areContentsTheSame(oldItem: Data, newItem: Data): Boolean {
                return false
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

        holder.bindData(service, onItemClick, onDeleteClick)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
                item: Data,
                onItemClick: (Data) -> Unit,
                onDeleteClick: (Data) -> Unit
        ) {
            // This layout is shared with the edit list. Here only delete and whole-row clicks are
            // offered, so the edit button is hidden.
            itemView.fabEdit.hide()

            itemView.tvServiceName.text = item.name

            // The type label goes in the date field. When getCorrectItemType returns null, the
            // fallback text is shown.
            itemView.tvExpirationDate.text = getCorrectItemType(item.type) ?: "Unknown type"

            // Listeners are set again on every bind, so a recycled holder reports the entry it
            // shows now, not the one it was first bound to.
            itemView.fabDelete.setOnClickListener { onDeleteClick.invoke(item) }

            itemView.setOnClickListener { onItemClick.invoke(item) }

            // Both branches set a colour because a recycled card keeps its last one; without the
            // else branch, an entry with no completion time could still show green.
            if (item.completedAt != null) itemView.cvContainer.setCardBackgroundColor(itemView.context.color(R.color.material_green400))
            else itemView.cvContainer.setCardBackgroundColor(itemView.context.color(R.color.cardview_light_background))
        }
    }
}
