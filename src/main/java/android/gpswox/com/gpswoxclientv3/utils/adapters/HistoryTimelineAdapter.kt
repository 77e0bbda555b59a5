/*
 * Shows history timeline entries, one row per Item, with the device name, the display time and a
 * status title and image. The status is resolved by matching item.status against the ids in
 * itemClass to get the title, and against the ids in images to get the picture. Both are cleared
 * when nothing matches. Tapping a row passes its Item to the listener given to the constructor.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.history.Item
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_history_route.view.*

class HistoryTimelineAdapter(
    val listener:(item:Item) ->Unit
) : ListAdapter<Item, HistoryTimelineAdapter.ViewHolder>(DIFF_UTILL) {

    companion object {
        val DIFF_UTILL = object : DiffUtil.ItemCallback<Item>() {
            // Rows count as the same whenever topSpeed matches, and unchanged only when every
            // field matches.
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem.topSpeed == newItem.topSpeed
            }

            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem == newItem
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_history_route, parent, false)
        )

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item,listener)

    }



    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(item: Item, listener: (item: Item) -> Unit) {

            // The click listener is replaced on every bind, so a recycled row always reports the
            // item it currently shows.
            itemView.setOnClickListener {
                listener.invoke(item)
            }

            itemView.tvTimelineDeviceName.text = item.device.name
            itemView.tvTimelineDeviceTime.text = item.show

            // Status text and image are set only when an entry's id equals item.status, else
            // cleared. capitalize upper-cases only the first character.
            item.itemClass.find { it.id == item.status }?.let {
                itemView.tvTimelineStatus.text = it.title.capitalize()
            } ?: run { itemView.tvTimelineStatus.text = "" }
            item.images.find { image -> image.id == item.status}?.let {
                // When no image matches, Glide's clear cancels any pending load and empties the
                // view, so a recycled row does not keep the previous entry's icon.
                Glide.with(itemView).load(it.value).into(itemView.ivTimelineStatusImage)
            } ?: Glide.with(itemView).clear(itemView.ivTimelineStatusImage)


        }


    }


}
