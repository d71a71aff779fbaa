/*
 * Exercises the settings list: each row is found by its displayed name, clicked through
 * ListView.performItemClick, and the intent it starts or the preference it writes is then checked.
 * The fields a and list are assigned at the start of each test and used by the helpers, so
 * position, choose and row may only be called after both are set. The second test runs with the
 * xlarge qualifier, where a row that saves the service number as a contact is present and tested.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import classes.Element_Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_ParametresTest {
	private Activity a;
	private ListView list;

	/**
	 * Linear scan of the adapter items comparing Element_Params names exactly; an unknown name
	 * fails the test with an AssertionError carrying that name instead of clicking the wrong row.
	 */
	private int position(String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (((Element_Params) adapter.getItem(i)).getName().equals(name)) return i;
		throw new AssertionError(name);
	}

	private Intent choose(String name) {
		// A null view and id 0 are enough because the item-click listener works from the position;
		// the intent read afterwards is null when the row only toggled a setting or opened a
		// dialog.
		list.performItemClick(null, position(name), 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private View row(String name) {
		// Builds a fresh row view from the adapter with no recycled view, so its widgets reflect
		// the current data rather than what was last drawn.
		return list.getAdapter().getView(position(name), null, list);
	}

	@Test
	public void notificationsSwitchAndEachEntryOpensItsScreen() {
		a = Robolectric.buildActivity(Activity_Parametres.class).setup().get();
		list = (ListView) a.findViewById(R.id.listview_param);
		assertEquals("Paramètres", ((TextView) a.findViewById(R.id.Element)).getText().toString());
		// A section header shows its title view, while a plain entry such as the legal notice
		// hides its checkbox.
		assertEquals(View.VISIBLE, row("PRÉFÉRENCES").findViewById(R.id.titre).getVisibility());
		assertEquals(View.GONE, row("Mentions légales").findViewById(R.id.CheckBox).getVisibility());
		// Notifications start checked, and each click on that row flips the stored NOTIFICATION
		// value between ON and OFF and the checkbox with it.
		assertTrue(((CheckBox) row("Notifications d'actualité").findViewById(R.id.CheckBox)).isChecked());

		choose("Notifications d'actualité");
		assertEquals("OFF", Until.prefs().getString("NOTIFICATION", ""));
		assertEquals("Centre de notifications désactivé !", ShadowToast.getTextOfLatestToast());
		assertTrue(!((CheckBox) row("Notifications d'actualité").findViewById(R.id.CheckBox)).isChecked());
		choose("Notifications d'actualité");
		assertEquals("ON", Until.prefs().getString("NOTIFICATION", ""));

		Intent share = choose("Partager l'application Android");
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share chooser wraps the real send intent as EXTRA_INTENT, and that inner intent's
		// text must contain the app's share link.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("http://android.share.example/app"));
		assertEquals(Uri.parse("market://details?id=mlu.myandroid.stationstotal"), choose("Évaluer l'application").getData());
		assertEquals(Activity_Contact.class.getName(), choose("Nous adresser un message").getComponent().getClassName());
		assertEquals(Activity_Menu_Informations.class.getName(), choose("Informations et conseils").getComponent().getClassName());
		assertEquals(Activity_Mentions.class.getName(), choose("Mentions légales").getComponent().getClassName());

		// Calling opens a confirmation dialog first; only its apply view starts the dial intent.
		choose("Nous appeler");
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_appliquer).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel: 0800000000"), dial.getData());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void onATabletTheContactRowSavesTheNumber() {
		a = Robolectric.buildActivity(Activity_Parametres.class).setup().get();
		list = (ListView) a.findViewById(R.id.listview_param);
		// On this screen size the contact row's dialog leads to a contacts insert intent prefilled
		// with the phone number.
		choose("Enregistrer le contact");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_appliquer).performClick();
		Intent save = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, save.getAction());
		assertEquals("0800000000", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}
}
