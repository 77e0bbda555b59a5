/*
 * Shows geofences in a RecyclerView list, one row per Geofence with its name, update time and an
 * active radio button. Rows are matched by id and redrawn only when the name, coordinates or
 * polygon colour change, so a change to active alone does not cause a rebind through the diff.
 * Tapping a row passes its geofence to onClick. Tapping the radio button flips the item's active
 * flag in place between 1 and 0, updates the button, then passes the changed geofence to
 * onActiveClick.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.geofences.Geofence
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_geofence.view.*

class GeofencesAdapter(
    private val onClick: (geofence: Geofence) -> Unit,
    private val onActiveClick: (geofence: Geofence) -> Unit
) :
    ListAdapter<Geofence, GeofencesAdapter.ViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Geofence>() {
            override fun areItemsTheSame(oldItem: Geofence, newItem: Geofence): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Geofence, newItem: Geofence): Boolean {
                return oldItem.name == newItem.name &&
                        oldItem.coordinates == newItem.coordinates &&
                        oldItem.polygonColor == newItem.polygonColor
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_geofence, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, onClick, onActiveClick)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
            geofence: Geofence,
            onClick: (geofence: Geofence) -> Unit,
            onActiveClick: (geofence: Geofence) -> Unit
        ) {
            itemView.tvGeofenceName.text = geofence.name
            itemView.tvGeofenceCrationDate.text = geofence.updatedAt
            // Only the value 1 counts as active, so any other number shows the button unchecked.
            itemView.rbActive.isChecked = geofence.active == 1
            itemView.setOnClickListener {
                onClick.invoke(geofence)
            }

            itemView.rbActive.setOnClickListener {
                // 1 becomes 0 and any other value becomes 1. A RadioButton cannot be unchecked by
                // tapping it, so isChecked is set again from the new value.
                geofence.active = if (geofence.active == 1) 0 else 1
                itemView.rbActive.isChecked = geofence.active == 1
                // The callback receives the same object that was just changed, so the list item
                // itself already holds the new state.
                onActiveClick.invoke(geofence)
            }
        }
    }


}
