/*
 * Row models for the tools list (a title, a subtitle or a button), plus a view holder base whose
 * bind receives one model of its type.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters.tools_adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}

class AdapterTitle(val title: String)

class AdapterSubtitle(val subtitle: String)

/** [activityToOpen] is one of ToolsActivity's ACTIVITY_ codes. */
class AdapterButton(val buttonText: String, val activityToOpen: Int)
