/*
 * Shows a list of Notification rows, each a checkbox with an optional text field, and reports user
 * edits through Interaction. Callers pass lists to submitList, and AsyncListDiffer diffs them
 * against the current list using DIFF_CALLBACK and sends the resulting row updates to this
 * adapter. getItemCount and onBindViewHolder therefore both read differ.currentList. Rows send
 * item.position, not the adapter position, and the adapter never changes the list itself, so the
 * caller must submit a new list for a change to appear.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertdetail

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.alerts.alerts_new.Notification
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class NotificationTypeAdapter(private val interaction: Interaction? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are matched by position and then compared with ==. For example, if an old item has
     * position 1 and is inactive and the new item has position 1 and is active, the two count as
     * the same row with changed contents, so only that row is rebound.
     */
    val DIFF_CALLBACK: DiffUtil.ItemCallback<Notification> =
        object : DiffUtil.ItemCallback<Notification>() {

            override fun areItemsTheSame(oldItem: Notification, newItem: Notification): Boolean {
                Log.i("fsdfsssssf", "goooo")
                if (oldItem.position == newItem.position) Log.i("fsdff", "same 1") else Log.i("fsdff", "not same 1")
                return oldItem.position == newItem.position
            }

            override fun areContentsTheSame(oldItem: Notification, newItem: Notification): Boolean {
                Log.i("fsdfsssssf", "goooo2")
                if (oldItem.active == newItem.active) Log.i("fsdff", "same 2") else Log.i("fsdff", "not same 2")
                return oldItem == newItem
            }

        }

    /**
     * This must stay below DIFF_CALLBACK, because properties initialise in declaration order and
     * moving it up would hand the differ a null callback.
     */
    private val differ =
        AsyncListDiffer(this, DIFF_CALLBACK)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return NotificationViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.alert_item_notification, parent, false),
            interaction
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is NotificationViewHolder -> {
                holder.bind(differ.currentList.get(position))
            }
        }
    }

    override fun getItemCount(): Int {
        Log.i("safasf", differ.currentList.size.toString())
        return differ.currentList.size
    }

    /**
     * AsyncListDiffer ignores the same list instance submitted again, so changing the current list
     * in place and resubmitting it updates nothing.
     */
    fun submitList(list: List<Notification>){
        Log.i("fdsfdsfsf", "submitList")
        differ.submitList(list)
    }


    class NotificationViewHolder
    constructor(
        itemView: View,
        private val interaction: Interaction?
    ): RecyclerView.ViewHolder(itemView){
        // Row views are reused for other items, so every piece of view state is set again on each
        // bind.
        fun bind(item: Notification) = with(itemView) {
            itemView.findViewById<CheckBox>(R.id.cbActive).isChecked = item.active
            itemView.findViewById<CheckBox>(R.id.cbActive).text = item.title
            // By the time the listener runs, the click has already toggled the box, so isChecked
            // holds the new state sent with item.position.
            itemView.findViewById<CheckBox>(R.id.cbActive).setOnClickListener { cb ->
                if ((cb as CheckBox).isChecked) {
                    interaction?.onCheckBoxClicked(item.position, true)
                } else {
                    interaction?.onCheckBoxClicked(item.position, false)
                }
            }

            // The value field is only shown for active notifications that take an input
            val etValue = itemView.findViewById<EditText>(R.id.etValue)
            // A row is rebound to other items: drop the watcher of its last item before showing this one's input.
            (etValue.tag as? TextWatcher)?.let { etValue.removeTextChangedListener(it) }
            // The field is hidden first so that a recycled row from an active item does not keep
            // it visible.
            etValue.visibility = View.GONE
            if (item.active && item.input != null) {
                etValue.visibility = View.VISIBLE
                etValue.hint = item.description
                // The text is set before the new watcher is attached, so filling the field here
                // does not call onInputChanged.
                etValue.setText(item.input)
                // The watcher is kept in the tag so that the next bind of this row can find and
                // remove it; otherwise it would go on reporting edits for the previous item's
                // position.
                etValue.tag = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        if (s != null) {
                            // Each change sends the field's whole current text, not just the
                            // edited part.
                            interaction?.onInputChanged(item.position, s)
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                }.also { etValue.addTextChangedListener(it) }
                Log.i("fdsfdsfsf", "YRA ACTIVE: ${item.title} ${item.input}")
            }
            else {
                Log.i("fdsfdsfsf", "NERA ACTIVE: ${item.title} ${item.input}")
            }
        }
    }

    interface Interaction{
        /**
         * bind passes the notification's list position as the first argument.
         */
        fun onCheckBoxClicked(position: Int, newStatus: Boolean)
        /**
         * Called on every text change of a visible value field, with the same position value that
         * onCheckBoxClicked receives.
         */
        fun onInputChanged(position: Int, text: CharSequence)
    }
}
