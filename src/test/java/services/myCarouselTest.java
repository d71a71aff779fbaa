/*
 * Checks that the carousel download fills its table once and then reports that nothing changed,
 * whether the service object is built directly or created the way the system would create it.
 * Every test instance registers one receiver for the update broadcast and collects the status
 * strings it carries. download starts a fetch and then polls until a new status appears.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import database.BDD_Carousel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class myCarouselTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> statuses = new ArrayList<>();

	{
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				statuses.add(intent.getStringExtra("status"));
			}
		}, new IntentFilter("CarouselUpdated"));
	}

	/**
	 * Returns the status of the first broadcast after the call. After 500 passes of 20 ms, about
	 * ten seconds, it stops waiting, and statuses.get then throws IndexOutOfBoundsException.
	 */
	private String download(myCarousel carousel) throws InterruptedException {
		int before = statuses.size();
		carousel.getCarousel();
		for (int i = 0; i < 500 && statuses.size() == before; i++) {
			Thread.sleep(20);
			// Local broadcasts reach receivers through the main looper, which the test runner does
			// not advance on its own, so it must be drained here or no status would ever arrive.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return statuses.get(before);
	}

	@Test
	public void carouselFillsTheTableOnceThenReportsNoUpdates() throws Exception {
		myCarousel carousel = new myCarousel(context);

		assertEquals("Updated", download(carousel));
		BDD_Carousel bdd = new BDD_Carousel(context);
		Cursor c = bdd.getCarousel();
		assertEquals(7, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		assertEquals("Fuelco Excellium", c.getString(1));
		c.moveToPosition(3);
		assertEquals("Activity_Le_Bon_Gaz", c.getString(5));
		c.close();
		bdd.close();

		// Same feed again: the table is left alone.
		assertEquals("No Updates", download(carousel));
	}

	@Test
	public void serviceStartedByTheSystemDownloadsTheCarousel() throws Exception {
		assertEquals("Updated", download(Robolectric.buildService(myCarousel.class).create().get()));
	}
}
