/*
 * Lists history log entries, one row per entry showing its time and speed. When a row is tapped,
 * the listener is called with that entry. onBindViewHolder fills each row on demand through
 * bindData.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.history.historyMessages.Data
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.alexandroid.shpref.ShPref

class DataLogAdapter(
    private val listener:(Data) -> Unit
): ListAdapter<Data,DataLogAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object{
        /**
         * Time serves as both identity and content, so entries with equal times count as one
         * unchanged row, and a different speed alone does not rebind it.
         */
        val DIFF_CALLBACK= object : DiffUtil.ItemCallback<Data>(){
            override fun areItemsTheSame(oldItem: Data, newItem: Data): Boolean {
                return oldItem.time==newItem.time
            }
            override fun areContentsTheSame(oldItem: Data, newItem: Data): Boolean {
                return oldItem.time==newItem.time
            }
        }
    }


    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun bindData(data: Data,listener:(Data)-> Unit){
            itemView.setOnClickListener {
                listener.invoke(data)
            }
            // The unit is read on every bind, so a changed unit appears on rows as they are
            // rebound. With no saved value it falls back to kph; for example, speed 40 shows as
            // the speed label followed by 40 kph.
            val speedUnit=ShPref.getString("speed_unit_selected","kph")
            itemView.findViewById<TextView>(R.id.tvTime).text="${itemView.context.getString(R.string.time)} ${data.time}"
            itemView.findViewById<TextView>(R.id.tvValue).text="${itemView.context.getString(R.string.speed)} ${data.speed} $speedUnit"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(parent.context).inflate(R.layout.item_data_log,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item=getItem(position)
        holder.bindData(item,listener)
    }
}
