package clustering;

import java.util.Collection;
import java.util.Set;

/**
 * Holds the items to be clustered and groups them on request. getClusters is called for a given
 * zoom, so its result depends on both the current items and that zoom.
 */
public interface Algorithm<T extends ClusterItem> {
    /**
     * Adds an item to the algorithm
     *
     * @param item the item to be added
     */
    void addItem(T item);

    /**
     * Adds a collection of items to the algorithm
     *
     * @param items the items to be added
     */
    void addItems(Collection<T> items);

    /**
     * Clears all the items from the algorithm
     */
    void clearItems();

    /**
     * Removes an item from the algorithm
     *
     * @param item the item to be removed
     */
    void removeItem(T item);

    /**
     * Calculates the clusters for the given zoom level
     *
     * @param zoom the zoom of the map
     * @return the calculated clusters
     */
    Set<? extends Cluster<T>> getClusters(double zoom);

    /**
     * @return all the items that the algorithm contains
     */
    Collection<T> getItems();
}
