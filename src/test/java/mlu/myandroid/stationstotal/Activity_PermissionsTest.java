/*
 * Checks the permission screen that comes before the ad or the main menu: it requests storage and
 * fine location with request code 2, then routes by the outcome. Tests feed
 * onRequestPermissionsResult directly instead of going through a system dialog, and read where the
 * screen went through Until.started(). Refusals carry over to later launches: after a denial the
 * next start shows a settings button and different text, and once the never-ask-again row is
 * chosen, the preference it writes makes later starts go straight to the menu and finish.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Activity_PermissionsTest {

	/**
	 * Passing null gives the screen no ad extras.
	 */
	private Activity_Permissions start(Intent in) {
		return Robolectric.buildActivity(Activity_Permissions.class, in).setup().get();
	}

	@Test
	public void asksForTheMissingPermissionsThenShowsTheAdAndRestartsLocation() {
		// The extras describe an ad that loaded without error, so a full grant should lead to the
		// ad screen.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), Activity_Permissions.class).putExtra("noErreurPub", true)
				.putExtra("urlPubVisuel", "http://ws.stations.example/img/pub/excellium.png").putExtra("urlPubRedirection", "null");
		ActivityController<Activity_Permissions> screen = Robolectric.buildActivity(Activity_Permissions.class, in).setup();
		Activity_Permissions a = screen.get();
		// On a first start the settings button is hidden and the first-time explanation shows.
		assertEquals(View.GONE, a.findViewById(R.id.bt_params).getVisibility());
		assertEquals(a.getString(R.string.permission_text02), ((TextView) a.findViewById(R.id.text02)).getText().toString());

		a.findViewById(R.id.bt_next).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
		// Code 2 must match the code passed back to onRequestPermissionsResult below.
		assertEquals(2, request.requestCode);
		assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));

		// Storage granted as a group (read with write), as the system does.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Activity_MainTest.PERMISSIONS);
		// Set to located before the answer, so the later assertion proves the grant reset it to
		// not located, restarting location.
		myApplication.getInstance().setStatutGeoloc("Localisé");
		// A new int array of the right length is all zeros, and 0 is PERMISSION_GRANTED, so every
		// requested permission reads as granted.
		int[] granted = new int[request.requestedPermissions.length];
		// The system dialog paused the screen; the answer comes before it resumes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		screen.pause();
		a.onRequestPermissionsResult(2, request.requestedPermissions, granted);
		screen.resume();
		// The null check after this shows no further activity was queued, so resuming did not
		// start the ad screen a second time.
		Intent next = Until.started();
		assertEquals(Activity_Pub.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("http://ws.stations.example/img/pub/excellium.png", next.getStringExtra("urlPubVisuel"));
		assertEquals("Non localisé", myApplication.getInstance().getStatutGeoloc());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFinalRefusalOffersTheSettingsAndDontAskAgainSkipsTheScreen() {
		Activity a = start(null);
		// Denying location, with storage not granted, sends the user to the menu.
		a.onRequestPermissionsResult(2, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { PackageManager.PERMISSION_DENIED });
		// Without storage, the menu opens even though an ad was known.
		assertEquals(Activity_Menu_Principal.class.getName(), Until.started().getComponent().getClassName());

		a = start(null);
		// The start after a refusal shows the settings button and the refusal text instead.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bt_params).getVisibility());
		assertEquals(a.getString(R.string.permission_text03), ((TextView) a.findViewById(R.id.text02)).getText().toString());
		a.findViewById(R.id.bt_params).performClick();
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals(Uri.parse("package:mlu.myandroid.stationstotal"), settings.getData());
		// This row stores YES under PermissionNePlusDemander, after which continuing goes to the
		// menu.
		a.findViewById(R.id.ll_neplusdemander).performClick();
		assertEquals("YES", Until.prefs().getString("PermissionNePlusDemander", ""));
		a.findViewById(R.id.bt_next).performClick();
		assertEquals(Activity_Menu_Principal.class.getName(), Until.started().getComponent().getClassName());

		// With that preference set, a new start goes to the menu by itself and finishes the screen
		// without any click.
		a = start(null);
		assertEquals(Activity_Menu_Principal.class.getName(), Until.started().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
