/*
 * Checks that sending a station review posts it over HTTPS, that a send which cannot connect
 * reports status 0 instead of 201, and that a service created by the system sends as well. Each
 * test instance collects the integer HTTP status from every feedback broadcast, with -1 when the
 * extra is absent. send stores the station id in the preferences, triggers the send and returns
 * the first new status.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import mlu.myandroid.stationstotal.Until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class myFeedBackTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Integer> statuses = new ArrayList<>();

	{
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				statuses.add(intent.getIntExtra("iHttpStatus", -1));
			}
		}, new IntentFilter("FeedbackSent"));
	}

	/** Sends the review of the station sIdStation, returns the status that its broadcast carries. */
	private int send(myFeedBack feedBack, String sIdStation) {
		// commit writes synchronously, so the id is stored before the send runs.
		Until.prefs().edit().putString("FeedBack_id_station", sIdStation).commit();
		int before = statuses.size();
		feedBack.send();
		assertTrue(Until.met(() -> statuses.size() > before));
		return statuses.get(before);
	}

	private static String requests() {
		try {
			// Reads the stub server's request log. A missing or unreadable log reads as empty, so
			// the polling check stays false instead of throwing.
			return new String(Files.readAllBytes(Paths.get("/tmp/stationstotal-stub/requests.log")), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	@Test
	public void reviewTravelsOverHttps() {
		// A unique id ties the log line to this run, since the log may also hold earlier requests.
		String sIdStation = "M" + System.nanoTime();
		assertEquals(201, send(new myFeedBack(context), sIdStation));
		assertTrue(Until.met(() -> requests().contains("POST https://feedback.example/webservices/retour-experience/ -> 201\n  body: id_station=" + sIdStation + "&")));
	}

	@Test
	public void resendThatCannotConnectIsNotReportedAsDelivered() {
		myFeedBack feedBack = new myFeedBack(context);
		assertEquals(201, send(feedBack, "M1"));
		// No connection can be made: every request goes through a closed port.
		ProxySelector direct = ProxySelector.getDefault();
		// The default ProxySelector is JVM-wide, hence the finally below: without it, every later
		// test in the same process would also be unable to connect.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 1)));
		try {
			assertEquals(0, send(feedBack, "M1"));
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void serviceStartedByTheSystemSendsTheReview() {
		assertEquals(201, send(Robolectric.buildService(myFeedBack.class).create().get(), "M1"));
	}
}
