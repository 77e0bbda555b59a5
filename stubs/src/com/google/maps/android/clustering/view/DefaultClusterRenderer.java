// Stand-in for android-maps-utils clustering (its map needs Google Play services; cannot run here): one marker per cluster or per item.
package com.google.maps.android.clustering.view;

import android.content.Context;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    private static final int MIN_CLUSTER_SIZE = 4;
    private final GoogleMap map;
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private ClusterManager.OnClusterClickListener<T> clusterClickListener;
    private ClusterManager.OnClusterItemClickListener<T> clusterItemClickListener;

    /**
     * Context and manager are ignored here, while the library uses them for the cluster icons and
     * the manager's marker collections.
     */
    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) { this.map = map; }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Each update removes every marker and adds new ones at once, whereas the library reuses
        // markers still in place and animates the rest between positions.
        onRemove();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                clusterMarkers.put(map.addMarker(options), cluster);
                continue;
            }
            for (T item : cluster.getItems()) {
                MarkerOptions options = new MarkerOptions().position(item.getPosition());
                onBeforeClusterItemRendered(item, options);
                Marker marker = map.addMarker(options);
                itemMarkers.put(marker, item);
                onClusterItemRendered(item, marker);
            }
        }
    }

    @Override
    public void onRemove() {
        for (Marker m : itemMarkers.keySet()) m.remove();
        for (Marker m : clusterMarkers.keySet()) m.remove();
        itemMarkers.clear();
        clusterMarkers.clear();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = itemMarkers.get(marker);
        if (item != null) return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
        Cluster<T> cluster = clusterMarkers.get(marker);
        return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) { clusterClickListener = listener; }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) { clusterItemClickListener = listener; }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) { return cluster.getSize() >= MIN_CLUSTER_SIZE; }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        markerOptions.title(item.getTitle()).snippet(item.getSnippet());
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {}

    /** The library draws the item count in a bubble; here the count is the marker's title. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        markerOptions.title(String.valueOf(cluster.getSize()));
    }
}
