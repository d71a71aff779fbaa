/*
 * The add and remove methods only change a list; all the work happens in getClusters. It projects
 * every item at the requested zoom, files it under integer cell coordinates, and sums its
 * projected x and y for that cell. It then builds one GridCluster per cell at the averaged point.
 * Nothing is cached, so each call makes a full pass over all items.
 */
package clustering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the items that fall in the same square cell of the projected world. The world is 256
 * units wide at zoom 0 and doubles with each zoom level, so a cell covers less ground as the map
 * zooms in. A cluster sits at the mean projected position of its items.
 */
public class GridAlgorithm<T extends ClusterItem> implements Algorithm<T> {
    /**
     * Cell side in projected units at every zoom: the 256-unit world at zoom 0 is 2.56 cells wide,
     * and at zoom 3 (2048 units) it is about 20 cells wide.
     */
    private static final int GRID_SIZE = 100;

    private final List<T> mItems = new ArrayList<>();

    @Override
    public void addItem(T item) {
        mItems.add(item);
    }

    @Override
    public void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    @Override
    public void clearItems() {
        mItems.clear();
    }

    @Override
    public void removeItem(T item) {
        mItems.remove(item);
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // A fractional zoom is kept as it is, so zoom 2.5 gives a world about 1448 units wide.
        SphericalMercatorProjection proj = new SphericalMercatorProjection(256 * Math.pow(2, zoom));
        Map<String, List<T>> cells = new LinkedHashMap<>();
        Map<String, double[]> sums = new LinkedHashMap<>();

        for (T item : mItems) {
            Point p = proj.toPoint(item.getPosition());
            // Floor division turns a point into a "column:row" key; for example, the point (250,
            // 130) goes under "2:1".
            String key = (long) Math.floor(p.x / GRID_SIZE) + ":" + (long) Math.floor(p.y / GRID_SIZE);
            if (!cells.containsKey(key)) {
                cells.put(key, new ArrayList<T>());
                sums.put(key, new double[2]);
            }
            cells.get(key).add(item);
            sums.get(key)[0] += p.x;
            sums.get(key)[1] += p.y;
        }

        // GridCluster does not override equals, so every cell keeps its own entry in the set.
        Set<GridCluster<T>> clusters = new HashSet<>();
        for (String key : cells.keySet()) {
            List<T> items = cells.get(key);
            double[] sum = sums.get(key);
            // The mean is taken in projected units and then converted back, so items at x 210 and
            // 230 give x 220. Every cell holds at least one item, so the divisor is never zero.
            GridCluster<T> cluster = new GridCluster<>(proj.toLatLng(new Point(sum[0] / items.size(), sum[1] / items.size())));
            for (T item : items) cluster.add(item);
            clusters.add(cluster);
        }
        return clusters;
    }

    @Override
    public Collection<T> getItems() {
        return mItems;
    }
}
