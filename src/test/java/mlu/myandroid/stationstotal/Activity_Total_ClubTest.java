/*
 * Tests the club screen: its gift and bonus catalogue in a bottom ViewPager with a dot indicator,
 * the order dialogs that lead to the phone dialer, the card-number lookup that shows and stores
 * points, and its failure messages. startWithCatalogue builds the screen and polls until the pager
 * holds the four gifts; pager, dots and click read the resulting views and the latest dialog.
 * Several tests let results arrive while the activity is paused or not yet resumed, and check that
 * the screen still shows them afterwards.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_Total_ClubTest {

	private Activity_Total_Club startWithCatalogue() {
		final Activity_Total_Club activity = Robolectric.buildActivity(Activity_Total_Club.class).setup().get();
		// The catalogue comes from the stand-in server (data/club.csv: 4 gifts, 3 bonuses).
		assertTrue(Until.met(() -> pager(activity).getAdapter().getCount() == 4));
		return activity;
	}

	private static ViewPager pager(Activity_Total_Club activity) {
		return (ViewPager) activity.findViewById(R.id.pagerBas);
	}

	/** Colours of the indicator's dots, in drawing order. */
	private static List<Integer> dots(Activity_Total_Club activity) {
		// A Canvas subclass records the paint colour of every circle the indicator draws, so the
		// list length is the dot count and a differing colour marks the selected dot.
		final List<Integer> colours = new ArrayList<>();
		activity.findViewById(R.id.indicatorBas).draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				colours.add(paint.getColor());
			}
		});
		return colours;
	}

	private static void click(int id) {
		// Acts on the most recent dialog, so it must follow the click that opened the intended
		// one.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void catalogue_giftOrdersByPhone_customerServiceDials_helpShows() {
		Activity_Total_Club activity = startWithCatalogue();
		assertEquals(4, dots(activity).size());

		// Pages sorted by "ordre": the first gift opens its dialog, whose "Commander" dials.
		pager(activity).getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Montre Fuelco", ((TextView) dialog.findViewById(R.id.tTitre)).getText().toString());
		// The gift dialog's order button dials the service number directly, with no second
		// confirmation.
		click(R.id.buttonCommander);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel: 0800000000", dial.getDataString());

		// The screen's own order button opens a customer-service dialog that reuses the same order
		// button id.
		activity.findViewById(R.id.commander).performClick();
		assertEquals("Service clients", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tTitre)).getText().toString());
		click(R.id.buttonCommander);
		assertEquals("tel: 0800000000", shadowOf(activity).getNextStartedActivity().getDataString());

		WebView help = (WebView) activity.findViewById(R.id.Description);
		// The help text is loaded into the WebView as HTML data and read back from its shadow.
		assertTrue(shadowOf(help).getLastLoadDataWithBaseURL().data.contains("GAGNER DES POINTS CLUB"));
	}

	@Test
	public void firstOpening_showsTheGiftsStoredBeforeTheScreenResumed() {
		// Set by the receiver once the screen broadcasts DateSaved, which must happen while only
		// create() has run.
		final boolean[] saved = { false };
		BroadcastReceiver listener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				saved[0] = true;
			}
		};
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
		broadcasts.registerReceiver(listener, new IntentFilter("DateSaved"));
		// Only create() runs here, so the catalogue is stored before start and resume.
		ActivityController<Activity_Total_Club> controller = Robolectric.buildActivity(Activity_Total_Club.class).create();
		assertTrue(Until.met(() -> saved[0]));
		broadcasts.unregisterReceiver(listener);

		// The rest of the lifecycle runs by hand in the order setup() uses, and the pager must
		// then show the gifts stored earlier.
		controller.start().postCreate(null).resume().visible();
		assertTrue(Until.met(() -> pager(controller.get()).getAdapter().getCount() == 4, 5));
		assertEquals(4, dots(controller.get()).size());
	}

	@Test
	public void tabs_filterTheCatalogue_andRebindTheIndicator() {
		Activity_Total_Club activity = startWithCatalogue();

		activity.findViewById(R.id.tv_Bonus).performClick();
		// Idling the main looper lets any work posted by the tab switch run before the pager is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager(activity).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.inter_Bonus).getVisibility());
		// Selecting page 1 of 3 should give dots coloured other, selected, other: the middle one
		// differs and the outer two match.
		pager(activity).setCurrentItem(1);
		List<Integer> colours = dots(activity);
		assertEquals(3, colours.size());
		assertTrue(!colours.get(1).equals(colours.get(0)) && colours.get(0).equals(colours.get(2)));

		// A bonus has no info icon and opens no dialog.
		View page = pager(activity).getChildAt(0);
		assertEquals(View.GONE, page.findViewById(R.id.ClubInfos).getVisibility());
		// Comparing the number of shown dialogs before and after the click proves a bonus page
		// opens none.
		int dialogs = ShadowDialog.getShownDialogs().size();
		page.performClick();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// Back on the gift tab, both the adapter and the indicator return to four.
		activity.findViewById(R.id.tv_Cadeaux).performClick();
		assertEquals(4, pager(activity).getAdapter().getCount());
		assertEquals(4, dots(activity).size());
	}

	/**
	 * Types the number and presses the action button; callers poll for the outcome instead of
	 * reading it straight after the click.
	 */
	private static void submitCard(final Activity_Total_Club activity, String sCard) {
		((EditText) activity.findViewById(R.id.userCardNumber)).setText(sCard);
		activity.findViewById(R.id.userAction).performClick();
	}

	@Test
	public void knownCard_showsAndKeepsItsPoints() {
		ActivityController<Activity_Total_Club> controller = Robolectric.buildActivity(Activity_Total_Club.class).setup();
		final Activity_Total_Club activity = controller.get();
		submitCard(activity, "7000123400010003");
		// The answer comes while the screen is paused.
		controller.pause();
		assertTrue(Until.met(() -> activity.findViewById(R.id.userPoints).getVisibility() == View.VISIBLE));
		controller.resume();
		// After resuming, the progress bar is hidden even though the answer came while paused.
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());

		// Points are shown with the locale's grouping separator, so 4870 is compared through the
		// same format rather than a fixed string.
		assertEquals(String.format("%,d", 4870), ((TextView) activity.findViewById(R.id.userPoints)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.userCardNumber).getVisibility());
		// The card number and points are also stored in the activity's preferences, read back
		// through its own helpers.
		assertEquals("7000123400010003", activity.getPreferences("sidCarte", "None"));
		assertEquals(4870, activity.getIntPreferences("iPoints", 0));
	}

	@Test
	public void unknownCard_andFailure_showTheirMessages() throws Exception {
		final Activity_Total_Club activity = Robolectric.buildActivity(Activity_Total_Club.class).setup().get();
		submitCard(activity, "999");
		// An unknown number, here 999, gives the nonexistent-card toast and leaves both the
		// spinner and the points hidden.
		assertTrue(Until.met(() -> "Numéro de carte innexistant !".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.userPoints).getVisibility());

		// A server that cannot be trusted fails the connection itself.
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		// The trust manager below throws for every server certificate, so any HTTPS handshake
		// through the default factory fails.
		SSLContext untrusting = SSLContext.getInstance("TLS");
		untrusting.init(null, new javax.net.ssl.TrustManager[] { new javax.net.ssl.X509TrustManager() {
			public void checkClientTrusted(java.security.cert.X509Certificate[] c, String a) {}
			public void checkServerTrusted(java.security.cert.X509Certificate[] c, String a) throws java.security.cert.CertificateException {
				throw new java.security.cert.CertificateException("untrusted");
			}
			public java.security.cert.X509Certificate[] getAcceptedIssuers() { return new java.security.cert.X509Certificate[0]; }
		} }, null);
		// This replaces the process-wide default factory, so the finally block must restore it or
		// later tests would have their HTTPS calls fail too.
		HttpsURLConnection.setDefaultSSLSocketFactory(untrusting.getSocketFactory());
		try {
			submitCard(activity, "7000123400010001");
			assertTrue(Until.met(() -> "Problème de connexion !".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(factory);
		}
		// A failed lookup stores no card number.
		assertEquals("None", activity.getPreferences("sidCarte", "None"));
	}
}
