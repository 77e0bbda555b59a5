/*
 * Binds cached alerts to data-bound rows, giving the layout the AlertsListViewModel and the
 * AlertCacheEntity as binding variables, while the ViewHolder adds the click handling. Toggling
 * active goes straight to viewModel.changeAlertStatus. Deleting goes to the callback given to the
 * constructor, and editing navigates to the detail screen with the alert's id. AlertDiffCallback
 * decides which rows change when a new list is submitted.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.databinding.ItemAlertBinding
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.AlertListFragmentDirections
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.AlertsListViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.navigation.Navigation
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class AlertsAdapterNew(
    private val viewModel: AlertsListViewModel,
    private val onDeleteAlertItem: (AlertCacheEntity) -> Unit
): ListAdapter<AlertCacheEntity, AlertsAdapterNew.ViewHolder>(AlertDiffCallback()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item=getItem(position)
        holder.bind(viewModel,item,onDeleteAlertItem)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }
    /**
     * The constructor is private, so holders are made only through from, which inflates the
     * binding against the parent without attaching it.
     */
    class ViewHolder private constructor(val binding: ItemAlertBinding)
        : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            viewModel: AlertsListViewModel,
            alert: AlertCacheEntity,
            onDeleteAlertItem: (AlertCacheEntity) -> Unit
        ){
            binding.viewmodel = viewModel
            binding.alert=alert
            // Only 0 and 1 set the button; any other value leaves it as the previous bind left it.
            when(alert.active){
                0->{binding.rbActive.isChecked=false}
                1->{binding.rbActive.isChecked=true}
            }
            binding.rbActive.setOnClickListener {
                // The entity is flipped in place before it reaches the view model, so
                // changeAlertStatus receives the new state; for example, an active alert arrives
                // with active set to 0.
                if(alert.active==0){
                    alert.active=1
                }else if(alert.active==1){
                    alert.active=0
                }
                // A click cannot uncheck a RadioButton, so the new state is shown here.
                binding.rbActive.isChecked = alert.active == 1
                viewModel.changeAlertStatus(alert)
            }
            binding.fabDelete.setOnClickListener {
                onDeleteAlertItem.invoke(alert)
            }

            binding.fabEdit.setOnClickListener {
                // The NavController is looked up from the tapped view, so the row must sit inside
                // a navigation host for this to find one.
                Navigation.findNavController(it).navigate(
                    AlertListFragmentDirections.actionAlertListFragmentToAlertDetailFragment(alert.id))
            }
            // Applies the viewmodel and alert variables now instead of on the next frame, so a
            // recycled row does not briefly show the previous alert.
            binding.executePendingBindings()
        }
        companion object {
            fun from(parent: ViewGroup): ViewHolder{
                val layoutInflater =
                    LayoutInflater.from(parent.context)
                val binding = ItemAlertBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }
    }
}
