/*
 * Drives the main menu under Robolectric and checks where each control leads: buttons start their
 * activities, and the stations button picks a mode from the geolocation status. Customer service
 * and leaving go through confirmation dialogs, and launch-time prompts offer an update or a
 * rating. Every test builds a fresh menu through menu(), optionally with no active network, then
 * presses views and reads the next started intent or the latest shown dialog. Several tests set
 * shared application state first, such as the geolocation status or the preferences reached
 * through Until.prefs(), before the screen is built or clicked.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.Arrays;

import club.Caroussel_BDD;
import club.Element_Caroussel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_Menu_PrincipalTest {

	/**
	 * Clearing the active network must come before buildActivity, because setup() runs create,
	 * start and resume in one go, so any connectivity check in those callbacks already sees no
	 * network.
	 */
	private Activity menu(boolean network) {
		if (!network) {
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		return Robolectric.buildActivity(Activity_Menu_Principal.class).setup().get();
	}

	/**
	 * Returns the intent the click started, or null when the click only showed a dialog or a
	 * toast; getNextStartedActivity also removes it from the queue, so each call sees only intents
	 * started since the previous one.
	 */
	private Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The cast requires the id to name a TextView inside the dialog's content.
	 */
	private String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		Activity a = menu(false);
		// Each row pairs a button id with the activity class its click must start; class names are
		// compared because the started intent carries only a component name.
		Object[][] screens = { { R.id.Bouton04, Activity_Jeux_choix.class }, { R.id.Bouton05, Activity_Le_Bon_Gaz.class },
				{ R.id.Bouton06, Activity_Avis.class }, { R.id.bouton_options, Activity_Parametres.class }, { R.id.bouton_infos, Activity_Menu_Informations.class },
				{ R.id.bouton_talvotia, Activity_Talvotia.class }, { R.id.bouton_call, Activity_Menu_Numeros_Utiles.class } };
		for (Object[] s : screens) {
			assertEquals(((Class<?>) s[1]).getName(), click(a, (Integer) s[0]).getComponent().getClassName());
		}

		// Stations: by network while not located, nearby once located.
		assertEquals("Reseau", click(a, R.id.Bouton01).getStringExtra("sMode"));
		// The status lives on the shared application object, so setting it between two clicks
		// changes the mode the next click sends without rebuilding the screen.
		myApplication.getInstance().setStatutGeoloc("Localisé");
		assertEquals("Proche", click(a, R.id.Bouton01).getStringExtra("sMode"));

		// Customer service (R.bool.main_num): confirm, then the dialer.
		assertNull(click(a, R.id.Bouton03));
		// The null returned just above shows the button only opened a confirmation; the dialog's
		// apply view is what starts the dial intent.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Service clients", text(d, R.id.tv_titre));
		d.findViewById(R.id.tv_appliquer).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Uri equality compares the whole string, so the expected value must keep the space after
		// the scheme exactly as the screen builds it.
		assertEquals(Uri.parse("tel: 0800000000"), dial.getData());
	}

	@Test
	public void clubOpensOfflineOnlyWithACatalogue() {
		Activity a = menu(false);
		// With no network and an empty catalogue, the club button starts nothing and only shows
		// the offline toast.
		assertNull(click(a, R.id.Bouton02));
		assertEquals(a.getString(R.string.message_internet_off), ShadowToast.getTextOfLatestToast());

		// A single stored catalogue row is enough for the same offline click to open the club
		// screen.
		Caroussel_BDD catalogue = new Caroussel_BDD(a);
		catalogue.insertEnregistrements(Arrays.asList(new Element_Caroussel(null, "Cadeaux", "Sac", "Sac Fuelco", "sac.png", 1)));
		catalogue.close();
		assertEquals(Activity_Total_Club.class.getName(), click(a, R.id.Bouton02).getComponent().getClassName());
	}

	@Test
	public void aNewerAppVersionOffersTheUpdate() {
		Activity a = menu(true);
		// The update dialog is not expected to be up when setup returns, so the condition is
		// checked through Until.met rather than read at once.
		assertTrue(Until.met(() -> ShadowDialog.getLatestDialog() != null));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Une mise à jour de l'application est disponible !", text(d, R.id.tv_description));
		d.findViewById(R.id.tv_appliquer).performClick();
		// Applying the update opens the store page for the app's own package.
		assertEquals(Uri.parse("market://details?id=mlu.myandroid.stationstotal"), shadowOf(a).getNextStartedActivity().getData());
	}

	@Test
	public void ratingPromptComesAtTenLaunchesAndLaterDoublesTheLimit() {
		// Setting the launch counter to exactly 10 before the screen is built makes that launch
		// show the rating prompt.
		Until.prefs().edit().putInt("EXECUTIONS", 10).commit();
		menu(false);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("PLUS TARD", text(d, R.id.tv_plutard));
		d.findViewById(R.id.tv_plutard).performClick();
		// Choosing later stores double the counter as the new limit, 10 giving 20, and closes the
		// dialog.
		assertEquals(20, Until.prefs().getInt("EXECUTIONSMAX", 0));
		assertTrue(!d.isShowing());

		// reset() clears the recorded dialogs, so the null below proves the second launch showed
		// none: at 11 launches, with the limit now at 20, no prompt appears.
		ShadowDialog.reset();
		Until.prefs().edit().putInt("EXECUTIONS", 11).commit();
		menu(false);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backAsksBeforeLeaving() {
		Activity a = menu(false);
		// Returning true means Back was consumed; the activity does not finish until the exit
		// dialog is confirmed.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(!a.isFinishing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("QUITTER", text(d, R.id.tv_appliquer));
		d.findViewById(R.id.tv_appliquer).performClick();
		assertTrue(a.isFinishing());
	}
}
