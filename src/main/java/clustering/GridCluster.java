/*
 * GridAlgorithm builds one of these per cell: it passes the averaged centre to the constructor,
 * then calls add for each of the cell's items, and the renderer later reads the position, items
 * and size.
 */
package clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A cluster whose position is fixed when it is built and whose items are added one by one.
 */
public class GridCluster<T extends ClusterItem> implements Cluster<T> {
    private final LatLng mCenter;
    private final List<T> mItems = new ArrayList<>();

    public GridCluster(LatLng center) {
        mCenter = center;
    }

    /**
     * Adding an item never moves mCenter; the centre stays whatever the builder computed
     * beforehand.
     */
    public void add(T item) {
        mItems.add(item);
    }

    @Override
    public LatLng getPosition() {
        return mCenter;
    }

    @Override
    public Collection<T> getItems() {
        // The live list is returned, so a change made by the caller shows up in getSize.
        return mItems;
    }

    @Override
    public int getSize() {
        return mItems.size();
    }
}
