/*
 * Checks the map screen for one station chosen by name. setUp clears the static
 * LocalBroadcastManager, fills the shared stations and the filter state the list screen would
 * leave. open() then builds the activity, captures the GoogleMap, lets the camera animation and
 * clustering finish, and waits for the first route. That route only comes when the app's
 * geolocation status is "Localisé". Helpers find markers by title and poll for a single polyline
 * ending at a point. The tests cover markers, clustering, map type, the external maps intent,
 * route updates on "locationChanged" broadcasts and closing.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import classes.Element_Filtres;

@RunWith(RobolectricTestRunner.class)
public class Activity_MapsTest {
	/**
	 * The application object holds the device position, the geolocation status and the selected
	 * station that the map reads and writes.
	 */
	private final myApplication app = (myApplication) RuntimeEnvironment.getApplication();
	private ActivityController<Activity_Maps> controller;
	private Activity_Maps activity;
	private GoogleMap map;

	@Before
	public void setUp() throws Exception {
		// The broadcast manager is a static one: screens of earlier tests would still hear "locationChanged".
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		Activity_Filtre_StationsTest.stations(app);
		// The list screen leaves its town and filters here for the map.
		Activity_Filtre_Stations.sChoixVille = "Indifférent";
		Activity_Filtre_Stations.ListFiltres = new ArrayList<Element_Filtres>();
	}

	private void open(String sElement) throws InterruptedException {
		controller = Robolectric.buildActivity(Activity_Maps.class, new Intent().putExtra("sElement", sElement)).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
			}
		});
		// The camera ends its 2 s animation and the stations are clustered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// A located device gets its first route, which the test waits for.
		View informations = activity.findViewById(R.id.layout_informations);
		// The route is fetched off the main thread, so the loop sleeps and then idles to deliver
		// its result. It gives up after 500 × 20 ms = 10 s and is skipped when the device is not
		// located.
		for (int i = 0; i < 500 && app.getStatutGeoloc().equals("Localisé") && informations.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Returns the first marker with that title, or null when none shows, for example when it is
	 * hidden inside a cluster.
	 */
	private Marker marker(String sTitle) {
		for (Marker marker : map.getMarkers())
			if (sTitle.equals(marker.getTitle())) return marker;
		return null;
	}

	/** Waits for the route task to draw a line that ends at the given point. */
	private Polyline routeTo(LatLng end) throws InterruptedException {
		// Accepts only when exactly one line is drawn and its last point's latitude is within 1e-5
		// of the target, so an older route to another station is not taken. Longitude is not
		// compared. The wait is bounded at about 10 s.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			List<Polyline> lines = map.getPolylines();
			if (lines.size() == 1) {
				List<LatLng> points = lines.get(0).getPoints();
				if (Math.abs(points.get(points.size() - 1).latitude - end.latitude) < 1e-5) return lines.get(0);
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no route to " + end);
	}

	@Test
	public void mapShowsTheStationsTheDeviceAndTheRouteToTheChosenStation() throws Exception {
		open("Anfa");

		assertEquals("Station Anfa", ((TextView) activity.findViewById(R.id.titre_grand)).getText().toString());
		// The device marker takes the app's stored position, 33.6, -7.62.
		assertEquals(new LatLng(33.6, -7.62), marker("Vous êtes ici !").getPosition());
		assertTrue(marker("Station Anfa").isInfoWindowShown());
		assertEquals("Av. de France", marker("Station Agdal").getSnippet());
		// The route starts at the device latitude, 33.6, and ends at Anfa, 33.59.
		assertEquals(33.6, routeTo(new LatLng(33.59, -7.63)).getPoints().get(0).latitude, 1e-5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_informations).getVisibility());
		assertTrue(((TextView) activity.findViewById(R.id.distance)).getText().toString().endsWith(" Km"));
		assertTrue(((TextView) activity.findViewById(R.id.duree)).getText().toString().endsWith("min"));
	}

	@Test
	public void zoomingOutGroupsNearStationsUnderOneCountMarker() throws Exception {
		open("Anfa");

		// Anfa, Maarif and Agdal share a cell at zoom 5; Sans GPS lies at 0,0.
		map.getOnCameraChangeListener().onCameraChange(new CameraPosition(new LatLng(33.59, -7.63), 5));
		int clusters = 0;
		for (Marker marker : map.getMarkers())
			if (marker.getTitle() == null) clusters++;
		assertEquals(1, clusters);
		assertNull(marker("Station Anfa"));
		assertTrue(marker("Station Sans GPS") != null && marker("Vous êtes ici !") != null);
	}

	@Test
	public void mapTypeButtonCyclesAndGoogleMapsButtonOpensTheRouteOnlineOnly() throws Exception {
		open("Anfa");

		// Starting from the normal type, each tap moves on: satellite, hybrid, normal, then
		// satellite again, a cycle of three.
		int[] types = {GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE};
		for (int type : types) {
			activity.findViewById(R.id.Affichage).performClick();
			assertEquals(type, map.getMapType());
		}

		activity.findViewById(R.id.GoogleMaps).performClick();
		Intent googleMaps = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.android.apps.maps", googleMaps.getPackage());
		// With the map ready and the device located, the request carries the device as saddr and
		// the station as daddr.
		assertEquals("http://maps.google.com/maps?f=d&hl=fr&saddr=33.6,-7.62&daddr=33.59,-7.63", googleMaps.getDataString());

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Pausing and resuming makes the screen look at the network again, and going offline hides
		// the button.
		controller.pause().resume();
		assertEquals(View.GONE, activity.findViewById(R.id.GoogleMaps).getVisibility());
	}

	@Test
	public void aStationTapRoutesToItAndItsInfoWindowTapReturnsItToTheList() throws Exception {
		open("Anfa");

		Marker agdal = marker("Station Agdal");
		map.getOnMarkerClickListener().onMarkerClick(agdal);
		routeTo(new LatLng(34.0, -6.85));
		// The route to Agdal ends at 34.0, -6.85. Two circles are drawn along with it.
		assertEquals(2, map.getCircles().size());

		// The info-window tap stores the bare name "Agdal", without the "Station " title prefix,
		// and closes the map.
		map.getOnInfoWindowClickListener().onInfoWindowClick(agdal);
		assertEquals("Agdal", app.getSelectedStation());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachLocationChangeMovesTheDeviceAndRoutesAgain() throws Exception {
		open("Anfa");

		app.setLatitude(33.62);
		app.setLongitude(-7.6);
		// The new position is stored in the application before the broadcast, since the receiver
		// reads it from there.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("locationChanged"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new LatLng(33.62, -7.6), marker("Vous êtes ici !").getPosition());
		assertEquals("Mise à jour de l'itinéraire...", ShadowToast.getTextOfLatestToast());
		// The redrawn route starts from the new latitude, 33.62, and the camera is set to the
		// device at zoom 15.
		assertEquals(33.62, routeTo(new LatLng(33.59, -7.63)).getPoints().get(0).latitude, 1e-5);
		// The new route brings the camera back to the device.
		assertEquals(new LatLng(33.62, -7.6), map.getCameraPosition().target);
		assertEquals(15, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void eachLocationChangeIsHandledOnceAndNoMoreOnceTheScreenIsClosed() throws Exception {
		open("Anfa");
		// The extra pause and resume checks that resuming does not register the receiver a second
		// time, so a single broadcast gives exactly one toast.
		controller.pause().resume();

		ShadowToast.reset();
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("locationChanged"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		routeTo(new LatLng(33.59, -7.63));

		// Once the screen is destroyed, a broadcast must show no toast at all.
		controller.pause().stop().destroy();
		ShadowToast.reset();
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("locationChanged"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void theGoogleMapsButtonTappedBeforeTheMapIsReadyOpensTheRouteToTheStation() {
		// Without visible() the map is not handed over yet.
		controller = Robolectric.buildActivity(Activity_Maps.class, new Intent().putExtra("sElement", "Anfa")).create().start().resume();
		controller.get().findViewById(R.id.GoogleMaps).performClick();
		// With the map not yet handed over, the request has no saddr, only the station as daddr.
		assertEquals("http://maps.google.com/maps?f=d&hl=fr&daddr=33.59,-7.63", shadowOf(controller.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutLocationTheMapShowsNoDeviceNorRoute() throws Exception {
		// With this status, open() skips its route wait and no device marker or line is drawn. The
		// Position button is hidden.
		app.setStatutGeoloc("Non localisé");
		open("Anfa");

		assertNull(marker("Vous êtes ici !"));
		// The chosen station, added once more, still shows as a station.
		assertTrue(marker("Station Anfa") != null && map.getPolylines().isEmpty());
		assertEquals(View.GONE, activity.findViewById(R.id.Position).getVisibility());
	}

	@Test
	public void anUnknownStationClosesTheMap() throws Exception {
		// A name that matches no station makes the screen finish during setup.
		controller = Robolectric.buildActivity(Activity_Maps.class, new Intent().putExtra("sElement", "Inconnue")).setup();
		assertTrue(controller.get().isFinishing());
	}
}
