/*
 * Lists the user's points of interest, each with an icon, a name, a description and an active
 * toggle. A row tap goes to onPoiClickListener. A tap on the radio button flips the item's active
 * string in place, updates the button and then calls onActiveClick with that same changed object.
 * The adapter never resubmits its list after the flip. Content equality looks only at updatedAt,
 * so a change in name, description or active that keeps the same updatedAt does not rebind the
 * row.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.poi.userPois.MapIcon
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class PoisAdapter(
    private val onPoiClickListener: (MapIcon) -> Unit,
    private val onActiveClick: (MapIcon) -> Unit,
) : ListAdapter<MapIcon, PoisAdapter.ViewHolder>(
    DIFF_CALBACK
) {

    companion object {
        private val DIFF_CALBACK = object : DiffUtil.ItemCallback<MapIcon>() {
            override fun areItemsTheSame(oldItem: MapIcon, newItem: MapIcon): Boolean {
                // Identity is the id, so an item whose id changes is treated as removed and
                // re-added.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: MapIcon, newItem: MapIcon): Boolean {
                // Only updatedAt is compared. Two versions with equal updatedAt are never rebound,
                // even if other fields differ.
                return oldItem.updatedAt == newItem.updatedAt
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val container = inflater.inflate(
            R.layout.item_poi_rv, parent, false
        )
        return ViewHolder(container)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, onPoiClickListener, onActiveClick)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
            item: MapIcon,
            onPoiClickListener: (MapIcon) -> Unit,
            onActiveClick: (MapIcon) -> Unit,
        ) {
            Glide.with(itemView).load(item.mapIcon.url).into(itemView.findViewById<ImageView>(R.id.ivPoiIcon))

            itemView.findViewById<TextView>(R.id.tvPoiName).text = item.name
            itemView.findViewById<TextView>(R.id.tvPoiDescription).text = item.description
            // active is a string, and only the exact value "1" shows as checked. Any other value,
            // including null, shows unchecked.
            itemView.findViewById<RadioButton>(R.id.rbActive).isChecked = item.active == "1"

            itemView.setOnClickListener {
                onPoiClickListener(item)
            }

            itemView.findViewById<RadioButton>(R.id.rbActive).setOnClickListener {
                // "1" becomes "0", and any other value becomes "1". For example, "0" gives "1",
                // and null also gives "1".
                item.active = if (item.active == "1") "0" else "1"
                // A RadioButton's own click can only check it, never uncheck it. Setting isChecked
                // from the flipped value lets a tap turn it off.
                itemView.findViewById<RadioButton>(R.id.rbActive).isChecked = item.active == "1"
                // The callback gets the adapter's own item after the change, so the list held by
                // ListAdapter already carries the new value.
                onActiveClick(item)
            }
        }
    }
}
