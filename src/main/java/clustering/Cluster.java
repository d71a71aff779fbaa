package clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collection;

/**
 * A group of items reported at one shared position.
 */
public interface Cluster<T extends ClusterItem> {
    /**
     * @return the position of the Cluster
     */
    LatLng getPosition();

    /**
     * @return the items contained in the Cluster
     */
    Collection<T> getItems();

    /**
     * @return the size of the cluster
     */
    int getSize();
}
