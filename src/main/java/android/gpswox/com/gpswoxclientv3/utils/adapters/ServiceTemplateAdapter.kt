/*
 * Shows service checklist templates as RecyclerView rows with a name and a readable type label.
 * Lists arrive through ListAdapter, whose DIFF callback decides which rows move, appear or redraw.
 * Each row's edit and delete buttons call the two constructor lambdas with that row's own item, so
 * the adapter keeps no selection state.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.services.checklist.TemplateData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ServiceTemplateAdapter(
    private val onEditClick: (TemplateData) -> Unit,
    private val onDeleteClick: (TemplateData) -> Unit
) :
    ListAdapter<TemplateData, ServiceTemplateAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<TemplateData>() {
            override fun areItemsTheSame(oldItem: TemplateData, newItem: TemplateData): Boolean {
                return oldItem.id == newItem.id
            }

            // A row counts as unchanged when its checklist entry count, name and type all match.
            // Entries rewritten without changing their count therefore do not rebind the row,
            // which shows only name and type.
            override fun areContentsTheSame(oldItem: TemplateData, newItem: TemplateData): Boolean {
                return oldItem.templateData.size == newItem.templateData.size &&
                        oldItem.name == newItem.name &&
                        oldItem.type == newItem.type
            }
        }
    }

    /**
     * Every template uses the same item_service_template_edit layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_service_template_edit, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, onEditClick, onDeleteClick)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(item: TemplateData, onEditClick: (TemplateData) -> Unit,
                     onDeleteClick: (TemplateData) -> Unit) {
            itemView.findViewById<TextView>(R.id.tvTemplateName).text = item.name
            // getCorrectItemType can return null, and then the row reads Unknown type rather than
            // keeping text from a recycled row.
            itemView.findViewById<TextView>(R.id.tvTemplateType).text = item.type.getCorrectItemType() ?: "Unknown type"

            // Listeners are set again on every bind, so each one captures the item now at this
            // position. A recycled view never reports the item it showed before.
            itemView.findViewById<FloatingActionButton>(R.id.fabEdit).setOnClickListener {
                onEditClick.invoke(item)
            }

            itemView.findViewById<FloatingActionButton>(R.id.fabDelete).setOnClickListener {
                onDeleteClick.invoke(item)
            }
        }
    }
}
