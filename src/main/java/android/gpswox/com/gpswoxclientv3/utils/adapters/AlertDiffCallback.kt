/*
 * Tells a list of cached alerts which rows are the same and which changed.
 */
package android.gpswox.com.gpswoxclientv3.utils.adapters

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.alerts_new.alertlist.model.cache.AlertCacheEntity
import androidx.recyclerview.widget.DiffUtil

/**
 * Built for AlertCacheEntity lists that are updated by submitting whole new lists.
 */
class AlertDiffCallback : DiffUtil.ItemCallback<AlertCacheEntity>() {
    /**
     * Alerts are the same row when their ids match.
     */
    override fun areItemsTheSame(oldItem: AlertCacheEntity, newItem: AlertCacheEntity) = oldItem.id == newItem.id

    /**
     * Rows are rebound when AlertCacheEntity.equals reports a difference.
     */
    override fun areContentsTheSame(oldItem: AlertCacheEntity, newItem: AlertCacheEntity) = oldItem == newItem
}
