package clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * The only thing clustering needs from an item is its position.
 */
public interface ClusterItem {
    /**
     * @return the position of this item
     */
    LatLng getPosition();
}
