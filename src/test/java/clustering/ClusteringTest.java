/*
 * Checks the grid clustering and its default renderer. Near points merge into one cluster placed
 * at their mean at a low zoom and split apart at a high zoom. Cluster sizes map to bucket labels.
 * Items are anonymous ClusterItems that only report a fixed position.
 */
package clustering;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClusteringTest {

    private static ClusterItem at(final double lat, final double lng) {
        return new ClusterItem() {
            public LatLng getPosition() {
                return new LatLng(lat, lng);
            }
        };
    }

    @Test
    public void nearItemsShareAClusterAtTheirMeanUntilTheMapZoomsIn() {
        GridAlgorithm<ClusterItem> algorithm = new GridAlgorithm<>();
        algorithm.addItems(Arrays.asList(at(33.591, -7.631), at(33.593, -7.633), at(34.02, -6.83)));

        // At zoom 7 the two points about 0.003° apart share a cluster, and the third, nearly a
        // degree away, forms its own.
        Set<? extends Cluster<ClusterItem>> clusters = algorithm.getClusters(7);
        assertEquals(2, clusters.size());
        for (Cluster<ClusterItem> cluster : clusters)
            if (cluster.getSize() == 2) {
                // The mean of 33.591 and 33.593 is 33.592, and of −7.631 and −7.633 is −7.632,
                // within 1e-4.
                assertEquals(33.592, cluster.getPosition().latitude, 1e-4);
                assertEquals(-7.632, cluster.getPosition().longitude, 1e-4);
            }

        // At zoom 17 each point stands alone, so there are three clusters.
        assertEquals(3, algorithm.getClusters(17).size());
    }

    @Test
    public void bucketsGroupLargeClustersUnderRoundTexts() {
        DefaultClusterRenderer<ClusterItem> renderer = new DefaultClusterRenderer<>(RuntimeEnvironment.getApplication(), null, null);
        int[] sizes = {3, 10, 34, 1500};
        String[] texts = {"3", "10+", "20+", "1000+"};
        for (int i = 0; i < sizes.length; i++) {
            GridCluster<ClusterItem> cluster = new GridCluster<>(new LatLng(0, 0));
            for (int n = 0; n < sizes[i]; n++) cluster.add(at(0, 0));
            // A small size shows its exact count, while larger sizes round down to a bucket: 34
            // shows 20+ and 1500 shows 1000+.
            assertEquals(texts[i], renderer.getClusterText(renderer.getBucket(cluster)));
        }
    }
}
