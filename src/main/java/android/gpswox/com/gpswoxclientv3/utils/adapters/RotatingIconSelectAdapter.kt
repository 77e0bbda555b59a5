/*
 * Shows rotating marker icons in a selectable grid. Each image URL is built from the stored
 * base_app_url with "/api" removed, followed by the item's path. The card of each item flagged
 * isSelected is painted in the primary color. A tap reports only the item's id. Any highlight
 * change has to arrive as a new submitted list with updated isSelected flags.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.edit_device.Rotating
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import net.alexandroid.shpref.ShPref

class RotatingIconSelectAdapter(
    private val listener: (Int) -> Unit
) : ListAdapter<Rotating, RotatingIconSelectAdapter.ViewHolder>(
    DIFF_CALLBACK
) {
    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Rotating>() {
            override fun areItemsTheSame(oldItem: Rotating, newItem: Rotating): Boolean {
                // Identity is the id. A later list that changes an item's path but keeps its id is
                // matched to the same row.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Rotating, newItem: Rotating): Boolean {
                // Only isSelected is compared. A change of path alone, with the same id and flag,
                // does not rebind the row or reload its image.
                return oldItem.isSelected == newItem.isSelected
            }
        }
    }

    /**
     * The value is read once, when the adapter is built, so later changes to the stored value are
     * not seen. replace removes every "/api" in it, not just a trailing one.
     */
    private val baseUrl = ShPref.getString("base_app_url").replace("/api", "")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_marker_icon_select, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.apply {
            setSelectionStatus(item.isSelected)
            // Plain concatenation, with no separator added. A base left ending without a slash
            // needs item.path to start with one.
            loadImage(baseUrl + item.path)
            // The click listener is reset on each bind, so a recycled card reports the id it now
            // shows.
            onItemClick(item, listener)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A true status paints the card in the primary color; false gives it back the plain card
         * color, so a rebound or recycled card does not stay highlighted.
         */
        fun setSelectionStatus(status: Boolean) {
            itemView.findViewById<CardView>(R.id.llSelectionContainer)
                .setCardBackgroundColor(ContextCompat.getColor(itemView.context, if (status) R.color.primary else R.color.cardview_light_background))
        }

        fun loadImage(url: String) {
            Glide.with(itemView).load(url).into(itemView.findViewById<ImageView>(R.id.ivImage))
        }


        fun onItemClick(item: Rotating, listener: (Int) -> Unit) {
            itemView.setOnClickListener {
                // Only the id is passed. The receiver must find the item itself and resubmit the
                // list to move the highlight.
                listener(item.id)
            }
        }
    }

}
