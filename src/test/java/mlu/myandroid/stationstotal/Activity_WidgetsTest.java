/*
 * Exercises Activity_Widgets, the home screen with menu buttons, a slide carousel, a photo strip
 * and a map of nearby stations. Before each test a fixed set of stations is written to
 * BDD_Stations, and the application object gets a position and a located status, so every started
 * activity sees the same data. The helpers build the activity and drain the main looper, create
 * pager pages through the adapter so they can be tapped, fetch the GoogleMap from the MapFragment,
 * and read a page's bitmap width. Tests that depend on downloads poll with Until.met while the
 * main looper runs what background threads post.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import database.BDD_Carousel;
import database.BDD_Stations;
import database.Element_Carousel;
import database.Element_Stations;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import talvotia.BDD_Elements_Facebook;
import talvotia.Element_Talvotia;

@RunWith(RobolectricTestRunner.class)
public class Activity_WidgetsTest {

	/**
	 * This is the shared application instance that holds the position and ListCarousel. Tests set
	 * values on it instead of building their own object.
	 */
	private final myApplication app = myApplication.getInstance();

	@Before
	public void stationsAndPosition() {
		// Seven stations north of the device, station N at N km: the five nearest are 1..5.
		List<Element_Stations> stations = new ArrayList<>();
		// Each step of 0.009 degrees of latitude is about 1 km, since one degree is roughly 111
		// km. Insertion runs from 7 down to 1, so the expected marker order cannot come from table
		// order.
		for (int i = 7; i >= 1; i--) {
			stations.add(new Element_Stations("K" + i, "Rabat", "Station " + i, "Avenue " + i, 34.0 + i * 0.009, -6.8,
					"Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non"));
		}
		BDD_Stations bdd = new BDD_Stations(app);
		bdd.insertEnregistrement(stations);
		bdd.close();
		app.setLatitude(34.0);
		app.setLongitude(-6.8);
		// The device marker checked in the map tests sits at exactly this position, 34.0, -6.8.
		app.setStatutGeoloc("Localisé");
	}

	private Activity_Widgets start() {
		Activity_Widgets activity = Robolectric.buildActivity(Activity_Widgets.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ViewPager pager(Activity_Widgets activity, int id) {
		return (ViewPager) activity.findViewById(id);
	}

	/** Builds the page of that position through the pager's adapter and taps it. */
	private static Intent clickPage(Activity_Widgets activity, int pagerId, int position) {
		ViewPager pager = pager(activity, pagerId);
		((View) pager.getAdapter().instantiateItem(pager, position)).performClick();
		// The result is the next Intent the activity started, or null if the tap started nothing.
		// Reading it removes it from the shadow's queue, so each call sees a fresh start.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static GoogleMap map(Activity_Widgets activity) {
		// A one-element array lets the lambda store the map. The idle() call runs the callback
		// before the value is read; without it null would be returned.
		final GoogleMap[] map = new GoogleMap[1];
		((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
		shadowOf(Looper.getMainLooper()).idle();
		return map[0];
	}

	private static int width(View page) {
		// Assumes the page's background holds a BitmapDrawable; any other drawable makes the cast
		// throw.
		return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.background)).getDrawable()).getBitmap().getWidth();
	}

	private static void addSlides(Element_Carousel... slides) {
		BDD_Carousel bdd = new BDD_Carousel(myApplication.getInstance());
		bdd.insertEnregistrements(Arrays.asList(slides));
		bdd.close();
	}

	private static Element_Carousel slide(int iOrdre, String sTypologie, String sURL, String sActivite) {
		// Only the order, typology, URL and target screen vary. The image URL is built from the
		// order number, so each slide asks for its own picture.
		return new Element_Carousel(iOrdre, "Slide " + iOrdre, "", sTypologie, sURL, sActivite, "", "",
				"http://ws.stations.example/img/carousel/slide" + iOrdre + ".png");
	}

	@Test
	public void buttons_openTheMenuScreens() {
		Activity_Widgets activity = start();
		// ids and screens are parallel arrays, and button i must start screens[i]. Bouton03 is
		// left out because it opens a dialog instead of a screen.
		int[] ids = { R.id.Bouton01, R.id.Bouton02, R.id.Bouton04, R.id.Bouton05, R.id.Bouton06 };
		Class<?>[] screens = { Activity_Filtre_Stations.class, Activity_Total_Club.class, Activity_Jeux_choix.class,
				Activity_Le_Bon_Gaz.class, Activity_Avis.class };
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// With main_num the third button offers to call customer service.
		activity.findViewById(R.id.Bouton03).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_appliquer).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel: 0800000000", dial.getDataString());
	}

	@Test
	public void builtInSlides_whenTheTableIsEmpty_scrollByThemselves() {
		Activity_Widgets activity = start();
		ViewPager pager = pager(activity, R.id.pager_carrousel);
		// With an empty carousel table the pager shows the built-in ListCarousel, one page per
		// entry.
		assertEquals(app.ListCarousel.size(), pager.getAdapter().getCount());
		// Their pictures are drawables named by getIdentifier("@drawable/<name>"), which Robolectric does
		// not resolve (it does not accept the leading '@' that Android skips), so they are not checked here.

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		// Advancing the looper by 5 s moves the carousel one page. The next 5 s brings it back to
		// page 0, so the last built-in page wraps around.
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(0, pager.getCurrentItem());

		assertEquals(Activity_Filtre_Stations.class.getName(), clickPage(activity, R.id.pager_carrousel, 0).getComponent().getClassName());
		Intent video = clickPage(activity, R.id.pager_carrousel, 1);
		assertEquals(Activity_Video.class.getName(), video.getComponent().getClassName());
		// The video page forwards its slide's own sURL under sYoutubeUrl, the extra that
		// Activity_Video parses.
		assertEquals(app.ListCarousel.get(1).getsURL(), video.getStringExtra("sYoutubeUrl"));
	}

	@Test
	public void slidesOfTheTable_openTheirTargets_andUnknownScreensAreLeftOut() {
		// Four slides are stored but three pages are shown. Slide 3 names a screen class that does
		// not exist and is dropped, so pages 0, 1 and 2 hold slides 1, 2 and 4.
		addSlides(slide(1, "Opération Web", "www.example.com/offre", ""),
				slide(2, "Opération Mobile", "", "Activity_Total_Club"),
				slide(3, "Opération Mobile", "", "Activity_Inconnue"),
				slide(4, "Vidéo", "https://www.youtube.com/watch?v=abc", ""));
		final Activity_Widgets activity = start();
		assertEquals(3, pager(activity, R.id.pager_carrousel).getAdapter().getCount());

		Intent web = clickPage(activity, R.id.pager_carrousel, 0);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/offre", web.getDataString());
		assertEquals(Activity_Total_Club.class.getName(), clickPage(activity, R.id.pager_carrousel, 1).getComponent().getClassName());
		assertEquals("https://www.youtube.com/watch?v=abc", clickPage(activity, R.id.pager_carrousel, 2).getStringExtra("sYoutubeUrl"));

		// The slide's image comes from the server (120 px wide) in place of the stand-by picture.
		assertTrue(Until.met(() -> width(pager(activity, R.id.pager_carrousel).getChildAt(0)) == 120));
	}

	@Test
	public void latestPhotos_showTheirPictures_andOpenTheNews() {
		BDD_Elements_Facebook facebook = new BDD_Elements_Facebook(app);
		// Three posts are stored but only the two of type "photo" make pages. The newest date
		// string comes first, so page 0 is the first post and page 1 the third.
		facebook.insertEnregistrement(Arrays.asList(
				new Element_Talvotia("", "Nouvelle station", "", "201701020900", "photo", "1001", false),
				new Element_Talvotia("", "Un lien", "", "201701010900", "link", "1002", false),
				new Element_Talvotia("", "Lavage offert", "", "201612310900", "photo", "1003", false)));
		facebook.close();
		final Activity_Widgets activity = start();
		ViewPager pager = pager(activity, R.id.pager_talvotia);
		// The "link" post is not counted, which is what leaves two pages.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Nouvelle station", ((TextView) pager.getChildAt(0).findViewById(R.id.text)).getText().toString());

		// graph.facebook.com/<id>/picture?type=normal answers a 100 px picture.
		final View page = pager.getChildAt(0);
		// The picture is fetched off the main thread, so the test polls for up to 20 s until the
		// bitmap width changes.
		assertTrue(Until.met(() -> width(page) == 100));

		Intent news = clickPage(activity, R.id.pager_talvotia, 1);
		assertEquals(Activity_Talvotia.class.getName(), news.getComponent().getClassName());
		// Tapping a photo opens Activity_Talvotia with iChoix 0.
		assertEquals(0, news.getIntExtra("iChoix", -1));
	}

	@Test
	public void map_showsTheFiveNearestStations_theRoute_andHoldsTheScroll() {
		Activity_Widgets activity = start();
		MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
		final GoogleMap[] map = new GoogleMap[1];
		fragment.getMapAsync(googleMap -> map[0] = googleMap);
		shadowOf(Looper.getMainLooper()).idle();

		List<String> titles = new ArrayList<>();
		for (Marker marker : map[0].getMarkers()) {
			titles.add(marker.getTitle());
		}
		// The device marker comes first, then the five nearest stations in order of distance.
		// Stations 6 and 7 get no marker.
		assertEquals(Arrays.asList("Vous êtes ici !", "Station 1", "Station 2", "Station 3", "Station 4", "Station 5"), titles);

		// The route polyline is added asynchronously. Its last point at latitude 34.009 is station
		// 1, the nearest one.
		assertTrue(Until.met(() -> map[0].getPolylines().size() == 1));
		List<LatLng> route = map[0].getPolylines().get(0).getPoints();
		assertEquals(34.009, route.get(route.size() - 1).latitude, 1e-4);

		final boolean[] held = new boolean[1];
		// The field is replaced after start and the subclass records the argument it receives. The
		// assertion therefore passes only if touch handling reads sScrollView when the event
		// arrives.
		activity.sScrollView = new ScrollView(activity) {
			@Override
			public void requestDisallowInterceptTouchEvent(boolean disallow) {
				held[0] = disallow;
			}
		};
		long now = SystemClock.uptimeMillis();
		// An ACTION_DOWN on the map's view has to ask the scroll view not to intercept, so that
		// dragging the map does not scroll the page.
		fragment.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(held[0]);
	}

	@Test
	public void map_putsTheNearerOfTwoStationsLessThanAMetreApartFirst() {
		BDD_Stations bdd = new BDD_Stations(app);
		// At 34.008995 this station is 0.000005 degrees, about half a metre, nearer than station 1
		// at 34.009. Its name also sorts after "Station 1", so seeing it as marker 1 shows the
		// order is by distance and not by name.
		bdd.insertEnregistrement(Arrays.asList(new Element_Stations("K0", "Rabat", "Z proche", "Avenue 0", 34.008995, -6.8,
				"Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non")));
		bdd.close();
		assertEquals("Z proche", map(start()).getMarkers().get(1).getTitle());
	}

	@Test
	public void map_withoutStations_showsTheDeviceOnly() {
		BDD_Stations bdd = new BDD_Stations(app);
		// With the station table emptied, the map holds only the device marker.
		bdd.removeEnregistrements();
		bdd.close();
		Activity_Widgets activity = start();
		List<Marker> markers = map(activity).getMarkers();
		assertEquals(1, markers.size());
		assertEquals("Vous êtes ici !", markers.get(0).getTitle());
	}

	@Test
	public void leavingTheScreen_stopsThePhotos() {
		BDD_Elements_Facebook facebook = new BDD_Elements_Facebook(app);
		facebook.insertEnregistrement(Arrays.asList(
				new Element_Talvotia("", "Photo 1", "", "201701020900", "photo", "1001", false),
				new Element_Talvotia("", "Photo 2", "", "201701010900", "photo", "1003", false)));
		facebook.close();
		ActivityController<Activity_Widgets> controller = Robolectric.buildActivity(Activity_Widgets.class).setup();
		// The activity is destroyed before the 5 s photo timer fires. The page staying at 0 shows
		// the automatic advance was cancelled.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(0, pager(controller.get(), R.id.pager_talvotia).getCurrentItem());
	}

	@Test
	public void leavingTheScreen_stopsTheLocationUpdates() {
		ActivityController<Activity_Widgets> controller = Robolectric.buildActivity(Activity_Widgets.class).setup();
		GoogleMap map = map(controller.get());
		controller.pause().stop().destroy();
		// After destroy, a new latitude and a locationChanged local broadcast must leave the
		// device marker where it was.
		app.setLatitude(34.1);
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("locationChanged"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new LatLng(34.0, -6.8), map.getMarkers().get(0).getPosition());
	}
}
