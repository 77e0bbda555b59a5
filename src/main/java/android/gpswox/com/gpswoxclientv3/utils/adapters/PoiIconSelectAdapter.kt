/*
 * Shows POI icons in a RecyclerView, loading each image from its url with Glide and highlighting
 * the row whose shouldBeSelected flag is set. A tap hands the icon to the constructor's callback.
 * The adapter keeps no selection of its own. To move the highlight, the caller must submit a new
 * list with the flags changed. The DIFF callback then decides which rows get rebound.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.poi.icons.PoiIcon
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class PoiIconSelectAdapter(
    private val onSelectListener: (PoiIcon) -> Unit
) : ListAdapter<PoiIcon, PoiIconSelectAdapter.ViewHolder>(DIFF) {

    companion object {
        /**
         * Icons match by id. Their contents count as equal when url and shouldBeSelected match, so
         * a moved selection rebinds its rows.
         */
        private val DIFF = object : DiffUtil.ItemCallback<PoiIcon>() {
            override fun areItemsTheSame(oldItem: PoiIcon, newItem: PoiIcon): Boolean {
                // Rows with the same id count as one item, so DiffUtil can report a move or a
                // change instead of a removal plus an insertion.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: PoiIcon, newItem: PoiIcon): Boolean {
                // Relies on PoiIcon's own equals. When it returns false, the row is rebound
                // through onBindViewHolder.
                return oldItem == newItem
            }

        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while passing parent
     * still gives the inflated view its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_poi_icon_select, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, onSelectListener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: PoiIcon, onSelectListener: (PoiIcon) -> Unit) {
            // Glide.with(itemView) ties the request to the view's lifecycle. Loading into the same
            // ImageView replaces any earlier request, so a recycled row does not show the old
            // icon.
            Glide.with(itemView).load(item.url).into(itemView.findViewById<ImageView>(R.id.ivIcon))

            itemView.apply {
                // The selected case sets a background; an unselected item clears the one a
                // recycled row may still show.
                if (item.shouldBeSelected)
                    findViewById<FrameLayout>(R.id.flIconContainer)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.primaryGradient))
                else findViewById<FrameLayout>(R.id.flIconContainer).background = null

                // The listener is set again on every bind, so a recycled row reports the icon it
                // now shows and not an earlier one.
                setOnClickListener {
                    onSelectListener(item)
                }
            }
        }
    }
}
