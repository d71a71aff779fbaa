/*
 * Tests the news screen with its two tabs, articles and videos, each a fragment holding a
 * pull-to-refresh list backed by its own local database. A test seeds a database, cuts or restores
 * the network through the connectivity shadow, opens the screen with the iChoix tab index, then
 * polls the list with shows() while idling the main looper so background loads can post their
 * results. Refreshes are fired by calling the SwipeRefreshLayout's private listener through
 * reflection, and their end is observed through local broadcasts, the list's first row and the
 * final toast.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import talvotia.BDD_Elements_Facebook;
import talvotia.BDD_Elements_Youtube;
import talvotia.Element_Talvotia;

@RunWith(RobolectricTestRunner.class)
public class Activity_TalvotiaTest {
	/**
	 * One application context serves the databases, the connectivity shadow and the broadcast
	 * manager in every test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * iChoix selects the tab the pager opens on: 0 for articles and 1 for videos, as the tests
	 * check.
	 */
	private Activity_Talvotia open(int iChoix) {
		Intent intent = new Intent(context, Activity_Talvotia.class).putExtra("iChoix", iChoix);
		return Robolectric.buildActivity(Activity_Talvotia.class, intent).setup().get();
	}

	/**
	 * Returns the list of the attached fragment of the given class, failing with the class name
	 * when the fragment manager holds no such fragment.
	 */
	private ListView list(Activity_Talvotia news, Class<?> tab) {
		for (Fragment fragment : news.getSupportFragmentManager().getFragments())
			if (tab.isInstance(fragment)) return (ListView) fragment.getView().findViewById(R.id.listview);
		throw new AssertionError(tab.getName());
	}

	/** Waits until the list's first row is there and its description holds the text, or not. */
	private boolean shows(ListView list, String text, boolean holds) throws InterruptedException {
		// Up to 1000 tries 20 ms apart, about 20 seconds at most; idling the main looper each time
		// runs posted callbacks so adapter changes become visible.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Only the first row is examined, so the result depends on which item the adapter puts
			// first.
			if (list.getAdapter() != null && list.getAdapter().getCount() > 0
					&& ((Element_Talvotia) list.getAdapter().getItem(0)).getDescription().contains(text) == holds) return true;
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void articlesShowTheCacheOfflineThenTheFeedOnPullToRefresh() throws Exception {
		BDD_Elements_Facebook bdd = new BDD_Elements_Facebook(context);
		// One cached row lets the articles tab show content while the network is off.
		bdd.insertEnregistrement(Arrays.asList(new Element_Talvotia("NoImage", "Article en cache", "NoLink", "201501010000", "status", "1", false)));
		bdd.close();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be restored for the refresh later in the test.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity_Talvotia news = open(0);
		assertEquals("Actualités", ((TextView) news.findViewById(R.id.Element)).getText().toString());
		LinearLayout tabs = (LinearLayout) ((ViewGroup) news.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals("Articles", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Vidéos", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(0, ((ViewPager) news.findViewById(R.id.pager)).getCurrentItem());
		ListView articles = list(news, Fragment_Facebook.class);
		assertTrue(shows(articles, "Article en cache", true));
		// Offline, the screen still shows the cache and reports the missing connection in a toast.
		assertEquals("Aucune connexion Internet disponible…", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) articles.getParent());
		// mListener is private, so reflection is used to fire the same callback a pull gesture
		// would.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		// The spinner is on right after the callback, before the load ends.
		assertTrue(swipe.isRefreshing());
		// The page's posts, newer, replace the cached article.
		assertTrue(shows(articles, "Article en cache", false));
		assertEquals("Mise à jour des actualitées réalisée", ShadowToast.getTextOfLatestToast());
		// By the time the update toast has shown, the spinner has been turned off.
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void refreshesThatEndWhileTheScreenIsPausedStillStopTheSpinners() throws Exception {
		// Both tabs get one cached row so each list has content to wait for while offline.
		BDD_Elements_Facebook articles = new BDD_Elements_Facebook(context);
		articles.insertEnregistrement(Arrays.asList(new Element_Talvotia("NoImage", "Article en cache", "NoLink", "201501010000", "status", "1", false)));
		articles.close();
		BDD_Elements_Youtube videos = new BDD_Elements_Youtube(context);
		videos.insertEnregistrement(Arrays.asList(new Element_Talvotia("NoImage", "Vidéo en cache", "NoLink", "201501010000", "video", "1", false)));
		videos.close();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<Activity_Talvotia> controller = Robolectric.buildActivity(Activity_Talvotia.class,
				new Intent(context, Activity_Talvotia.class).putExtra("iChoix", 0)).setup();
		SwipeRefreshLayout[] swipes = new SwipeRefreshLayout[2];
		for (Class<?> tab : Arrays.asList(Fragment_Facebook.class, Fragment_Youtube.class)) {
			ListView list = list(controller.get(), tab);
			assertTrue(shows(list, "en cache", true));
			// The slot follows the tab class, 0 for articles and 1 for videos.
			swipes[tab == Fragment_Facebook.class ? 0 : 1] = (SwipeRefreshLayout) list.getParent();
		}
		// A one-element array lets the anonymous receiver increment a count that the polling
		// lambda reads.
		final int[] ended = { 0 };
		BroadcastReceiver listener = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				ended[0]++;
			}
		};
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
		// One receiver listens for both update broadcasts, so the count reaches 2 only once both
		// refreshes have ended.
		broadcasts.registerReceiver(listener, new IntentFilter("FacebookUpdated"));
		broadcasts.registerReceiver(listener, new IntentFilter("YoutubeUpdated"));

		shadowOf(cm).setActiveNetworkInfo(network);
		Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
		refresh.setAccessible(true);
		for (SwipeRefreshLayout swipe : swipes) ((SwipeRefreshLayout.OnRefreshListener) refresh.get(swipe)).onRefresh();
		// Pausing straight after firing both refreshes makes their loads end while the screen is
		// paused.
		controller.pause();
		assertTrue(Until.met(() -> ended[0] == 2));
		// Unregistering before resuming keeps any later broadcast out of the count.
		broadcasts.unregisterReceiver(listener);
		controller.resume();
		// After resuming, neither spinner is still running even though both end broadcasts arrived
		// while paused.
		assertFalse(swipes[0].isRefreshing() || swipes[1].isRefreshing());
	}

	@Test
	public void videosTabOpensOnRequestWithTheChannelVideos() throws Exception {
		// Opening with 1 lands the pager on the videos tab.
		Activity_Talvotia news = open(1);
		assertEquals(1, ((ViewPager) news.findViewById(R.id.pager)).getCurrentItem());
		ListView videos = list(news, Fragment_Youtube.class);
		// Waits for a first row whose description contains a line break; its type then confirms it
		// is a video.
		assertTrue(shows(videos, "\n", true));
		assertEquals("video", ((Element_Talvotia) videos.getAdapter().getItem(0)).getType());
	}

	@Test
	public void aBrokenDatabaseIsRecreatedAndWithNoRowsNorNetworkTheDialogClosesTheScreen() {
		// A facebook_v2.db without its table makes the first count throw.
		context.getDatabasePath("facebook_v2.db").getParentFile().mkdirs();
		// The file gets a user version but no tables.
		SQLiteDatabase broken = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("facebook_v2.db"), null);
		broken.setVersion(1);
		broken.close();
		// With no network the screen cannot fill the articles database, so it shows the
		// initialisation dialog.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity_Talvotia news = open(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Connexion Internet nécéssaire pour l'initialisation…", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
		dialog.findViewById(R.id.tv_appliquer).performClick();
		assertTrue(news.isFinishing());
		// Afterwards the database opens and counts zero rows, showing it was recreated rather than
		// left without its table.
		assertEquals(0, new BDD_Elements_Facebook(context).getNbrFacebook());
	}
}
