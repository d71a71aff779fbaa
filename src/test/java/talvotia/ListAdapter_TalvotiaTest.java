/*
 * Checks the news list adapter row by row, with a plain Activity as host. row inflates a fresh
 * view for a position each time, so after a click the state is read from a new view. adapter wraps
 * the given elements with the Facebook image folder and a flag for whether the Facebook app is
 * present. click taps a view and returns the intent the activity started. The tests cover
 * expanding and collapsing, sharing, watching videos, and opening posts or photos in the Facebook
 * app, including a photo from the served feed.
 */
package talvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import loader.FileCache;
import services.myFacebook;
import mlu.myandroid.stationstotal.Activity_Video;
import mlu.myandroid.stationstotal.R;
import mlu.myandroid.stationstotal.Until;
import mlu.myandroid.stationstotal.myApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListAdapter_TalvotiaTest {
	private static final String IMAGE = "http://ws.stations.example/img/news-row.png";
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private View row(ListAdapter_Talvotia adapter, int position) {
		// A null convertView forces a new row, so every call reflects the element's current state.
		return adapter.getView(position, null, new ListView(activity));
	}

	private ListAdapter_Talvotia adapter(boolean facebookInstalled, Element_Talvotia... items) {
		return new ListAdapter_Talvotia(activity, R.layout.listeview_talvotia, new ArrayList<>(Arrays.asList(items)),
				myApplication.getInstance().FOLDER_FACEBOOK, facebookInstalled, "FR");
	}

	private Intent click(View row, int id) {
		row.findViewById(id).performClick();
		// Returns null when the tap started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aTapExpandsThenCollapsesTheRowAndTheImageArrives() throws Exception {
		Element_Talvotia post = new Element_Talvotia(IMAGE, "Nouvelle station", "https://example.org/p", "201610141016", "link", "1_2", false);
		ListAdapter_Talvotia adapter = adapter(false, post);
		View row = row(adapter, 0);
		// The collapsed row shows the pubDate 201610141016 as day, month and time.
		assertEquals("14 octobre, 10h16", ((TextView) row.findViewById(R.id.Infos)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.Zone_boutons).getVisibility());

		// A tap flips the element's own full flag, which the next getView reads, so the element
		// carries the expanded state.
		row.findViewById(R.id.LV_Parent).performClick();
		row = row(adapter, 0);
		assertTrue(post.getFull());
		assertEquals("Nouvelle station", ((TextView) row.findViewById(R.id.DescriptionFull)).getText().toString());
		assertEquals("Vendredi 14 octobre 2016 \nPublié à 10h16", ((TextView) row.findViewById(R.id.Description)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.Zone_boutons).getVisibility());
		// Without the Facebook app, a post has no comment button.
		assertEquals(View.GONE, row.findViewById(R.id.Commenter).getVisibility());

		row.findViewById(R.id.LV_Parent).performClick();
		assertEquals(View.GONE, row(adapter, 0).findViewById(R.id.DescriptionFull).getVisibility());

		// The picture is fetched into the view and kept in the folder the services clean up.
		ImageView image = (ImageView) row.findViewById(R.id.Image);
		// Polls for up to 250 passes of 20 ms while the image still shows the placeholder
		// drawable.
		for (int i = 0; i < 250 && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.talvotia; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// -1 means the drawable was not created from a resource, so the downloaded image has
		// replaced the placeholder.
		assertEquals(-1, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertTrue(new FileCache(activity, myApplication.getInstance().FOLDER_FACEBOOK).getFile(IMAGE).exists());
	}

	@Test
	public void shareSendsTheLinkOrTheTextWithoutLink() {
		ListAdapter_Talvotia adapter = adapter(false,
				new Element_Talvotia("NoImage", "Texte", "https://example.org/p", "201610141016", "status", "1", true),
				new Element_Talvotia("NoImage", "Texte seul", "NoLink", "201610141016", "status", "2", true));
		// The share tap opens a chooser, and the intent it wraps carries the text, here the link.
		Intent chooser = click(row(adapter, 0), R.id.Partager);
		assertEquals("https://example.org/p", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		chooser = click(row(adapter, 1), R.id.Partager);
		// When the link is "NoLink", the description is shared instead.
		assertEquals("Texte seul", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void watchOpensThePlayerForYoutubeLinksElseTheBrowser() {
		ListAdapter_Talvotia adapter = adapter(false,
				new Element_Talvotia("NoImage", "V", "https://www.youtube.com/watch?v=abc", "201610141016", "video", "abc", true),
				new Element_Talvotia("NoImage", "V", "https://youtu.be/abc", "201610141016", "video", "abc", true),
				new Element_Talvotia("NoImage", "V", "https://vimeo.com/42", "201610141016", "video", "42", true));
		View row = row(adapter, 0);
		// For a video, the Commenter button gets a different label and plays the video.
		assertEquals("VISIONNER", ((TextView) row.findViewById(R.id.Commenter)).getText().toString());
		Intent watch = click(row, R.id.Commenter);
		assertEquals(Activity_Video.class.getName(), watch.getComponent().getClassName());
		assertEquals("https://www.youtube.com/watch?v=abc", watch.getStringExtra("sYoutubeUrl"));
		// Short youtu.be links also open the player, while any other host goes to the browser with
		// ACTION_VIEW.
		assertEquals(Activity_Video.class.getName(), click(row(adapter, 1), R.id.Commenter).getComponent().getClassName());
		Intent browser = click(row(adapter, 2), R.id.Commenter);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://vimeo.com/42", browser.getDataString());
	}

	private void installFacebook() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Registers the Facebook app's package with the shadow package manager, so a lookup for it
		// succeeds.
		shadowOf(activity.getPackageManager()).installPackage(facebook);
	}

	@Test
	public void commentOpensThePostOrPhotoInTheFacebookApp() {
		installFacebook();
		ListAdapter_Talvotia adapter = adapter(true,
				new Element_Talvotia("NoImage", "P", "https://example.org/p", "201610141016", "link", "10_20", true),
				new Element_Talvotia("NoImage", "P", "https://www.facebook.com/page/photos/a.1/2/?type=3", "201610141016", "photo", "2", true),
				new Element_Talvotia("NoImage", "P", "https://www.facebook.com/page/photos/a.1/3", "201610141016", "photo", "3", true));
		View row = row(adapter, 0);
		assertEquals("COMMENTER", ((TextView) row.findViewById(R.id.Commenter)).getText().toString());
		assertEquals("fb://post/10_20", click(row, R.id.Commenter).getDataString());
		assertEquals("fb://photo/2", click(row(adapter, 1), R.id.Commenter).getDataString());
		// A photo link without the slash after its id falls back to the link itself.
		assertEquals("https://www.facebook.com/page/photos/a.1/3", click(row(adapter, 2), R.id.Commenter).getDataString());
	}

	@Test
	public void commentOpensAPhotoOfTheServedFeedInTheFacebookApp() {
		installFacebook();
		BDD_Elements_Facebook bdd = new BDD_Elements_Facebook(activity);
		// The table starts empty in each test, so a rising count shows that this fetch filled it.
		assertEquals(0, bdd.getNbrFacebook());
		new myFacebook(activity).getTalvotia();
		assertTrue(Until.met(() -> bdd.getNbrFacebook() > 0));
		// The loop below advances to the first photo row. If there is none, the cursor ends past
		// the last row and getString throws.
		Cursor c = bdd.getFacebook();
		while (c.moveToNext() && !c.getString(4).equals("photo"));
		Element_Talvotia photo = new Element_Talvotia(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), true);
		c.close();
		assertEquals("fb://photo/" + photo.getID(), click(row(adapter(true, photo), 0), R.id.Commenter).getDataString());
	}
}
