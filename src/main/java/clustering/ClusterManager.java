/*
 * Added items only go into a GridAlgorithm, and adding draws nothing by itself. Clusters reach the
 * renderer only through onCameraChange, which asks the algorithm for the clusters at the new zoom
 * and hands the whole set over. The current renderer gets onAdd when it takes over and onRemove
 * when it is replaced, so the one being replaced clears what it drew.
 */
package clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Collection;

/**
 * Holds the items in an Algorithm and, each time the camera changes, hands the clusters for the
 * new zoom to the renderer.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener {
    private final Algorithm<T> mAlgorithm = new GridAlgorithm<>();
    private ClusterRenderer<T> mRenderer;

    public ClusterManager(Context context, GoogleMap map) {
        mRenderer = new DefaultClusterRenderer<>(context, map, this);
        mRenderer.onAdd();
    }

    /**
     * The new renderer draws nothing until the next camera change, because the clusters are handed
     * out only in onCameraChange.
     */
    public void setRenderer(ClusterRenderer<T> renderer) {
        mRenderer.onRemove();
        mRenderer = renderer;
        mRenderer.onAdd();
    }

    public void addItems(Collection<T> items) {
        mAlgorithm.addItems(items);
    }

    public void addItem(T item) {
        mAlgorithm.addItem(item);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Clusters are recomputed from every item on each camera change, including a pan that
        // keeps the same zoom.
        mRenderer.onClustersChanged(mAlgorithm.getClusters(cameraPosition.zoom));
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
        void onClusterInfoWindowClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
        void onClusterItemInfoWindowClick(T item);
    }
}
