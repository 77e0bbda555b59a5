// Stand-in for android-maps-utils clustering (its map needs Google Play services; cannot run here): groups items and hands the groups to its renderer.
package com.google.maps.android.clustering;

import android.content.Context;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {
    /** Items closer than this many pixels (each axis) to a group's first item join that group, as in the library's default algorithm. */
    private static final double MAX_DISTANCE_PX = 100;
    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private float clusteredZoom = -1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public ClusterRenderer<T> getRenderer() { return renderer; }

    /** Takes the old renderer's markers off the map and draws the items with the new one. */
    public void setRenderer(ClusterRenderer<T> renderer) {
        // Old listeners stay set on the replaced renderer and no onAdd call is made on the new
        // one, unlike the library.
        this.renderer.onRemove();
        this.renderer = renderer;
        renderer.setOnClusterClickListener(clusterClickListener);
        renderer.setOnClusterItemClickListener(clusterItemClickListener);
        cluster();
    }

    public void clearItems() { items.clear(); }

    public void addItems(Collection<T> items) { this.items.addAll(items); }

    /** Groups the items at the current zoom, greedily in item order, and redraws them at once. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        // This uses the fractional zoom, while the library's default algorithm first truncates
        // zoom to an integer, so its groups change only at whole zoom levels.
        double halfSpan = MAX_DISTANCE_PX / 2 / 256 / Math.pow(2, clusteredZoom);
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            StaticCluster<T> cluster = new StaticCluster<>(left.get(0).getPosition());
            double[] center = worldPoint(cluster.position);
            // An item within reach of several groups stays in the first group that takes it,
            // whereas the library moves it to the group whose centre is nearest.
            for (Iterator<T> it = left.iterator(); it.hasNext(); ) {
                T item = it.next();
                double[] p = worldPoint(item.getPosition());
                if (Math.abs(p[0] - center[0]) <= halfSpan && Math.abs(p[1] - center[1]) <= halfSpan) {
                    cluster.items.add(item);
                    it.remove();
                }
            }
            clusters.add(cluster);
        }
        renderer.onClustersChanged(clusters);
    }

    /** Web Mercator position in a world of size 1. */
    private static double[] worldPoint(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        return new double[] {latLng.longitude / 360 + 0.5, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    @Override
    public void onCameraIdle() {
        if (map.getCameraPosition().zoom != clusteredZoom) cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) { return renderer.onMarkerClick(marker); }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
        renderer.setOnClusterItemClickListener(listener);
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final LatLng position;
        final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) { this.position = position; }

        @Override public LatLng getPosition() { return position; }

        @Override public Collection<T> getItems() { return items; }

        @Override public int getSize() { return items.size(); }
    }
}
