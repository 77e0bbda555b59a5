/*
 * Renders a menu of navigation buttons and forwards a tap as the button's numeric action type, not
 * as the button itself. bindData sets the title, then picks an icon from a fixed mapping of action
 * types 1 to 6. The diff callback treats the action type as the item's identity and the title as
 * its content.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.NavigationButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class NavButtonsAdapter(
    private val listener: (Int) -> Unit
) :
    ListAdapter<NavigationButton, NavButtonsAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_navigation_button, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, listener)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
            navButton: NavigationButton,
            listener: (Int) -> Unit
        ) {
            itemView.findViewById<TextView>(R.id.tvMenuItemTitle)
                .setText(navButton.buttonTitle)

            // Action types map to drawables as 1 ic_new_object, 2 ic_history, 3 ic_tools, 4
            // ic_setup, 5 ic_support and 6 ic_sign_out. Any other value leaves ivMenuIcon as the
            // layout or an earlier binding set it.
            when (navButton.buttonActionType) {
                1 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_new_object)
                2 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_history)
                3 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_tools)
                4 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_setup)
                5 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_support)
                6 -> itemView.findViewById<ImageView>(R.id.ivMenuIcon)
                    .setImageResource(R.drawable.ic_sign_out)
                else -> {
                    //no action required
                }
            }

            // The listener receives buttonActionType, so the caller dispatches on the same numbers
            // used to choose the icons.
            itemView.setOnClickListener {
                listener(navButton.buttonActionType)
            }
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<NavigationButton> =
            object : DiffUtil.ItemCallback<NavigationButton>() {
                override fun areItemsTheSame(
                    oldItem: NavigationButton,
                    newItem: NavigationButton
                ): Boolean {
                    return oldItem.buttonActionType == newItem.buttonActionType
                }

                override fun areContentsTheSame(
                    oldItem: NavigationButton,
                    newItem: NavigationButton
                ): Boolean {
                    // A title change for the same action type rebinds the row, while the icon
                    // cannot differ on its own because it is derived from the action type.
                    return oldItem.buttonTitle == newItem.buttonTitle
                }
            }
    }

}
