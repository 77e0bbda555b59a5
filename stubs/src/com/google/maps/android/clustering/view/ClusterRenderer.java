// Stand-in for android-maps-utils clustering (its map needs Google Play services; cannot run here): draws clusters on the map.
package com.google.maps.android.clustering.view;

import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import java.util.Set;

/**
 * The library's interface also declares onAdd, which this one lacks.
 */
public interface ClusterRenderer<T extends ClusterItem> {
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

    /** Takes this renderer's markers off the map. */
    void onRemove();

    /** Dispatches a tap on one of this renderer's markers (the library does this through its MarkerManager). */
    boolean onMarkerClick(Marker marker);
}
