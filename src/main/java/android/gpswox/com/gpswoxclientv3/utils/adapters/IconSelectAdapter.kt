/*
 * Shows marker icons for the user to choose one. Each card's background reflects Icon.isSelected,
 * and its image is loaded with Glide from the stored server address joined with the icon's path. A
 * tap only reports the icon id to the listener and does not change the selection here, so the
 * caller must submit a new list with updated isSelected values to move the highlight. Rows are
 * matched by id and redrawn only when isSelected differs.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.edit_device.Icon
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_marker_icon_select.view.*
import net.alexandroid.shpref.ShPref

class IconSelectAdapter(
    private val listener: (iconId: Int) -> Unit
) : ListAdapter<Icon, IconSelectAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Icon>() {
            override fun areItemsTheSame(oldItem: Icon, newItem: Icon): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Icon, newItem: Icon): Boolean {
                return oldItem.isSelected == newItem.isSelected
            }

        }
    }


    /**
     * The stored address is read once, when the adapter is created, so a later change to it is not
     * seen here. Every "/api" occurrence is removed; for example, a value ending in "/api" loses
     * that suffix. Each icon's path is then appended with no separator added.
     */
    private val baseUrl = ShPref.getString("base_app_url").replace("/api", "")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_marker_icon_select, parent, false)
        )
    }

    /**
     * Selection, image and click handler are all set on every bind, so nothing from a previous
     * item survives on a reused row.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.setSelectionStatus(item.isSelected)
        holder.loadImage(baseUrl + item.path)
        holder.onItemClick(item, listener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setSelectionStatus(status: Boolean) {
            // Both states set the background, so a recycled row never keeps the selected look.
            itemView.llSelectionContainer.setCardBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (status) R.color.primary else R.color.cardview_light_background
                )
            )
        }

        fun loadImage(url: String) {
            Glide.with(itemView).load(url).into(itemView.ivImage)
        }

        fun onItemClick(item: Icon, listener: (iconId: Int) -> Unit) {
            itemView.setOnClickListener {
                listener(item.id)
            }
        }

    }

}
