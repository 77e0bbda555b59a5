/*
 * Renders a mixed list of titles, subtitles and buttons in one RecyclerView and reports button
 * taps to the caller. getItemViewType maps each item's runtime class to a type code,
 * onCreateViewHolder inflates the matching layout for that code, and onBindViewHolder casts the
 * item to the class its holder expects. The three methods must agree, since a holder receives
 * whichever item sits at its position.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter

import android.gpswox.com.gpswoxclientv3.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * dataList may hold only AdapterTitle, AdapterSubtitle and AdapterButton objects; a null or any
 * other value makes getItemViewType throw IllegalArgumentException.
 */
class ToolsAdapter(
    val dataList: List<Any?>,
    val listener: (AdapterButton) -> Unit
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    companion object {
        private const val TYPE_SUBTITLE = 1
        private const val TYPE_BUTTON = 2
        private const val TYPE_TITLE = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            TYPE_TITLE -> {
                TitleViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_title, parent, false)
                )
            }
            TYPE_SUBTITLE -> {
                SubtitleViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_subtitle, parent, false)
                )
            }
            TYPE_BUTTON -> {
                ButtonViewHolder(
                    LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_button, parent, false)
                )
            }
            else -> throw IllegalArgumentException("Invalid data type")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val item = dataList[position]
        // The holder was created for the type code of this same position, so while dataList is
        // unchanged the cast matches it, e.g. a ButtonViewHolder receives an AdapterButton.
        when (holder) {
            is TitleViewHolder -> {
                holder.bind(item as AdapterTitle)
            }
            is SubtitleViewHolder -> {
                holder.bind(item as AdapterSubtitle)
            }
            is ButtonViewHolder -> {
                holder.bind(item as AdapterButton)
            }
            else -> throw IllegalArgumentException("Invalid Holder type at: $position")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when(dataList[position]) {
            is AdapterTitle -> TYPE_TITLE
            is AdapterSubtitle -> TYPE_SUBTITLE
            is AdapterButton -> TYPE_BUTTON
            else -> throw IllegalArgumentException("Invalid data type at: $position")
        }
    }

    /**
     * Counts every entry, so each one must be of a supported type.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class TitleViewHolder(itemView: View) : BaseViewHolder<AdapterTitle>(itemView) {
        override fun bind(item: AdapterTitle) {
            itemView.findViewById<TextView>(R.id.tvToolsTitle).text = item.title
        }
    }

    inner class SubtitleViewHolder(itemView: View) : BaseViewHolder<AdapterSubtitle>(itemView) {
        override fun bind(item: AdapterSubtitle) {
            itemView.findViewById<TextView>(R.id.tvToolsSubtitle).text = item.subtitle
        }
    }

    inner class ButtonViewHolder(itemView: View) : BaseViewHolder<AdapterButton>(itemView) {
        override fun bind(item: AdapterButton) {
            itemView.findViewById<TextView>(R.id.tvButtonName).text = item.buttonText
            // Set anew on each bind so a recycled row reports the item it now shows.
            itemView.setOnClickListener {
                listener.invoke(item)
            }
        }
    }

}
