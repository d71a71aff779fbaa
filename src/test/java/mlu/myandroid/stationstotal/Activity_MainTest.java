/*
 * Checks the splash screen's start-up paths. splash() builds Activity_Main, takes the intent it
 * hands on through Until.started() and requires the splash to finish. The first run loads the
 * built-in stations and goes to the ad. A later run with a known list version downloads a newer
 * list and its prices, resends a saved review, and goes to the permissions screen because no
 * permissions were granted. Without a network it goes straight to the menu. Stored preferences and
 * the row count of the stations database show what each path did.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest {
	/**
	 * Granting all of these keeps the splash away from the permissions screen. The second test
	 * grants none, and that is what sends it there.
	 */
	static final String[] PERMISSIONS = { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE };
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Opens the app's stations.db afresh on each call and closes it again, counting table_Stations
	 * rows that match the selection. A null selection counts every row.
	 */
	private long stations(String selection) {
		SQLiteDatabase db = app.openOrCreateDatabase("stations.db", 0, null);
		long n = DatabaseUtils.queryNumEntries(db, "table_Stations", selection);
		db.close();
		return n;
	}

	private long stations() {
		return stations(null);
	}

	private Intent splash() {
		Activity main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		Intent next = Until.started();
		assertTrue(main.isFinishing());
		return next;
	}

	@Test
	public void firstRunWritesTheBuiltInStationsThenShowsTheAd() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		Intent next = splash();

		assertEquals(Activity_Pub.class.getName(), next.getComponent().getClassName());
		assertEquals("http://ws.stations.example/img/pub/excellium.png", next.getStringExtra("urlPubVisuel"));
		assertEquals("http://ws.stations.example/promo/excellium", Until.prefs().getString("urlPubRedirection", ""));
		assertEquals(266, stations());
		// The first run stores list version 2 and counts this start as execution 1.
		assertEquals(2, Until.prefs().getInt("iVersionBDDV4", 0));
		assertEquals(1, Until.prefs().getInt("EXECUTIONS", 0));
		// Prices, carousel and push registration were started too; the screen went to Analytics.
		assertTrue(Until.met(() -> Until.prefs().contains("PRIX_UPDATE_DATE") && "OK".equals(Until.prefs().getString("TOKEN_SENT", ""))));
		assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("global_tracker hit") && l.msg.contains("screen=Activity_Main")));
	}

	@Test
	public void laterRunReloadsANewerStationsListWithItsPricesAndResendsAnUndeliveredReview() {
		// Every request the app opens passes the default response cache, which notes its address.
		final List<String> asked = new CopyOnWriteArrayList<>();
		// Every URLConnection asks the default ResponseCache first. Recording the URI there and
		// returning null lists each address requested, while the request itself still goes ahead.
		ResponseCache.setDefault(new ResponseCache() {
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) { asked.add(uri.toString()); return null; }
			public CacheRequest put(URI uri, URLConnection connection) { return null; }
		});
		// These preferences make this look like a later run: list version 2, four earlier
		// executions, and a review for station 101702 saved but not yet sent.
		Until.prefs().edit().putInt("iVersionBDDV4", 2).putInt("EXECUTIONS", 4).putString("FeedBack_id_station", "101702").putString("FeedBack_station", "Affourer")
				.putString("FeedBack_accueil", "Très bien").putString("LAST_id_station", "101702").commit();
		Intent next = splash();

		// Permissions missing: the permission screen gets the ad.
		assertEquals(Activity_Permissions.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("noErreurPub", false));
		assertEquals("http://ws.stations.example/img/pub/excellium.png", next.getStringExtra("urlPubVisuel"));
		// The stored execution count is raised from 4 to 5.
		assertEquals(5, Until.prefs().getInt("EXECUTIONS", 0));
		assertTrue(Until.met(() -> "2024060101".equals(Until.prefs().getString("sVersionBDDV4", ""))));
		// The downloaded list replaces the 266 built-in rows with 245.
		assertEquals(245, stations());
		// The prices come once the new list is in.
		assertTrue(Until.met(() -> stations("SSP <> '0.0'") == 245));
		// Once the review is resent, both the last station id and the review's station id become
		// "Null".
		assertTrue(Until.met(() -> "Null".equals(Until.prefs().getString("LAST_id_station", ""))));
		assertEquals("Null", Until.prefs().getString("FeedBack_id_station", ""));
		// Removing the recording cache keeps later tests from adding to this list.
		ResponseCache.setDefault(null);
		// The ad, the list version and the list itself come over https.
		assertTrue(asked.containsAll(Arrays.asList("https://ads.stations.example/webservices/publicite/",
				"https://ws.stations.example/ondemand/VersionBddTotal", "https://ws.stations.example/stations/json/")));
	}

	@Test
	public void withoutNetworkTheMenuOpensAndADraftReviewIsNotSent() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		// A null active network makes the app see itself as offline. The list version and the
		// draft review must then stay as stored.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Until.prefs().edit().putInt("iVersionBDDV4", 2).putString("sVersionBDDV4", "1").putString("FeedBack_id_station", "101702").commit();
		Intent next = splash();

		assertEquals(Activity_Menu_Principal.class.getName(), next.getComponent().getClassName());
		assertEquals("1", Until.prefs().getString("sVersionBDDV4", ""));
		assertEquals("101702", Until.prefs().getString("FeedBack_id_station", ""));
	}
}
