/*
 * Displays checklist row photos loaded from their URLs, each with a delete button, and reports a
 * delete tap or a long-press to the two callbacks given at construction. The adapter does not
 * remove anything itself. A deleted photo disappears only once the caller submits a list without
 * it, which the diff matches by id.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.RowImage
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class PhotoWithDeleteAdapter(
    private val delete: (RowImage) -> Unit,
    private val openFullView: (RowImage) -> Unit
) : ListAdapter<RowImage, PhotoWithDeleteAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_with_delete, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, delete, openFullView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
            image: RowImage,
            delete: (RowImage) -> Unit,
            openFullView: (RowImage) -> Unit,
        ) {
            // with(itemView) makes the unqualified findViewById calls below look up views inside
            // this row.
            with(itemView) {
                // Glide fetches image.url asynchronously and sets the result into ivPhoto when it
                // is ready.
                Glide.with(itemView.context)
                    .load(image.url)
                    .into(findViewById<ImageView>(R.id.ivPhoto))

                findViewById<ImageView>(R.id.ivPhoto).setOnLongClickListener {
                    openFullView(image)
                    // Returning true consumes the long press, so no ordinary click is dispatched
                    // after it.
                    true
                }
                findViewById<Button>(R.id.btnDeletePhoto).setOnClickListener {
                    delete(image)
                }
            }
        }

    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<RowImage> =
            object : DiffUtil.ItemCallback<RowImage>() {
                override fun areItemsTheSame(
                    oldItem: RowImage,
                    newItem: RowImage
                ): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: RowImage,
                    newItem: RowImage
                ): Boolean {
                    // A new url for the same id rebinds the row, which reloads the photo through
                    // Glide.
                    return oldItem.url == newItem.url
                }
            }
    }

}
