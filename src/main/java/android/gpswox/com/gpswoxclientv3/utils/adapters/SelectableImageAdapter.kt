/*
 * Shows a fixed list of images with a name, allowing a single selection. The selection lives in
 * the items' own isSelected fields, which the adapter changes in place. A tap first calls the
 * listener. It then clears the previously selected item, marks the tapped one and redraws every
 * row. The list is never replaced, so the caller sees the same objects with their flags updated.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.SelectableTypeImage
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class SelectableImageAdapter(
    private val selectsList: List<SelectableTypeImage>,
    val listener: (SelectableTypeImage) -> Unit,
) : RecyclerView.Adapter<SelectableImageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_selectable_image, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        // The count comes straight from the constructor list, and the adapter itself never adds or
        // removes items.
        return selectsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val image = selectsList[position]
        holder.bind(image)
        // The handler captures the image and position from this bind. A row that is rebound later
        // gets a fresh handler.
        holder.llRoot.setOnClickListener {
            // The listener runs before the flags change, so during the callback the old item is
            // still marked selected.
            listener(image)
            // Only the first flagged item is cleared. If several start out selected, the rest stay
            // flagged. Tapping the selected item clears it and then sets it again, so it stays
            // selected.
            selectsList.firstOrNull { it.isSelected }?.isSelected = false
            selectsList[position].isSelected = true
            // Both the old and the new row need redrawing. Because their positions are not
            // tracked, every row is rebound.
            notifyDataSetChanged()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These views are looked up once, when the holder is created. llRoot is the click target
         * used in onBindViewHolder.
         */
        val llRoot: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llRoot)
        val llChildContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.llChildContainer)
        val ivImage: ImageView = itemView.findViewById<ImageView>(R.id.ivImage)
        val tvImageName: TextView = itemView.findViewById<TextView>(R.id.tvImageName)
        fun bind(item: SelectableTypeImage) {
            itemView.apply {
                findViewById<TextView>(R.id.tvImageName).text = item.name
                findViewById<ImageView>(R.id.ivImage).setImageResource(item.imageId)

                // Both branches set the background and the alpha. A recycled row therefore never
                // keeps the blue border or full opacity of a row that was selected earlier.
                // Unselected rows are dimmed to 0.6.
                if (item.isSelected) {
                    findViewById<LinearLayout>(R.id.llChildContainer).background =
                        ContextCompat.getDrawable(context, R.drawable.ll_border_blue)
                    findViewById<LinearLayout>(R.id.llChildContainer).alpha = 1.0f
                } else {
                    findViewById<LinearLayout>(R.id.llChildContainer).setBackgroundColor(Color.TRANSPARENT)
                    findViewById<LinearLayout>(R.id.llChildContainer).alpha = 0.6f
                }

            }
        }
    }


}
