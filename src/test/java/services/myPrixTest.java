/*
 * Checks that fetched fuel prices are written into existing station rows. The first test inserts
 * two stations, starts the price fetch, and polls the PRIX_UPDATE_DATE preference until it leaves
 * its "None" default. It then reads the price and filter columns straight from the database. The
 * second test only checks that a service created by the system records an update date.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import database.BDD_Stations;
import database.Element_Stations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class myPrixTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private String row(String sClef) {
		// Opens the stations database file directly, so the test sees exactly what was written,
		// and joins the columns in order with semicolons. A missing key makes moveToFirst false,
		// and getString then throws.
		SQLiteDatabase db = context.openOrCreateDatabase("stations.db", 0, null);
		Cursor c = db.rawQuery("SELECT SSP, Go_50, Excellium, Excellium_filtre, Excellium_SP, Excellium_SP_filtre FROM table_Stations WHERE Clef = ?", new String[] { sClef });
		c.moveToFirst();
		String s = c.getString(0) + ";" + c.getString(1) + ";" + c.getString(2) + ";" + c.getString(3) + ";" + c.getString(4) + ";" + c.getString(5);
		c.close();
		db.close();
		return s;
	}

	@Test
	public void pricesFromTheServiceLandInTheStationsRows() throws Exception {
		BDD_Stations bdd = new BDD_Stations(context);
		bdd.insertEnregistrement(Arrays.asList(
				new Element_Stations("114237", "Casablanca", "Abdelmoumen", "212, boulevard Abdelmoumen", 33.5732D, -7.62601D, "Non", "Non", "Oui", "Oui", "Oui", "Oui", "Oui", "Non", "Non", "Non", "Oui"),
				new Element_Stations("100762", "Casablanca", "Ain Sebaa", "Route De Rabat", 33.604D, -7.54503D, "Non", "Non", "Oui", "Non", "Oui", "Oui", "Oui", "Non", "Non", "Non", "Oui")));
		bdd.close();

		new myPrix(context).getPrix();
		// The loop only sleeps and does not drain the main looper. After about ten seconds the
		// assertNotEquals below fails.
		for (int i = 0; i < 500 && pref("PRIX_UPDATE_DATE").equals("None"); i++) Thread.sleep(20);

		assertNotEquals("None", pref("PRIX_UPDATE_DATE"));
		// "0.0" means not sold there: its filter column stays "Non".
		assertEquals("13.53;11.97;0.0;Non;14.68;Oui", row("114237"));
		// At 100762 Excellium is sold at 13.91 with its filter "Oui", while Excellium_SP is 0.0
		// with "Non".
		assertEquals("13.51;11.93;13.91;Oui;0.0;Non", row("100762"));
	}

	@Test
	public void serviceStartedByTheSystemStoresThePrices() throws Exception {
		Robolectric.buildService(myPrix.class).create().get().getPrix();
		for (int i = 0; i < 500 && pref("PRIX_UPDATE_DATE").equals("None"); i++) Thread.sleep(20);
		assertNotEquals("None", pref("PRIX_UPDATE_DATE"));
	}

	private String pref(String name) {
		return context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getString(name, "None");
	}
}
