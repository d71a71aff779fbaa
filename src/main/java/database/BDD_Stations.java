/*
 * Wraps the stations SQLite table: it loads station records, clears them, answers town, position
 * and filtered station queries, and writes fuel prices onto rows already there. All methods share
 * one handle, bdd. The insert, delete, query and price methods reopen it for writing whenever it
 * is null or closed, while isExcellium and isExcelliumSP use it as it is. Rows are first inserted
 * with zero prices and "Non" flags. setPrix then finds them by Clef and writes prices and flags,
 * which getElements, isExcellium and isExcelliumSP later read.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import classes.Element_Filtres;

import java.util.ArrayList;
import java.util.List;

//Base de données SQLite qui contient les paramètres pour créer et sauvegarder les informations
public class BDD_Stations {
	// Schéma de la table
	public static final String TABLE = "table_Stations";
	/**
	 * Station key; setPrix finds the row to update by matching this column against each price
	 * entry's ID.
	 */
	public static final String COL_CLEF = "Clef";
	public static final String COL_VILLE = "Ville";
	public static final String COL_STATION = "Station";
	public static final String COL_ADRESSE = "Adresse";
	public static final String COL_LATITUDE = "Latitude";
	public static final String COL_LONGITUDE = "Longitude";
	/**
	 * Service columns hold text copied from the station record; getElements keeps a row only if an
	 * active filter's column is LIKE "Oui".
	 */
	public static final String COL_AUTOROUTE = "Autoroute";
	public static final String COL_ADBLUE = "AdBlue";
	public static final String COL_ACTYS = "Actys";
	public static final String COL_CLUB = "Club";
	public static final String COL_LAVAGE = "Lavage";
	public static final String COL_ENTRETIEN = "Entretien";
	public static final String COL_BOUTIQUE = "Boutique";
	public static final String COL_RESTO = "Resto";
	public static final String COL_BEBE = "Bebe";
	public static final String COL_PRIERE = "Priere";
	public static final String COL_GAZ = "Gaz";

	/**
	 * Prices are stored as text such as "0.0", not as numbers.
	 */
	public static final String COL_SSP = "SSP";
	public static final String COL_GO_50 = "Go_50";
	public static final String COL_EXCELLIUM = "Excellium";
	public static final String COL_EXCELLIUM_SP = "Excellium_SP";
	/**
	 * Flags holding "Oui" or "Non", derived by setPrix from the two Excellium prices so that
	 * isExcellium, isExcelliumSP and column filters can test them with LIKE.
	 */
	public static final String COL_EXCELLIUM_FILTRE = "Excellium_filtre";
	public static final String COL_EXCELLIUM_SP_FILTRE = "Excellium_SP_filtre";

	// Autres variables
	private SQLiteDatabase bdd;
	/**
	 * Opener for the database file; each getWritableDatabase or getReadableDatabase call on it
	 * supplies the handle stored in bdd, which the other methods share.
	 */
	private BDD_BaseSQLite BaseSQLite;

	/**
	 * Only builds the opener for stations.db at schema version 2 with no cursor factory; bdd stays
	 * null until an open method or the first method needing it sets it.
	 */
	public BDD_Stations(Context context) {
		// On crée la base de données accessible en lecture et en écriture
		BaseSQLite = new BDD_BaseSQLite(context, "stations.db", null, 2);
	}

	public void openWritableDatabase() {
		// On ouvre le fichier/la base en écriture
		bdd = BaseSQLite.getWritableDatabase();
	}

	/**
	 * A read handle stays in bdd, and the lazy checks only replace a null or closed handle, so
	 * later insert, delete or price calls reuse this one as it is.
	 */
	public void openReadableDatabase() {
		// On ouvre le fichier/la base en lecture
		bdd = BaseSQLite.getReadableDatabase();
	}

	/**
	 * Closes only a handle that exists and is open, so a second call or a call before any open
	 * does nothing; bdd keeps the closed handle, which the next isOpen check replaces with a new
	 * writable one.
	 */
	public void close() {
		if (bdd != null) {
			if (bdd.isOpen()) {
				bdd.close();
			}
		}
	}

	/**
	 * Inserts one row per element inside a single transaction so all rows are committed together;
	 * an empty list commits nothing, and true is the only value it returns.
	 */
	public boolean insertEnregistrement(List<Element_Stations> Elements) {
		if (bdd == null) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		else if (!bdd.isOpen()) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		bdd.beginTransaction();
		// One ContentValues is reused and cleared for each element so no column from the previous
		// station carries over.
		ContentValues values = new ContentValues();
		for (int i = 0; i < Elements.size(); i++) {
			values.clear();
			values.put(COL_CLEF, Elements.get(i).getClef());
			values.put(COL_VILLE, Elements.get(i).getVille());
			values.put(COL_STATION, Elements.get(i).getStation());
			values.put(COL_ADRESSE, Elements.get(i).getAdresse());
			values.put(COL_LATITUDE, Elements.get(i).getLatitude());
			values.put(COL_LONGITUDE, Elements.get(i).getLongitude());

			// Prices start as "0.0" and both flags as "Non" until setPrix writes real values, so
			// isExcellium and isExcelliumSP report false for freshly loaded rows.
			values.put(COL_SSP, "0.0");
			values.put(COL_GO_50, "0.0");
			values.put(COL_EXCELLIUM, "0.0");
			values.put(COL_EXCELLIUM_FILTRE, "Non");
			values.put(COL_EXCELLIUM_SP, "0.0");
			values.put(COL_EXCELLIUM_SP_FILTRE, "Non");

			values.put(COL_AUTOROUTE, Elements.get(i).getAutoroute());
			values.put(COL_ADBLUE, Elements.get(i).getAdBlue());
			values.put(COL_ACTYS, Elements.get(i).getActys());
			values.put(COL_CLUB, Elements.get(i).getClub());
			values.put(COL_LAVAGE, Elements.get(i).getLavage());
			values.put(COL_ENTRETIEN, Elements.get(i).getEntretien());
			values.put(COL_BOUTIQUE, Elements.get(i).getBoutique());
			values.put(COL_RESTO, Elements.get(i).getResto());
			values.put(COL_BEBE, Elements.get(i).getBebe());
			values.put(COL_PRIERE, Elements.get(i).getPriere());
			values.put(COL_GAZ, Elements.get(i).getGaz());
			bdd.insert(TABLE, null, values);
		}
		// Marking the transaction successful before ending it is what commits the inserts; ending
		// without it rolls them all back.
		bdd.setTransactionSuccessful();
		bdd.endTransaction();
		return true;
	}

	/**
	 * A null where clause matches every row, so this empties the table and returns the number of
	 * rows removed, 0 for an empty table.
	 */
	public int removeEnregistrements() {
		if (bdd == null) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		else if (!bdd.isOpen()) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		// Suppression de tous les enregistrements de la table
		return bdd.delete(TABLE, null, null);
	}
	
	/**
	 * Returns the Ville column of every row sorted by town; the query is not distinct, so a town
	 * with three stations appears three times in the cursor.
	 */
	public Cursor getTowns() {
		if (bdd == null) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		else if (!bdd.isOpen()) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		return bdd.query(TABLE, new String[] { COL_VILLE }, null, null, null, null, COL_VILLE);
	}

	/**
	 * Looks up a station by name with a bound LIKE argument; with no % or _ in the name this is an
	 * exact match apart from SQLite's case-insensitive ASCII comparison, and a null name is bound
	 * as the text "null".
	 */
	public Cursor getGPS (String sElement) {
		if (bdd == null) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		else if (!bdd.isOpen()) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		return bdd.query(TABLE, new String[] { COL_LATITUDE, COL_LONGITUDE, COL_ADRESSE, COL_VILLE }, COL_STATION + " LIKE ?", new String[] { String.valueOf(sElement) }, null, null, null);
	}
	
	/**
	 * Builds a WHERE clause from the town choice and active filters, then returns the listed
	 * columns ordered by station name. Example: town "Lyon" and one active filter on Lavage give
	 * Ville LIKE ? AND Lavage LIKE "Oui" with arguments ["Lyon"].
	 */
	public Cursor getElements(String sChoixVille, List<Element_Filtres> ListFiltres) {
		String sSQL = "";
		List<String> ListArgs = new ArrayList<>();
		
		// "Indifférent" means no town restriction; sChoixVille must not be null, since equals is
		// called on it.
		if (!sChoixVille.equals("Indifférent")) {
			sSQL = sSQL + COL_VILLE + " LIKE ?";
			ListArgs.add(sChoixVille);
		}
		
		if (ListFiltres != null) {
			for (int i = 0; i < ListFiltres.size(); i++) {
				if (ListFiltres.get(i).isbEtat()) {
					// AND is added only once the clause already holds a condition, so the first
					// condition never starts with it.
					if (!sSQL.equals("")) {
						sSQL = sSQL + " AND ";
					}
					// Only filters whose isbEtat is true add a condition, requiring their column
					// to be LIKE "Oui".
					sSQL = sSQL + ListFiltres.get(i).getsColonne() + " LIKE \"Oui\"";
				}
			}
		}
		
		if (bdd == null) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		else if (!bdd.isOpen()) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		// With no town and no active filter the selection is an empty string and the arguments are
		// null, so every row comes back; filter conditions carry no placeholders, so arguments are
		// null whenever no town was chosen.
		return bdd.query(TABLE, new String[] { COL_STATION, COL_VILLE, COL_ADRESSE, COL_LATITUDE, COL_LONGITUDE, COL_SSP, COL_GO_50, COL_EXCELLIUM, COL_ADBLUE, COL_LAVAGE, COL_ENTRETIEN, COL_BOUTIQUE, COL_RESTO, COL_BEBE, COL_PRIERE, COL_CLUB, COL_ACTYS, COL_CLEF, COL_GAZ, COL_AUTOROUTE, COL_EXCELLIUM_SP }, sSQL, ListArgs.isEmpty() ? null : ListArgs.toArray(new String[0]), null, null, COL_STATION);
	}
	
	/**
	 * Returns true when at least one row has its Excellium flag set to "Oui", as setPrix does for
	 * any Excellium price other than "0.0". It uses bdd without the reopen check, so an earlier
	 * call must have left the handle open.
	 */
	public boolean isExcellium () {
		Cursor c = bdd.query(TABLE, new String[] { COL_CLEF }, COL_EXCELLIUM_FILTRE + " LIKE \"" + "Oui\"", null, null, null, null);
		int iNbr = c.getCount();
		c.close();
		
		if (iNbr > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same count test as isExcellium, on the Excellium_SP flag.
	 */
	public boolean isExcelliumSP () {
		Cursor c = bdd.query(TABLE, new String[] { COL_CLEF }, COL_EXCELLIUM_SP_FILTRE + " LIKE \"" + "Oui\"", null, null, null, null);
		int iNbr = c.getCount();
		c.close();

		if (iNbr > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Writes prices onto rows whose Clef matches each entry's ID, all in one transaction; an entry
	 * whose ID matches no row changes nothing.
	 */
	public void setPrix(List<Element_Prix> ListPrix) {
		if (bdd == null) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		else if (!bdd.isOpen()) {
			// On ouvre le fichier/la base en écriture
			bdd = BaseSQLite.getWritableDatabase();
		}
		bdd.beginTransaction();		
		ContentValues values = new ContentValues();
		for (int i = 0; i < ListPrix.size(); i++) {
			try {
				values.clear();
				values.put(COL_SSP, ListPrix.get(i).getsSSP());
				values.put(COL_GO_50, ListPrix.get(i).getsGO50());
				values.put(COL_EXCELLIUM, ListPrix.get(i).getsExcellium());
				values.put(COL_EXCELLIUM_SP, ListPrix.get(i).getsExcellium_SP());

				// The flag is "Non" only for the exact text "0.0"; "1.859" gives "Oui", and so
				// would "0" or "0.00". Both Excellium prices must be non-null, since equals is
				// called on them.
				if (ListPrix.get(i).getsExcellium().equals("0.0")) {
					values.put(COL_EXCELLIUM_FILTRE, "Non");
				} else {
					values.put(COL_EXCELLIUM_FILTRE, "Oui");
				}

				if (ListPrix.get(i).getsExcellium_SP().equals("0.0")) {
					values.put(COL_EXCELLIUM_SP_FILTRE, "Non");
				} else {
					values.put(COL_EXCELLIUM_SP_FILTRE, "Oui");
				}

				// Every row whose Clef matches gets the same prices and flags.
				bdd.update(TABLE, values, COL_CLEF + " LIKE ?", new String[] { String.valueOf(ListPrix.get(i).getsID()) });
			} catch (SQLiteException e) {
				// If the full update throws SQLiteException, the retry writes only the SSP and
				// Go_50 prices, leaving that row's Excellium prices and flags as they were; the
				// loop then goes on to the next entry.
				e.printStackTrace();
				values.clear();
				values.put(COL_SSP, ListPrix.get(i).getsSSP());
				values.put(COL_GO_50, ListPrix.get(i).getsGO50());
				bdd.update(TABLE, values, COL_CLEF + " LIKE ?", new String[] { String.valueOf(ListPrix.get(i).getsID()) });
			}
		}
		// Commits every update made in the loop, retried ones included.
		bdd.setTransactionSuccessful();
		bdd.endTransaction();
	}
}
