/*
 * Lists notification events, with each row showing a description text, the event's time string and
 * an icon, and passes a tapped Event to the listener. The row text and icon both come from
 * NotificationHelper, so their wording and drawable are decided there, and the adapter only places
 * them.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.content.Context
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.notifications.Event
import android.gpswox.com.gpswoxclientv3.utils.helpers.NotificationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class NotificationsAdapter(
    private val listener: (Event) -> Unit
) :
    ListAdapter<Event, NotificationsAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, listener)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindData(
            event: Event,
            listener: (Event) -> Unit
        ) {
            itemView.setOnClickListener {
                listener(event)
            }

            // The title slot is filled with the notification description from NotificationHelper,
            // the same text the map info window uses as its description.
            itemView.findViewById<TextView>(R.id.tvNotificationTitle).text = getCorrectEventName(itemView.context, event)
            itemView.findViewById<TextView>(R.id.tvNotificationDate).text = getCorrectEventTime(event)
            itemView.findViewById<ImageView>(R.id.ivNotifIcon).setImageResource(NotificationHelper.getRightDrawable(event))
        }

        private fun getCorrectEventName(context: Context, event: Event): CharSequence {
            return NotificationHelper.getNotificationDescription(context, event)
        }

        private fun getCorrectEventTime(event: Event): String {
            // The time is shown exactly as the event holds it, with no parsing or formatting.
            return event.time
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Event> =
            object : DiffUtil.ItemCallback<Event>() {
                override fun areItemsTheSame(
                    oldItem: Event,
                    newItem: Event
                ): Boolean {
                    return oldItem.id == newItem.id
                }

                override fun areContentsTheSame(
                    oldItem: Event,
                    newItem: Event
                ): Boolean {
                    // Contents are compared by id as well, so an event whose id was already shown
                    // counts as unchanged, and its row is not rebound when other fields differ.
                    return oldItem.id == newItem.id
                }
            }
    }

}
