/*
 * Covers the useful-numbers menu with its confirm dialog, the FAQ and legal pages, and
 * Activity_Contact's form. Dialogs are reached through ShadowDialog.getLatestDialog after the tap;
 * their tv_appliquer and tv_annuler views confirm and cancel. The contact tests fill the three
 * required fields with fill() and send. They then expect either a chooser wrapping an ACTION_SEND
 * mail or a toast naming the first missing field. A second Activity_Contact shows which values the
 * form keeps in AppPreferences.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfosPagesTest {

	@Test
	public void usefulNumberIsDialedOnceConfirmed() {
		Activity_Menu_Numeros_Utiles numeros = Robolectric.buildActivity(Activity_Menu_Numeros_Utiles.class).setup().get();
		// The button label holds a line break, which the dialog title replaces with a space.
		assertEquals("Maroc\nassistance", text(numeros, R.id.Texte_Bouton04));
		numeros.findViewById(R.id.Bouton04).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("Maroc assistance", ((TextView) popup.findViewById(R.id.tv_titre)).getText().toString());
		// A long number goes on its own line.
		assertEquals("Voulez-vous composer le \n05 22 30 30 30 ?", ((TextView) popup.findViewById(R.id.tv_description)).getText().toString());
		popup.findViewById(R.id.tv_appliquer).performClick();
		Intent dial = shadowOf(numeros).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial data is "tel: " followed by the number exactly as displayed, spaces included.
		assertEquals("tel: 05 22 30 30 30", dial.getDataString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void shortNumberStaysInlineAndNoDialsNothing() {
		Activity_Menu_Numeros_Utiles numeros = Robolectric.buildActivity(Activity_Menu_Numeros_Utiles.class).setup().get();
		numeros.findViewById(R.id.Bouton03).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		// A short number stays on the same line as the question.
		assertEquals("Voulez-vous composer le 190 ?", ((TextView) popup.findViewById(R.id.tv_description)).getText().toString());
		popup.findViewById(R.id.tv_annuler).performClick();
		assertFalse(popup.isShowing());
		// Cancel closes the dialog and starts no activity.
		assertNull(shadowOf(numeros).getNextStartedActivity());
	}

	@Test
	public void faqAndLegalMentionsWithTheVersion() {
		Activity_Faq faq = Robolectric.buildActivity(Activity_Faq.class).setup().get();
		assertTrue(shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("<h1>Foire aux questions</h1>"));

		Activity_Mentions mentions = Robolectric.buildActivity(Activity_Mentions.class).setup().get();
		assertEquals("Mentions légales", text(mentions, R.id.Element));
		// The Titre view joins the application name and the version with a newline.
		assertEquals("Exemple Energie\nV 4.3", text(mentions, R.id.Titre));
		// The legal HTML carries accents and the apostrophe as character entities.
		assertTrue(shadowOf((WebView) mentions.findViewById(R.id.Texte)).getLastLoadDataWithBaseURL().data.contains("Soci&eacute;t&eacute; &eacute;ditrice de l&apos;application"));
	}

	@Test
	public void contactRemembersTheIdentityAndHandsTheMailToTheChooser() {
		Activity_Contact contact = Robolectric.buildActivity(Activity_Contact.class).setup().get();
		((Spinner) contact.findViewById(R.id.section_01)).setSelection(1);
		fill(contact, "Dupont", "Jean", "0612345678");
		((EditText) contact.findViewById(R.id.message)).setText("Bonjour");
		contact.findViewById(R.id.envoyer).performClick();

		Intent chooser = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The body holds civility, name and first name, then the phone line, a blank line, and the
		// comment, each line ending in '\n'.
		assertEquals("Mr Dupont Jean\nTéléphone : 0612345678\n\nCommentaire : Bonjour\n", mail.getStringExtra(Intent.EXTRA_TEXT));

		// A new activity restores the spinner, name and phone, so these are saved when the form is
		// sent.
		Activity_Contact again = Robolectric.buildActivity(Activity_Contact.class).setup().get();
		assertEquals(1, ((Spinner) again.findViewById(R.id.section_01)).getSelectedItemPosition());
		assertEquals("Dupont", text(again, R.id.section_02));
		assertEquals("0612345678", text(again, R.id.section_05));
	}

	@Test
	public void contactRefusesEachMissingRequiredField() {
		Activity_Contact contact = Robolectric.buildActivity(Activity_Contact.class).setup().get();
		// Each row blanks one field and holds name, first name, phone and the expected toast. The
		// rows follow the order in which the fields are checked.
		String[][] cases = {
				{ "", "Jean", "06", "Vous n'avez pas renseigné votre nom !" },
				{ "Dupont", "", "06", "Vous n'avez pas renseigné votre Prénom !" },
				{ "Dupont", "Jean", "", "Vous n'avez pas renseigné votre numéro de téléphone !" } };
		for (String[] c : cases) {
			fill(contact, c[0], c[1], c[2]);
			contact.findViewById(R.id.envoyer).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			// A refused form starts no activity.
			assertNull(shadowOf(contact).getNextStartedActivity());
		}
		// What was typed is kept even when the form is refused.
		SharedPreferences prefs = contact.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		// The last case leaves the first name filled, and it is already stored even though sending
		// was refused.
		assertEquals("Jean", prefs.getString("Prenom", null));
	}

	/**
	 * Sets only the three required fields and leaves the spinner and the message untouched.
	 */
	static void fill(Activity form, String nom, String prenom, String phone) {
		((EditText) form.findViewById(R.id.section_02)).setText(nom);
		((EditText) form.findViewById(R.id.section_03)).setText(prenom);
		((EditText) form.findViewById(R.id.section_05)).setText(phone);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
