/*
 * Lists the rows of a service checklist, each with its activity text, a completion toggle, a photo
 * button and an upload button. The owner passes four callbacks: onCheckClick after a row's
 * completed flag flips, onUploadClick and onPhotoClick with the tapped row, and errorMessage with
 * text to show when a check is refused. onBindViewHolder forwards the row and these callbacks to
 * ViewHolder.bindData, which fills the views and sets the listeners.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.Row
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_service_checklist_row.view.*

class ServiceChecklistRowsAdapter(
        private val onCheckClick: (Row) -> Unit,
        private val onUploadClick: (Row) -> Unit,
        private val errorMessage: (String) -> Unit,
        private val onPhotoClick:(Row) -> Unit
) : ListAdapter<Row, ServiceChecklistRowsAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Row>() {
            override fun areItemsTheSame(oldItem: Row, newItem: Row): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Row, newItem: Row): Boolean {
                // Contents count as equal when activity, completed and the number of images match.
                // Replacing one image with another keeps the count the same, so the row is not
                // rebound.
                return oldItem.activity == newItem.activity && oldItem.completed == newItem.completed && oldItem.image.size == newItem.image.size
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.item_service_checklist_row, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = getItem(position)

        holder.bindData(row, onCheckClick, onUploadClick, errorMessage, onPhotoClick)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
                item: Row,
                onCheckClick: (Row) -> Unit,
                onUploadClick: (Row) -> Unit,
                errorMessage: (String) -> Unit,
                onPhotoClick: (Row) -> Unit
        ) {
            itemView.tvActivity.text = item.activity

            // This is set on every bind because views are reused. Without it, a recycled view
            // would keep the previous row's check state, just as the else branch below hides a
            // photo button left showing by an earlier row.
            itemView.rbActive.isChecked = item.completed

            // The photo button shows, with its listener, only when the row has images.
            if (!item.image.isNullOrEmpty()) {
                itemView.fabPhoto.show()

                itemView.fabPhoto.setOnClickListener { onPhotoClick.invoke(item) }
            } else itemView.fabPhoto.hide()

            // A row can only be marked completed once it has at least one photo
            itemView.rbActive.setOnClickListener {
                // Only an incomplete row without images is refused. The click may already have
                // checked the view, so it is set back to false before the error text is sent. A
                // completed row with no images can still be unchecked.
                if (item.image.isEmpty() && !item.completed) {
                    itemView.rbActive.isChecked = false
                    errorMessage.invoke(it.context.getString(R.string.missing_photo))
                } else {
                    // The flag is flipped on the Row object itself, so the list the owner holds
                    // sees it. The view and onCheckClick then follow the new value.
                    item.completed = !item.completed
                    itemView.rbActive.isChecked = item.completed
                    onCheckClick.invoke(item)
                }
            }

            itemView.fabUpload.setOnClickListener { onUploadClick.invoke(item) }
        }
    }
}
