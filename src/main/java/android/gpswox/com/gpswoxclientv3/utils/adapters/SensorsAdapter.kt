/*
 * Shows a list of Sensor items in a RecyclerView, one inflated item_sensor row per sensor with its
 * name, value and an icon chosen from its type. ListAdapter diffs each submitted list through
 * DIFF_CALLBACK. onCreateViewHolder inflates the rows, and onBindViewHolder hands the sensor at a
 * position to ViewHolder.bindData.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.models.devices.Sensor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_sensor.view.*

class SensorsAdapter : ListAdapter<Sensor, SensorsAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Two sensors count as the same row when their ids match, and the row is rebound only when
         * value differs. So if a sensor keeps its id and value but changes its name or type, the
         * old text and icon stay on screen.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Sensor>() {
            override fun areItemsTheSame(oldItem: Sensor, newItem: Sensor): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Sensor, newItem: Sensor): Boolean {
                return oldItem.value == newItem.value
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the inflated row to parent itself.
        return ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_sensor, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sensor = getItem(position)

        holder.bindData(sensor)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindData(sensor: Sensor){
            itemView.tvSensorName.text = sensor.name
            itemView.tvSensorValue.text = sensor.value

            // Each listed type string sets its own icon and returns early. Note that "acc" uses
            // ic_ignition while "ignition" uses ic_key. Any other type, for example "temperature",
            // falls to the generic ic_sensor icon.
            when(sensor.type){
                "satellites" -> {
                    itemView.ivSensorImage.setImageResource(R.drawable.ic_satellite)
                    return
                }
                "ignition" -> {
                    itemView.ivSensorImage.setImageResource(R.drawable.ic_key)
                    return
                }
                "battery" -> {
                    itemView.ivSensorImage.setImageResource(R.drawable.ic_battery)
                    return
                }
                "acc" -> {
                    itemView.ivSensorImage.setImageResource(R.drawable.ic_ignition)
                    return
                }
                "gsm" -> {
                    itemView.ivSensorImage.setImageResource(R.drawable.ic_mobile_signal)
                    return
                }
                "door" -> {
                    itemView.ivSensorImage.setImageResource(R.drawable.ic_car_doors)
                    return
                }
                "speed" -> {
                    itemView.ivSensorImage.setImageResource(R.drawable.ic_speedometer)
                    return
                }
                else -> itemView.ivSensorImage.setImageResource(R.drawable.ic_sensor)
            }
        }
    }
}
