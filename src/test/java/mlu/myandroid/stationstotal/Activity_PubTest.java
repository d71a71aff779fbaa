/*
 * Covers the full-screen ad shown before the main menu: ad() stores the picture and link in the
 * preferences, builds the screen and waits until the countdown reads one to four seconds and the
 * picture is visible. The tests check that closing it opens the menu once, with no later start
 * when the countdown would have run out, and that a tap carries the link on to the menu, which
 * opens it in a browser.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Activity_PubTest {
	private static final String LINK = "http://ws.stations.example/promo/excellium";

	private Activity ad() {
		// Written before the screen is built, since the screen takes the ad from these preferences
		// rather than from intent extras.
		Until.prefs().edit().putString("urlPubVisuel", "http://ws.stations.example/img/pub/excellium.png").putString("urlPubRedirection", LINK).commit();
		final Activity a = Robolectric.buildActivity(Activity_Pub.class).setup().get();
		// The countdown runs and the picture, fetched through the ImageLoader, shows.
		assertTrue(Until.met(() -> ((TextView) a.findViewById(R.id.timer)).getText().toString().matches("[1-4] sec")
				&& a.findViewById(R.id.pub_visuel).getVisibility() == View.VISIBLE));
		return a;
	}

	@Test
	public void closeOpensTheMenuOnceAndTheCountdownDoesNotAgain() throws Exception {
		Activity a = ad();
		a.findViewById(R.id.close).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Activity_Menu_Principal.class.getName(), next.getComponent().getClassName());
		// Closing passes no link, so the menu opens no browser.
		assertNull(next.getStringExtra("sUrlPub"));
		assertTrue(a.isFinishing());
		// Sleeping 4.5 s, more than the at most 4 s left on the countdown, shows the stopped timer
		// starts no second menu.
		Thread.sleep(4500);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aTapOpensTheMenuWhichOpensTheLinkInTheBrowser() {
		ad().findViewById(R.id.pub_visuel).performClick();
		Intent menu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LINK, menu.getStringExtra("sUrlPub"));

		// The menu built from the tap's intent reads sUrlPub and starts a view intent for it.
		Robolectric.buildActivity(Activity_Menu_Principal.class, menu).setup();
		Intent browser = Until.started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(LINK), browser.getData());
	}
}
