/*
 * Drives the review screen under Robolectric. The @Before method seeds four stations and a
 * position next to one of them. Each test opens the activity, fills the five rating spinners and
 * the identity fields, taps send, waits for the progress bar to hide, then reads what the review
 * service wrote into RECEIVED. The tests cover station order by distance, a station whose name
 * contains another's, a photo attached to one review only, an answer that arrives while paused, a
 * refused review and a missing rating.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import database.BDD_Stations;
import database.Element_Stations;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Activity_AvisTest {

	/**
	 * Folder where each received review appears as a numbered .txt file; count and last rely on
	 * the names running 0001, 0002 and so on.
	 */
	static final File RECEIVED = new File("/tmp/stationstotal-stub/feedback");

	@Before
	public void stationsAndPosition() {
		// Mounted external storage is needed for the review photo folder the tests write into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Inserted through the application instance, so the activity opened later reads the same
		// database.
		BDD_Stations bdd = new BDD_Stations(myApplication.getInstance());
		bdd.insertEnregistrement(Arrays.asList(
				station("R1", "Rabat", "Agdal", 34.00, -6.85),
				station("C1", "Casablanca", "Anfa", 33.59, -7.63),
				// Without a key: the review service refuses its reviews.
				station("", "Fes", "Sans clef", 34.03, -5.00),
				station("M1", "Marrakech", "Gueliz", 31.63, -8.01)));
		bdd.close();
		// Located in Marrakech: by distance the stations come in another order than by name.
		myApplication.getInstance().setLatitude(31.64);
		myApplication.getInstance().setLongitude(-8.00);
		myApplication.getInstance().setStatutGeoloc("Localisé");
	}

	@Test
	public void reviewOfTheNearestStationIsSent() throws Exception {
		// setup runs create, start and resume, so the station spinner is already filled when the
		// activity is returned.
		Activity_Avis avis = Robolectric.buildActivity(Activity_Avis.class).setup().get();
		Spinner stations = (Spinner) avis.findViewById(R.id.stations);
		// Entries read as name (town) and run from nearest to farthest from the position set in
		// @Before; the keyless station is not among the first three.
		assertEquals("Gueliz (Marrakech)", stations.getItemAtPosition(0));
		assertEquals("Anfa (Casablanca)", stations.getItemAtPosition(1));
		assertEquals("Agdal (Rabat)", stations.getItemAtPosition(2));

		String sent = send(avis);
		// rate picks positions 1 to 5, and they are sent counted down: eval_01 at position 1 goes
		// as proprete=5, and eval_05 at position 5 as etat=1.
		assertTrue(sent, sent.contains("id_station=M1\nstation=Gueliz (Marrakech)\nproprete=5\naccueil=4\nglaces=3\nproduits=2\netat=1\n"));
		// image=Null is what a review without a photo carries.
		assertTrue(sent, sent.contains("nom=Dupont\nprenom=Jean\ntel=0612345678\nimage=Null\n"));
		assertEquals("Total Maroc vous remercie pour votre partage d'expérience !", ShadowToast.getTextOfLatestToast());
		// The sent draft is forgotten: the form comes back unrated, the identity stays.
		assertEquals("", ((Spinner) avis.findViewById(R.id.eval_01)).getSelectedItem());
		assertEquals("Dupont", InfosPagesTest.text(avis, R.id.section_02));
	}

	@Test
	public void theChosenStationIsReviewedWhenItsNameHoldsAnother() throws Exception {
		// Both stations are in Casablanca and the longer name contains the shorter one, so the key
		// must follow the picked entry, not a text match.
		BDD_Stations bdd = new BDD_Stations(myApplication.getInstance());
		// Nearer Marrakech, "ZI Ain Sebaa" comes before "Ain Sebaa" in the list.
		bdd.insertEnregistrement(Arrays.asList(station("188716", "Casablanca", "ZI Ain Sebaa", 33.58, -7.55),
				station("100762", "Casablanca", "Ain Sebaa", 33.61, -7.53)));
		bdd.close();
		Activity_Avis avis = Robolectric.buildActivity(Activity_Avis.class).setup().get();
		Spinner stations = (Spinner) avis.findViewById(R.id.stations);
		// Picks the entry by its text, since its index depends on the distance order.
		stations.setSelection(((ArrayAdapter<String>) stations.getAdapter()).getPosition("ZI Ain Sebaa (Casablanca)"));
		// Idling runs the spinner's queued selection callback before the send.
		shadowOf(Looper.getMainLooper()).idle();
		String sent = send(avis);
		// The key sent must be the picked station's, 188716, and not 100762.
		assertTrue(sent, sent.contains("id_station=188716\nstation=ZI Ain Sebaa (Casablanca)\n"));
	}

	@Test
	public void photoGoesWithOneReviewOnly() throws Exception {
		ActivityController<Activity_Avis> controller = Robolectric.buildActivity(Activity_Avis.class).setup();
		Activity_Avis avis = controller.get();
		// The photo button starts the camera for a result; the test then writes the file the
		// camera was told to save.
		avis.findViewById(R.id.BoutonPhoto).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(avis).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The provider shares the review's folder; the camera writes there.
		assertEquals("content://mlu.total.fileprovider/avis/TOTAL_Maroc.jpg", photo.toString());
		// Writes a 120×90 JPEG at the folder path the provider shares.
		try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Smarteez/TOTAL Maroc/Avis/TOTAL_Maroc.jpg"))) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result is delivered between pause and resume, as happens when a camera activity
		// returns.
		controller.pause();
		shadowOf(avis).receiveResult(camera.intent, Activity.RESULT_OK, null);
		controller.resume();
		// Image_Text hidden means the screen shows a photo is attached.
		assertEquals(View.GONE, avis.findViewById(R.id.Image_Text).getVisibility());

		// The photo is sent under the same number as the review's text file, with .jpg in place of
		// .txt.
		assertTrue(send(avis).contains("image=" + last().getName().replace(".txt", ".jpg")));
		assertEquals(View.VISIBLE, avis.findViewById(R.id.Image_Text).getVisibility());
		// The next review, sent without a photo, carries none.
		assertTrue(send(avis).contains("image=Null\n"));
	}

	@Test
	public void answerWhilePausedEndsTheSend() throws Exception {
		ActivityController<Activity_Avis> controller = Robolectric.buildActivity(Activity_Avis.class).setup();
		Activity_Avis avis = controller.get();
		File photo = new File(Environment.getExternalStorageDirectory(), "Smarteez/TOTAL Maroc/Avis/TOTAL_Maroc.jpg");
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Pausing and resuming lets the screen find the photo already in the folder.
		controller.pause().resume();
		rate(avis);
		InfosPagesTest.fill(avis, "Dupont", "Jean", "0612345678");
		avis.findViewById(R.id.envoyer).performClick();
		// The user leaves the screen before the service answers.
		controller.pause();
		View progress = avis.findViewById(R.id.progressBar);
		// Polls the main looper for up to 300 × 50 ms = 15 s while the activity is paused.
		for (int i = 0; i < 300 && progress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		controller.resume();
		assertEquals(View.GONE, progress.getVisibility());
		// The sent photo does not go with the next review.
		assertFalse(photo.exists());
		assertEquals(View.VISIBLE, avis.findViewById(R.id.Image_Text).getVisibility());
	}

	@Test
	public void refusedReviewKeepsTheDraft() throws Exception {
		Activity_Avis avis = Robolectric.buildActivity(Activity_Avis.class).setup().get();
		((Spinner) avis.findViewById(R.id.stations)).setSelection(3);
		// Position 3 is the keyless station, the farthest from the set position.
		shadowOf(Looper.getMainLooper()).idle();
		int before = count();
		send(avis);
		// No new file means the service stored nothing.
		assertEquals(before, count());
		assertEquals("Un problème est survenu, veuillez réessayer ultérieurement !", ShadowToast.getTextOfLatestToast());
		// The identity is still saved in the preferences under FeedBack_nom after the refusal.
		assertEquals("Dupont", avis.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getString("FeedBack_nom", null));
	}

	@Test
	public void reviewWithoutEveryRatingIsNotSent() {
		Activity_Avis avis = Robolectric.buildActivity(Activity_Avis.class).setup().get();
		rate(avis);
		((Spinner) avis.findViewById(R.id.eval_04)).setSelection(0);
		// Setting one rating back to the empty first entry blocks the send before any request, so
		// the progress bar never shows.
		InfosPagesTest.fill(avis, "Dupont", "Jean", "0612345678");
		avis.findViewById(R.id.envoyer).performClick();
		assertEquals("Vous n'avez pas effectué l'évaluation !", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, avis.findViewById(R.id.progressBar).getVisibility());
	}

	static void rate(Activity avis) {
		int[] evals = { R.id.eval_01, R.id.eval_02, R.id.eval_03, R.id.eval_04, R.id.eval_05 };
		// Spinner i gets position i + 1, so every rating differs and its place in the sent text
		// can be checked.
		for (int i = 0; i < evals.length; i++) {
			((Spinner) avis.findViewById(evals[i])).setSelection(i + 1);
		}
	}

	/** Fills and sends the form, waits for the service's answer, returns what the service stored. */
	static String send(Activity avis) throws Exception {
		rate(avis);
		InfosPagesTest.fill(avis, "Dupont", "Jean", "0612345678");
		int before = count();
		avis.findViewById(R.id.envoyer).performClick();
		View progress = avis.findViewById(R.id.progressBar);
		// The bar must show right after the tap, proving the send started.
		assertEquals(View.VISIBLE, progress.getVisibility());
		for (int i = 0; i < 300 && progress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("no answer from the review service", progress.getVisibility() == View.VISIBLE);
		// Returns an empty string when the service stored nothing, as for a refused review.
		return count() > before ? new String(Files.readAllBytes(last().toPath()), "UTF-8") : "";
	}

	static int count() {
		// File.list returns null while the folder does not exist yet, which counts as zero.
		String[] names = RECEIVED.list();
		int n = 0;
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].endsWith(".txt")) n++;
		}
		return n;
	}

	static File last() {
		// Example: with three files present, last is 0003.txt.
		return new File(RECEIVED, String.format("%04d.txt", count()));
	}

	static Element_Stations station(String clef, String ville, String nom, double lat, double lng) {
		// Only the key, town, name and position vary; every station shares the same address and
		// service flags.
		return new Element_Stations(clef, ville, nom, "Adresse", lat, lng, "Non", "Non", "Oui", "Oui", "Oui", "Non", "Oui", "Non", "Non", "Oui", "Non");
	}
}
