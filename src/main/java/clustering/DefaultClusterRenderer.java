/*
 * onClustersChanged is the only method that draws. It first calls onRemove to take off the map
 * every marker it placed. It then adds the new markers through the map and records each one in
 * mMarkers, so the next call or a renderer swap can remove them. The protected hooks are empty
 * here; a subclass overrides them to style the MarkerOptions before a marker is added, or to keep
 * the Marker afterwards. getBucket and getClusterText turn a cluster size into a label such as
 * "20+".
 */
package clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Draws each new set of clusters in place of the previous one: a marker per item of a cluster
 * holding fewer than MIN_CLUSTER_SIZE items, one marker for a larger cluster. Subclasses style the
 * markers through the hooks.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
    /**
     * A cluster of 1 or 2 items is drawn as separate item markers; from 3 items on, it gets a
     * single cluster marker.
     */
    private static final int MIN_CLUSTER_SIZE = 3;
    /**
     * The thresholds must stay in ascending order, because getBucket lets each later threshold
     * that is reached overwrite the earlier one.
     */
    private static final int[] BUCKETS = {10, 20, 50, 100, 200, 500, 1000};

    private final GoogleMap mMap;
    /**
     * Holds item and cluster markers alike, so that onRemove can take all of them off the map.
     */
    private final List<Marker> mMarkers = new ArrayList<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
    }

    @Override
    public void onAdd() {
    }

    @Override
    public void onRemove() {
        for (Marker marker : mMarkers) marker.remove();
        mMarkers.clear();
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        onRemove();
        for (Cluster<T> cluster : clusters) {
            // For example, a cluster of 2 gives two markers at the items' own positions, and a
            // cluster of 3 gives one marker at the cluster's averaged position.
            if (cluster.getSize() < MIN_CLUSTER_SIZE) {
                for (T item : cluster.getItems()) {
                    MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, markerOptions);
                    Marker marker = mMap.addMarker(markerOptions);
                    mMarkers.add(marker);
                    onClusterItemRendered(item, marker);
                }
            } else {
                MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, markerOptions);
                // Cluster markers get only the before-hook; no after-hook passes the added Marker
                // to a subclass.
                mMarkers.add(mMap.addMarker(markerOptions));
            }
        }
    }

    /**
     * The size itself under 10, else the largest bucket it reaches: 7 gives 7, 34 gives 20.
     */
    protected int getBucket(Cluster<T> cluster) {
        int bucket = cluster.getSize();
        // The loop never stops early, so the last threshold reached wins: 2000 items give 1000,
        // since BUCKETS ends there.
        for (int b : BUCKETS) if (cluster.getSize() >= b) bucket = b;
        return bucket;
    }

    protected String getClusterText(int bucket) {
        // Below the first bucket the exact count is shown, so 7 gives "7"; otherwise a plus marks
        // a lower bound, so bucket 20 gives "20+".
        return bucket < BUCKETS[0] ? String.valueOf(bucket) : bucket + "+";
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    // The screens listen to the map's own marker and info-window clicks, so these are not kept.
    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
    }

    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
    }
}
