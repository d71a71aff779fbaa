/*
 * Tests the station list screen in its two modes, Proche and Reseau. It covers the nearby list
 * ordered by distance, the town spinner with counts, the service filter tiles, expanding a card,
 * coming back from the map with a picked station, and the route button with and without the maps
 * package installed. Every test starts from the four stations and the Casablanca position set by
 * stations. The list is read through its adapter, not through the ListView's children.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import database.BDD_Stations;
import database.Element_Prix;
import database.Element_Stations;
import database.Element_Stations_LV;

@RunWith(RobolectricTestRunner.class)
public class Activity_Filtre_StationsTest {
	/**
	 * The cast holds because Robolectric builds the manifest's application class; position and
	 * selected station are set on this object.
	 */
	private final myApplication app = (myApplication) RuntimeEnvironment.getApplication();

	/** Four stations, the phone located in Casablanca: Anfa is the nearest, Sans GPS has no position. */
	static void stations(myApplication app) {
		BDD_Stations bdd = new BDD_Stations(app);
		// The fourth station's 0.0, 0.0 counts as no position: the nearby list drops it, while the
		// town search keeps it.
		bdd.insertEnregistrement(Arrays.asList(
				new Element_Stations("1", "Casablanca", "Anfa", "Bd d'Anfa", 33.59, -7.63, "Non", "Oui", "Non", "Non", "Oui", "Oui", "Non", "Non", "Non", "Non", "Non"),
				new Element_Stations("2", "Casablanca", "Maarif", "Rue du Maarif", 33.55, -7.66, "Non", "Non", "Non", "Non", "Non", "Non", "Oui", "Non", "Non", "Non", "Non"),
				new Element_Stations("3", "Rabat", "Agdal", "Av. de France", 34.0, -6.85, "Oui", "Non", "Non", "Non", "Oui", "Non", "Non", "Non", "Non", "Non", "Non"),
				new Element_Stations("4", "Rabat", "Sans GPS", "Route de Salé", 0.0, 0.0, "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non")));
		bdd.close();
		// Status and coordinates are set on the application object, which is where the screen
		// reads the phone's position.
		app.setStatutGeoloc("Localisé");
		app.setLatitude(33.6);
		app.setLongitude(-7.62);
	}

	@Before
	public void setUp() {
		stations(app);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * sMode chooses the list: Proche for nearby stations, Reseau for the search by town; idle runs
	 * the work queued during setup.
	 */
	private static ActivityController<Activity_Filtre_Stations> open(String sMode) {
		ActivityController<Activity_Filtre_Stations> controller = Robolectric.buildActivity(Activity_Filtre_Stations.class,
				new Intent().putExtra("sMode", sMode)).setup();
		idle();
		return controller;
	}

	private static ListView list(Activity_Filtre_Stations activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	private static String names(Activity_Filtre_Stations activity) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++)
			names.append(((Element_Stations_LV) list(activity).getAdapter().getItem(i)).getsElement()).append(";");
		return names.toString();
	}

	/** The row view of a station, laid out afresh by the adapter. */
	private static View row(Activity_Filtre_Stations activity, int position) {
		// Passing null as the old view forces a fresh row, so it shows the item's current state,
		// for example after expansion.
		return list(activity).getAdapter().getView(position, null, list(activity));
	}

	@Test
	public void nearbyListIsSortedByDistanceAndLeavesOutStationsWithoutPosition() {
		Activity_Filtre_Stations activity = open("Proche").get();

		// Agdal is far away but has a position; Sans GPS is left out.
		assertEquals("Anfa;Maarif;Agdal;", names(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.filtre_barre_villes).getVisibility());
		// Anfa at 33.59, −7.63 seen from 33.6, −7.62 is about 1.45 km, shown with one decimal as
		// 1.4.
		assertEquals("1.4 Km", ((TextView) row(activity, 0).findViewById(R.id.LV_Distance)).getText().toString());
	}

	@Test
	public void stationsLessThanAMetreApartStillSortByDistance() {
		BDD_Stations bdd = new BDD_Stations(app);
		// Près lies 0.000005° north of Anfa, about half a metre nearer the phone.
		bdd.insertEnregistrement(Arrays.asList(new Element_Stations("5", "Casablanca", "Près", "Bd d'Anfa", 33.590005, -7.63, "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non")));
		bdd.close();

		// Près must still come first, though the two distances differ by under a metre.
		assertEquals("Près;Anfa;Maarif;Agdal;", names(open("Proche").get()));
	}

	@Test
	public void searchListsTownsWithTheirCountAndNarrowsToTheChosenTown() {
		Activity_Filtre_Stations activity = open("Reseau").get();
		Spinner villes = (Spinner) activity.findViewById(R.id.villes);

		// Three entries; the one at position 2 is Rabat, with its count of 2 zero-padded as (02).
		assertEquals(3, villes.getCount());
		assertEquals("Rabat (02)", villes.getItemAtPosition(2));
		// The search keeps the database order, stations without position included.
		assertEquals("Agdal;Anfa;Maarif;Sans GPS;", names(activity));

		// idle lets the spinner's selection callback reload the list.
		villes.setSelection(2);
		idle();
		assertEquals("Agdal;Sans GPS;", names(activity));
	}

	@Test
	public void serviceTilesNarrowTheListAndExcelliumTilesNeedExcelliumPrices() {
		Activity_Filtre_Stations activity = open("Proche").get();
		ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.layout_filtres);
		// Eleven tiles while no Excellium price is set; a twelfth appears once one is set, below.
		assertEquals(11, tiles.getChildCount());

		// Lavage, then Boutique: no station has both.
		tiles.getChildAt(1).findViewById(R.id.filtre_layout).performClick();
		idle();
		assertEquals("Anfa;Agdal;", names(activity));
		// Tiles combine: this second tap narrows the Lavage list further instead of replacing that
		// filter.
		tiles.getChildAt(3).findViewById(R.id.filtre_layout).performClick();
		idle();
		assertEquals("", names(activity));

		BDD_Stations bdd = new BDD_Stations(activity);
		// Prices are strings and the first uses a comma; a nonzero third price makes Excellium
		// available.
		bdd.setPrix(Arrays.asList(new Element_Prix("1", "12,35", "10.5", "13.1", "0.0")));
		bdd.close();
		// The tiles are read from a newly opened screen, which picks up the new prices.
		tiles = (ViewGroup) open("Proche").get().findViewById(R.id.layout_filtres);
		assertEquals(12, tiles.getChildCount());
		// The Excellium tile is inserted at child index 6.
		assertEquals("Excellium", ((TextView) tiles.getChildAt(6).findViewById(R.id.filtre_text)).getText().toString());
	}

	@Test
	public void aCardExpandsToItsPricesServicesAndLubricants() {
		BDD_Stations bdd = new BDD_Stations(app);
		bdd.setPrix(Arrays.asList(new Element_Prix("1", "12,35", "10.5", "13.1", "0.0")));
		bdd.close();
		// The date in the price toast comes from the PRIX_UPDATE_DATE preference.
		app.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit().putString("PRIX_UPDATE_DATE", "12/05/2024").commit();
		Activity_Filtre_Stations activity = open("Proche").get();

		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.SectionPrix).getVisibility());
		// Tapping LV_Parent expands the item; the row is fetched again because the old view is not
		// rebound here.
		row(activity, 0).findViewById(R.id.LV_Parent).performClick();
		View row = row(activity, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.SectionPrix).getVisibility());
		// The stored 12,35 is shown with a dot.
		assertEquals("12.35", ((TextView) row.findViewById(R.id.PrixSSP)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.SectionExcellium_SP).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.Frame_adblue).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.SectionServices).getVisibility());

		row.findViewById(R.id.SectionSSP).performClick();
		assertEquals("Dernière mise à jour le 12/05/2024", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void comingBackFromTheMapExpandsAndScrollsToThePickedStation() {
		ActivityController<Activity_Filtre_Stations> controller = open("Proche");
		// The map screen's pick is left in the application object before the screen comes back.
		app.setSelectedStation("Agdal");
		controller.pause().resume();

		ListView list = list(controller.get());
		assertTrue(((Element_Stations_LV) list.getAdapter().getItem(2)).isbFull());
		assertFalse(((Element_Stations_LV) list.getAdapter().getItem(0)).isbFull());
		// The picked station is expanded and selected, and the pick is reset to the string Null so
		// it is not applied a second time.
		assertEquals(2, list.getSelectedItemPosition());
		assertEquals("Null", app.getSelectedStation());
	}

	@Test
	public void routeButtonOpensTheMapForTheStationWhenGoogleMapsIsInstalled() {
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		// Robolectric's package manager is told the maps package is installed.
		shadowOf(app.getPackageManager()).installPackage(maps);
		Activity_Filtre_Stations activity = open("Proche").get();

		// Row 1 is Maarif in distance order; its name travels in the sElement extra.
		row(activity, 1).findViewById(R.id.Map).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_Maps.class.getName(), next.getComponent().getClassName());
		assertEquals("Maarif", next.getStringExtra("sElement"));
	}

	@Test
	public void routeButtonOffersToInstallGoogleMapsWhenItIsMissing() {
		Activity_Filtre_Stations activity = open("Proche").get();

		row(activity, 0).findViewById(R.id.Map).performClick();
		// Without the maps package, the tap opens a popup_infos dialog whose confirm button opens
		// the store page.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Google Maps inexistant, voulez-vous l'installer ?", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
		dialog.findViewById(R.id.tv_appliquer).performClick();
		assertEquals("market://details?id=com.google.android.apps.maps", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aRecycledRowShowsTheDistanceOfItsNewStation() {
		Activity_Filtre_Stations activity = open("Reseau").get();
		// Row 3 in search order is Sans GPS, whose distance frame is hidden.
		View sansGps = row(activity, 3);
		assertEquals(View.GONE, sansGps.findViewById(R.id.Frame_Distance).getVisibility());

		// Reusing that view for Agdal, which has a position, must make the distance frame visible
		// again.
		View agdal = list(activity).getAdapter().getView(0, sansGps, list(activity));
		assertEquals(View.VISIBLE, agdal.findViewById(R.id.Frame_Distance).getVisibility());
	}
}
