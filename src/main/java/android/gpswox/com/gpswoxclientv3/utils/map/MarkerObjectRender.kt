/*
 * A cluster renderer for Device items. Before a lone item's marker is drawn it swaps in the
 * device's own icon, and once the marker exists it stores the device on it, so code holding only
 * the Marker can get the Device back.
 */
package android.gpswox.com.gpswoxclientv3.utils.map

import android.content.Context
import android.gpswox.com.gpswoxclientv3.models.devices.Device
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/** Draws each device with its own marker image; the marker carries the device as its tag. */
class MarkerObjectRender(context: Context?, map: GoogleMap, clusterManager: ClusterManager<Device>) :
    DefaultClusterRenderer<Device>(context, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: Device, markerOptions: MarkerOptions) {
        // super runs first so the device's icon overrides the default one; with no icon, the
        // default stays.
        super.onBeforeClusterItemRendered(item, markerOptions)
        item.iconBitmapDescriptor?.let { markerOptions.icon(it) }
    }

    override fun onClusterItemRendered(clusterItem: Device, marker: Marker) {
        marker.tag = clusterItem
    }
}
