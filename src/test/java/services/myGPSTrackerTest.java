/*
 * Drives the location tracker through the main menu screen, with a shadowed LocationManager. The
 * first test grants location permissions and delivers one GPS fix. It then checks that the
 * application stores position, accuracy and status, and that the menu hides its progress bar. The
 * second test turns both providers off and follows the Bouton01 clicks from the settings screen
 * back to a start in network mode. The last test only checks that a tracker created by the system
 * connects.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import mlu.myandroid.stationstotal.Activity_Menu_Principal;
import mlu.myandroid.stationstotal.R;
import mlu.myandroid.stationstotal.myApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class myGPSTrackerTest {
	private final myApplication app = (myApplication) RuntimeEnvironment.getApplication();
	private final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

	@Test
	public void eachFixGoesIntoTheAppAndTheMenuFollowsTheBroadcast() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity menu = Robolectric.buildActivity(Activity_Menu_Principal.class).setup().get();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.mainprogress).getVisibility());
		assertEquals("Géolocalisation en cours...", ((TextView) menu.findViewById(R.id.info)).getText().toString());

		// Drained first, so that anything the screen posted at startup has run before the fix is
		// simulated.
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(33.5731);
		fix.setLongitude(-7.5898);
		// An accuracy of 850.4 is expected to show as "850 m".
		fix.setAccuracy(850.4f);
		shadowOf(lm).simulateLocation(fix);
		// Runs whatever the fix posted to the main looper, including the update the menu reacts
		// to.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Localisé", app.getStatutGeoloc());
		assertEquals(33.5731, app.getLatitude(), 1e-9);
		assertEquals(-7.5898, app.getLongitude(), 1e-9);
		assertEquals("850 m", app.getAccuracy());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.mainprogress).getVisibility());
		assertEquals("www.stations.example", ((TextView) menu.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void locationOffOpensTheSettingsAndOnceOnTheTrackerStartsAgain() {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With no provider enabled, Initialization sets the status to "GPS".
		app.myGPS.Initialization(true);
		assertEquals("GPS", app.getStatutGeoloc());
		Activity menu = Robolectric.buildActivity(Activity_Menu_Principal.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		menu.findViewById(R.id.Bouton01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With location off, the first click is expected to open the location source settings for
		// a result.
		Intent settings = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		menu.findViewById(R.id.Bouton01).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With the network provider on, the next click leaves the status at "Non localisé" because
		// there is no fix yet. A further click opens the next screen in network mode.
		assertEquals("Non localisé", app.getStatutGeoloc());
		menu.findViewById(R.id.Bouton01).performClick();
		assertEquals("Reseau", shadowOf(menu).getNextStartedActivity().getStringExtra("sMode"));
	}

	@Test
	public void trackerStartedByTheSystemConnects() {
		myGPSTracker tracker = Robolectric.buildService(myGPSTracker.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tracker.isServiceConnected());
	}
}
