/*
 * Shows selectable images in a RecyclerView and reports each tap to the listener given at
 * construction. The adapter never changes selection itself. Each row is drawn from its
 * SelectableTypeImage: its name, its image resource, and a highlighted or dimmed look taken from
 * isSelected. The caller changes selection by submitting a new list, and the diff callback matches
 * items by imageId and rebinds a row only when isSelected differs.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.graphics.Color
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class MultiSelectImagesAdapter(
    private val listener: (SelectableTypeImage) -> Unit
) :
    ListAdapter<SelectableTypeImage, MultiSelectImagesAdapter.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Copies the list so that resubmitting the same mutated instance still gets diffed, because
     * ListAdapter ignores a submit of the list it already holds.
     */
    override fun submitList(list: MutableList<SelectableTypeImage>?) {
        super.submitList(if (list != null) ArrayList(list) else null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_selectable_image_small, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, listener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
            selectableTypeImage: SelectableTypeImage,
            listener: (SelectableTypeImage) -> Unit
        ) {
            itemView.findViewById<LinearLayout>(R.id.llRoot_s).setOnClickListener {
                listener(selectableTypeImage)
            }
            // Both branches set background and alpha because holders are recycled, and setting
            // only one case would leave a reused row looking like its previous item. A selected
            // item gets a blue border at full opacity, and an unselected one gets a transparent
            // background at 60% opacity.
            if (selectableTypeImage.isSelected) {
                itemView.findViewById<LinearLayout>(R.id.llChildContainer_s)
                    .background = ContextCompat.getDrawable(itemView.context, R.drawable.ll_border_blue)
                itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).alpha = 1f

            } else {
                itemView.findViewById<LinearLayout>(R.id.llChildContainer_s)
                    .setBackgroundColor(Color.TRANSPARENT)
                itemView.findViewById<LinearLayout>(R.id.llChildContainer_s).alpha = 0.6f

            }
            itemView.findViewById<TextView>(R.id.tvImageName_s).text = selectableTypeImage.name
            itemView.findViewById<ImageView>(R.id.ivImage_s)
                .setImageResource(selectableTypeImage.imageId)
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<SelectableTypeImage> =
            object : DiffUtil.ItemCallback<SelectableTypeImage>() {
                override fun areItemsTheSame(
                    oldItem: SelectableTypeImage,
                    newItem: SelectableTypeImage
                ): Boolean {
                    return oldItem.imageId == newItem.imageId
                }

                override fun areContentsTheSame(
                    oldItem: SelectableTypeImage,
                    newItem: SelectableTypeImage
                ): Boolean {
                    // Only isSelected is compared, so a change to name alone for the same imageId
                    // does not rebind the row.
                    return oldItem.isSelected == newItem.isSelected
                }
            }
    }

}
