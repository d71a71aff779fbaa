/*
 * Runs the station database end to end on three stations. It inserts them, then checks the town
 * list, the name queries by town and by service filters, and the GPS lookup by name. It also
 * checks the price rows that turn on the Excellium flags and filter.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

import classes.Element_Filtres;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BDD_StationsTest {

	/**
	 * Joins the first column of every row with a trailing comma and closes the cursor, so each
	 * query can be compared as one string and none is left open.
	 */
	private String names(Cursor c) {
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) sb.append(c.getString(0)).append(",");
		c.close();
		return sb.toString();
	}

	@Test
	public void screensQueriesFilterByTownAndServicesAndPrices() {
		BDD_Stations bdd = new BDD_Stations(RuntimeEnvironment.getApplication());
		bdd.openWritableDatabase();
		bdd.insertEnregistrement(Arrays.asList(
				new Element_Stations("1", "Rabat", "Zenith", "Av. A", 34.0D, -6.8D, "Non", "Oui", "Oui", "Non", "Oui", "Non", "Non", "Non", "Non", "Non", "Non"),
				new Element_Stations("2", "Casablanca", "Anfa", "Bd B", 33.5D, -7.6D, "Non", "Non", "Oui", "Non", "Oui", "Non", "Non", "Non", "Non", "Non", "Non"),
				new Element_Stations("3", "Casablanca", "Maarif", "Rue C", 33.6D, -7.6D, "Non", "Oui", "Oui", "Non", "Non", "Non", "Non", "Non", "Non", "Non", "Non")));

		// Towns, one row per station, sorted by town.
		assertEquals("Casablanca,Casablanca,Rabat,", names(bdd.getTowns()));
		// Every station by name, then by town, then by town and an enabled filter (disabled ones are ignored).
		assertEquals("Anfa,Maarif,Zenith,", names(bdd.getElements("Indifférent", null)));
		// The town match ignores case: lowercase casablanca still finds both Casablanca stations.
		assertEquals("Anfa,Maarif,", names(bdd.getElements("casablanca", null)));
		List<Element_Filtres> filtres = Arrays.asList(new Element_Filtres("Lavage", BDD_Stations.COL_LAVAGE, true, 0), new Element_Filtres("AdBlue", BDD_Stations.COL_ADBLUE, false, 0));
		// Only the enabled filter counts: the Lavage column is Oui for Anfa and Zenith but not for
		// Maarif, and the disabled AdBlue filter changes nothing.
		assertEquals("Anfa,", names(bdd.getElements("Casablanca", filtres)));
		assertEquals("Anfa,Zenith,", names(bdd.getElements("Indifférent", filtres)));

		// The name lookup ignores case too; column 0 is the latitude and column 2 the address.
		Cursor gps = bdd.getGPS("maarif");
		assertTrue(gps.moveToFirst());
		assertEquals(33.6D, gps.getDouble(0), 1e-9);
		assertEquals("Rue C", gps.getString(2));
		gps.close();

		// Excellium appears only once a price other than "0.0" is set.
		assertFalse(bdd.isExcellium());
		// Prices are passed as strings: station 2 has 0.0 as its third price and station 3 has 0.0
		// as its fourth.
		bdd.setPrix(Arrays.asList(new Element_Prix("2", "13.5", "12.0", "0.0", "14.1"), new Element_Prix("3", "13.4", "11.9", "13.9", "0.0")));
		assertTrue(bdd.isExcellium());
		assertTrue(bdd.isExcelliumSP());
		// The Excellium filter keeps Maarif, whose third price is 13.9, and drops Anfa, whose
		// third price is 0.0 even though its fourth is set.
		Cursor prix = bdd.getElements("Indifférent", Arrays.asList(new Element_Filtres("Excellium", BDD_Stations.COL_EXCELLIUM_FILTRE, true, 0)));
		assertEquals("Maarif,", names(prix));
		bdd.close();
	}
}
