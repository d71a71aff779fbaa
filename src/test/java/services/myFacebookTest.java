/*
 * Exercises the Facebook and YouTube feed services end to end, and also tests their parsing and
 * comparison on their own. The end-to-end tests start a fetch and wait on the matching local
 * broadcast, then read the rows back from each feed's table and the feed URL from the app
 * preferences. The Facebook test also seeds a stale row and a cached image, to see that a refresh
 * clears both while keeping the current feed's images. The parsing tests pass hand-written JSON to
 * ParseResult, and the last test checks what isEquals treats as a change.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loader.FileCache;
import mlu.myandroid.stationstotal.myApplication;
import talvotia.BDD_Elements_Facebook;
import talvotia.BDD_Elements_Youtube;
import talvotia.Element_Talvotia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class myFacebookTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> statuses = new ArrayList<>();

	/**
	 * Registers a new receiver on every call, so after several refreshes one broadcast adds one
	 * equal status per receiver; the first entry after before is still that broadcast's status.
	 * Polls up to 1000 times 20 ms, draining the main looper each time, and throws
	 * IndexOutOfBoundsException if nothing arrived.
	 */
	private String refresh(String action, Runnable getTalvotia) throws InterruptedException {
		LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				statuses.add(intent.getStringExtra("status"));
			}
		}, new IntentFilter(action));
		int before = statuses.size();
		getTalvotia.run();
		for (int i = 0; i < 1000 && statuses.size() == before; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return statuses.get(before);
	}

	private List<Element_Talvotia> rows(Cursor c) {
		List<Element_Talvotia> rows = new ArrayList<>();
		// Copies the first six columns, in cursor order, into an element whose full flag is false,
		// and closes the cursor once the rows run out.
		while (c.moveToNext())
			rows.add(new Element_Talvotia(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), false));
		c.close();
		return rows;
	}

	private String pref(String name) {
		// Falls back to the string "null", so an unset URL fails the startsWith check instead of
		// throwing.
		return context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getString(name, "null");
	}

	@Test
	public void facebookFeedReplacesTheTableOnceAndStaleImagesGo() throws Exception {
		final myFacebook facebook = new myFacebook(context);
		Runnable get = new Runnable() { public void run() { facebook.getTalvotia(); } };
		assertEquals("Updated", refresh("FacebookUpdated", get));
		assertTrue(pref("urlFacebook").startsWith("http"));
		BDD_Elements_Facebook bdd = new BDD_Elements_Facebook(context);
		List<Element_Talvotia> feed = rows(bdd.getFacebook());
		assertFalse(feed.isEmpty());
		// Fetching the same feed again leaves the table untouched and reports no update.
		assertEquals("No Updates", refresh("FacebookUpdated", get));

		// A stale row whose image is cached: the next refresh drops the row and its image only.
		FileCache cache = new FileCache(context, myApplication.getInstance().FOLDER_FACEBOOK);
		File stale = cache.getFile("http://ws.stations.example/img/stale.png");
		File kept = cache.getFile(feed.get(0).getImage());
		// createNewFile returns false when the file already exists, so the kept image may already
		// be there from the first download, while the stale one must be created new.
		assertTrue(stale.createNewFile() && (kept.exists() || kept.createNewFile()));
		bdd.insertEnregistrement(Arrays.asList(new Element_Talvotia("http://ws.stations.example/img/stale.png", "Ancien", "NoLink", "201501010000", "status", "9", false)));
		bdd.close();
		// The extra row makes the stored feed differ from the served one, so this refresh reports
		// an update and rewrites the table back to the served rows.
		assertEquals("Updated", refresh("FacebookUpdated", get));
		assertEquals(feed.size(), bdd.getNbrFacebook());
		assertFalse(stale.exists());
		assertTrue(kept.exists());
	}

	@Test
	public void youtubeFeedFillsItsTable() throws Exception {
		final myYoutube youtube = new myYoutube(context);
		assertEquals("Updated", refresh("YoutubeUpdated", new Runnable() { public void run() { youtube.getTalvotia(); } }));
		assertTrue(pref("urlYoutube").startsWith("http"));
		List<Element_Talvotia> videos = rows(new BDD_Elements_Youtube(context).getYoutube());
		assertFalse(videos.isEmpty());
		assertEquals("video", videos.get(0).getType());
		assertTrue(videos.get(0).getLink().startsWith("https://www.youtube.com/watch?v=" + videos.get(0).getID()));
	}

	@Test
	public void servicesStartedByTheSystemFillTheirTables() throws Exception {
		final myFacebook facebook = Robolectric.buildService(myFacebook.class).create().get();
		assertEquals("Updated", refresh("FacebookUpdated", new Runnable() { public void run() { facebook.getTalvotia(); } }));
		final myYoutube youtube = Robolectric.buildService(myYoutube.class).create().get();
		assertEquals("Updated", refresh("YoutubeUpdated", new Runnable() { public void run() { youtube.getTalvotia(); } }));
	}

	@Test
	public void facebookParsingKeepsThePagePostsOnly() {
		String page = myFacebook.FacebookID;
		// Of the four posts, p_2 comes from another author and p_3 has no link, so only p_1 and
		// p_4 are kept, in feed order. The photo post takes its object_id as ID and, having no
		// picture field, gets the image "NoImage". Its created_time 2016-10-14T10:16:17+0000
		// becomes 201610141016, year down to minute.
		List<Element_Talvotia> posts = new myFacebook(context).ParseResult("{\"data\":["
				+ "{\"id\":\"p_1\",\"from\":{\"id\":\"" + page + "\"},\"message\":\"Photo\",\"link\":\"https://fb/photos/a.1/77/\",\"created_time\":\"2016-10-14T10:16:17+0000\",\"type\":\"photo\",\"object_id\":\"77\"},"
				+ "{\"id\":\"p_2\",\"from\":{\"id\":\"someone\"},\"message\":\"Autre\",\"link\":\"https://x\",\"picture\":\"https://i\",\"created_time\":\"2016-10-14T10:16:17+0000\",\"type\":\"link\"},"
				+ "{\"id\":\"p_3\",\"from\":{\"id\":\"" + page + "\"},\"message\":\"Sans lien\",\"created_time\":\"2016-10-14T10:16:17+0000\",\"type\":\"status\"},"
				+ "{\"id\":\"p_4\",\"from\":{\"id\":\"" + page + "\"},\"message\":\"Lien\",\"link\":\"https://y\",\"picture\":\"https://i/4\",\"created_time\":\"2016-10-15T08:00:00+0000\",\"type\":\"link\"}]}");
		assertEquals(2, posts.size());
		assertEquals("NoImage", posts.get(0).getImage());
		assertEquals("77", posts.get(0).getID());
		assertEquals("201610141016", posts.get(0).getPubDate());
		assertEquals("p_4", posts.get(1).getID());
		assertEquals("https://i/4", posts.get(1).getImage());
	}

	@Test
	public void youtubeParsingFallsBackToTheDefaultThumbnail() {
		// The second item has no videoId and is dropped. Title and description are joined by a
		// newline, the link gets a feature suffix, and 2016-10-14T10:16:17.000Z is cut down to
		// 201610141016.
		List<Element_Talvotia> videos = new myYoutube(context).ParseResult("{\"items\":["
				+ "{\"id\":{\"videoId\":\"v1\"},\"snippet\":{\"title\":\"Titre\",\"description\":\"Texte\",\"publishedAt\":\"2016-10-14T10:16:17.000Z\",\"thumbnails\":{\"default\":{\"url\":\"https://i/v1\"}}}},"
				+ "{\"id\":{\"kind\":\"playlist\"},\"snippet\":{\"title\":\"T\",\"description\":\"D\",\"publishedAt\":\"2016-10-14T10:16:17.000Z\"}}]}");
		assertEquals(1, videos.size());
		assertEquals("Titre\nTexte", videos.get(0).getDescription());
		assertEquals("https://i/v1", videos.get(0).getImage());
		assertEquals("https://www.youtube.com/watch?v=v1&feature=youtube_gdata_player", videos.get(0).getLink());
		assertEquals("201610141016", videos.get(0).getPubDate());
	}

	@Test
	public void feedsDifferOnlyByContentNotOrderOrLineBreaks() {
		myFacebook facebook = new myFacebook(context);
		Element_Talvotia a = new Element_Talvotia("i1", "Ligne 1\r\nLigne 2", "l1", "201610141016", "link", "1", false);
		Element_Talvotia b = new Element_Talvotia("i2", "Texte", "l2", "201610141016", "photo", "2", false);
		Element_Talvotia aFlat = new Element_Talvotia("i1", "Ligne 1Ligne 2", "l1", "201610141016", "link", "1", true);
		Element_Talvotia bMoved = new Element_Talvotia("i2", "Texte", "l2", "201610141017", "photo", "2", false);
		// Order, the CRLF inside a description and the full flag are all ignored: aFlat matches a,
		// and b matches itself in another position.
		assertTrue(facebook.isEquals(Arrays.asList(a, b), Arrays.asList(b, aFlat)));
		// A publication date one minute later, or a missing element, counts as a change, and the
		// YouTube isEquals gives the same result.
		assertFalse(facebook.isEquals(Arrays.asList(a, b), Arrays.asList(a, bMoved)));
		assertFalse(facebook.isEquals(Arrays.asList(a, b), Arrays.asList(a)));
		assertFalse(new myYoutube(context).isEquals(Arrays.asList(a, b), Arrays.asList(a, bMoved)));
	}
}
