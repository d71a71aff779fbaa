/*
 * Checks the route drawing and its distance and duration texts. route obtains a map from a new
 * MapFragment, hides the information panel and starts a route between two fixed points about a
 * kilometre apart. waitForTexts then polls until the route makes the panel visible. The last test
 * sets the private distance and duration fields by reflection and checks the formatted strings
 * directly.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class myItineraireTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TextView distance = new TextView(context), duration = new TextView(context);
    private final FrameLayout informations = new FrameLayout(context);
    /**
     * A one-slot array, so the anonymous map callback can hand the map back to the test.
     */
    private final GoogleMap[] map = new GoogleMap[1];
    private static final LatLng PHONE = new LatLng(33.6, -7.62), STATION = new LatLng(33.59, -7.63);

    private myItineraire route() {
        new MapFragment().getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Runs the map-ready callback; map[0] stays null until then.
        shadowOf(Looper.getMainLooper()).idle();
        // Hidden first, because waitForTexts takes the panel turning visible as the sign that the
        // texts are filled.
        informations.setVisibility(View.GONE);
        myItineraire route = new myItineraire(context, map[0], PHONE, STATION, "", false, distance, duration, informations);
        route.execute();
        return route;
    }

    private void waitForTexts() throws InterruptedException {
        // Stops after 500 passes of 20 ms without failing; the assertions that follow then fail
        // instead.
        for (int i = 0; i < 500 && informations.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void routeIsDrawnWithItsEndCirclesAndTexts() throws Exception {
        route();
        waitForTexts();

        List<LatLng> points = map[0].getPolylines().get(0).getPoints();
        assertEquals(PHONE.latitude, points.get(0).latitude, 1e-5);
        assertEquals(STATION.longitude, points.get(points.size() - 1).longitude, 1e-5);
        // The first circle is expected to have radius 3, and the second to be centred on the
        // station.
        assertEquals(3, map[0].getCircles().get(0).getRadius(), 0);
        assertEquals(STATION.latitude, map[0].getCircles().get(1).getCenter().latitude, 1e-5);
        assertTrue(distance.getText().toString().matches("1\\.\\d\\d Km"));
        assertTrue(duration.getText().toString().matches("\\d+\nmin"));
    }

    @Test
    public void aCancelledRouteDrawsNothingButStillFillsTheTexts() throws Exception {
        // Cancelled straight after it starts: no polyline or circle is drawn, yet the distance
        // text is still set.
        route().Cancel();
        waitForTexts();

        assertTrue(map[0].getPolylines().isEmpty() && map[0].getCircles().isEmpty());
        assertTrue(distance.getText().toString().endsWith("Km"));
    }

    @Test
    public void distanceAndDurationTexts() throws Exception {
        myItineraire route = new myItineraire();
        Field metres = myItineraire.class.getDeclaredField("dDistance"), seconds = myItineraire.class.getDeclaredField("iDuration");
        metres.setAccessible(true);
        seconds.setAccessible(true);

        double[] distances = {850, 999.4, 1234, 123456, 1234567};
        // Below 1000 m, whole metres are shown, so 999.4 gives 999 m. In Km, 1234 m gives two
        // decimals, 123456 m gives one and 1234567 m gives none.
        String[] distanceTexts = {"850 m", "999 m", "1.23 Km", "123.5 Km", "1235 Km"};
        for (int i = 0; i < distances.length; i++) {
            metres.set(route, distances[i]);
            assertEquals(distanceTexts[i], route.getDistance());
        }

        int[] durations = {20, 90, 125, 3600, 3725};
        // Minutes are rounded down but never below 1, so 20 s and 90 s both give 1 min and 125 s
        // gives 2. From an hour on the text is hours plus two-digit minutes: 3725 s gives 1h02,
        // and exactly 3600 s gives just 1h.
        String[] durationTexts = {"1\nmin", "1\nmin", "2\nmin", "1h", "1h02"};
        for (int i = 0; i < durations.length; i++) {
            seconds.set(route, durations[i]);
            assertEquals(durationTexts[i], route.getDuration());
        }
    }
}
