package clustering;

import java.util.Set;

/**
 * Draws the clusters it receives and forwards clicks to the listeners set here. onAdd and onRemove
 * bracket its use, and onClustersChanged receives each newly computed set.
 */
public interface ClusterRenderer<T extends ClusterItem> {
    /**
     * This is called before ClusterRenderer is used to adjust the map and itself accordingly
     */
    void onAdd();

    /**
     * This is called before ClusterRenderer is no longer used to revert the map to its initial state
     */
    void onRemove();

    /**
     * Called when clusters are added, update, or removed
     *
     * @param clusters The clusters that are on the map
     */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener);

    void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener);

    void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener);

    void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener);
}
