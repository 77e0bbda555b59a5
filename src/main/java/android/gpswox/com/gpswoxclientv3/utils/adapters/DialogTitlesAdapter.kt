/*
 * Shows plain strings, one TextView row each, inflated from item_dialog_title. New lists go in
 * through submitList. The diff treats two rows as the same item exactly when their strings are
 * equal, so a repeated title is matched by its text, not by its place.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** Read-only list of titles. */
class DialogTitlesAdapter : ListAdapter<String, DialogTitlesAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem

            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }
    }

    /**
     * The layout's root view must itself be a TextView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_dialog_title, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.title.text = getItem(position)
    }

    class ViewHolder(val title: TextView) : RecyclerView.ViewHolder(title)
}
