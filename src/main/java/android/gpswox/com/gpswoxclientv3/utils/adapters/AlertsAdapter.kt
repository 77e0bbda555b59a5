/*
 * Shows alerts as RecyclerView rows and passes each row's edit, delete and active-toggle taps to
 * the three callbacks given to the constructor. New lists arrive through submitList, and DIFF
 * decides which rows move or are rebound. Each bind sets the texts and the toggle from the Alert
 * and replaces the click listeners. A recycled row therefore always calls back with the item it
 * now shows.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.alerts.Alert
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AlertsAdapter(
    private val onEditClick:(Alert)-> Unit,
    private val onDeleteClick:(Alert)-> Unit,
    private val onActiveClick:(Alert)-> Unit,
):ListAdapter<Alert,AlertsAdapter.ViewHolder>(DIFF) {

    companion object{
        /**
         * Rows are matched by id. Contents count as the same while the name is equal, so an alert
         * that changes only in active or updatedAt keeps its bound row without a rebind.
         */
        private val DIFF= object : DiffUtil.ItemCallback<Alert>(){
            override fun areItemsTheSame(oldItem: Alert, newItem: Alert): Boolean {
                return oldItem.id==newItem.id
            }
            override fun areContentsTheSame(oldItem: Alert, newItem: Alert): Boolean {
                return oldItem.name==newItem.name
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(parent.context).inflate(R.layout.item_alert,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item=getItem(position)
        holder.bindData(item,onEditClick,onDeleteClick,onActiveClick)
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindData(
            item:Alert,
            onEditClick:(Alert)-> Unit,
            onDeleteClick:(Alert)-> Unit,
            onActiveClick:(Alert)-> Unit,
            ){

            itemView.findViewById<TextView>(R.id.tvAlertName).text=item.name
            itemView.findViewById<TextView>(R.id.tvAlertDate).text=item.updatedAt
            // A value of 1 means active, and any other value shows the button unchecked.
            itemView.findViewById<RadioButton>(R.id.rbActive).isChecked=item.active==1
            itemView.findViewById<RadioButton>(R.id.rbActive).setOnClickListener {
                // The Alert is changed in place before the callback sees it, so onActiveClick
                // receives the toggled state; for example, 1 becomes 0.
                item.active=if(item.active==1){
                    0
                }else{
                    1
                }
                // This is set again after the flip so the shown state matches the item, because a
                // tap on a RadioButton can only check it.
                itemView.findViewById<RadioButton>(R.id.rbActive).isChecked=item.active==1
                onActiveClick.invoke(item)
            }
            itemView.findViewById<FloatingActionButton>(R.id.fabEdit).setOnClickListener {
                onEditClick.invoke(item)
            }
            itemView.findViewById<FloatingActionButton>(R.id.fabDelete).setOnClickListener {
                onDeleteClick.invoke(item)
            }
        }
    }



}
