/*
 * Defines and migrates the schema of a single stations table keyed by an autoincrement ID, with
 * text columns for place, coordinates, fuel types and services. A new database gets the full
 * column list through onCreate. An existing version-1 database gains the two Excellium_SP columns
 * through onUpgrade, so both paths end with the same set of columns.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BDD_BaseSQLite extends SQLiteOpenHelper {

    /**
     * Every data column, including latitude and longitude, is stored as TEXT.
     */
    private static final String TABLE = "table_Stations";

    private static final String COL_ID = "ID";
    private static final String COL_CLEF = "Clef";
    private static final String COL_VILLE = "Ville";
    private static final String COL_STATION = "Station";
    private static final String COL_ADRESSE = "Adresse";
    private static final String COL_LATITUDE = "Latitude";
    private static final String COL_LONGITUDE = "Longitude";
    public static final String COL_GAZ = "Gaz";
    private static final String COL_SSP = "SSP";
    private static final String COL_GO_50 = "Go_50";
    private static final String COL_EXCELLIUM = "Excellium";
    private static final String COL_EXCELLIUM_FILTRE = "Excellium_filtre";
    public static final String COL_EXCELLIUM_SP = "Excellium_SP";
    public static final String COL_EXCELLIUM_SP_FILTRE = "Excellium_SP_filtre";
    private static final String COL_ADBLUE = "AdBlue";
    private static final String COL_AUTOROUTE = "Autoroute";
    private static final String COL_ACTYS = "Actys";
    private static final String COL_CLUB = "Club";
    private static final String COL_LAVAGE = "Lavage";
    private static final String COL_ENTRETIEN = "Entretien";
    private static final String COL_BOUTIQUE = "Boutique";
    private static final String COL_RESTO = "Resto";
    private static final String COL_BEBE = "Bebe";
    private static final String COL_PRIERE = "Priere";

    /**
     * Every data column is NOT NULL in a fresh table, so an insert that omits or nulls any of them
     * fails; the order written here is the column order that SELECT * returns.
     */
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE + " ("
                                                             + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                                             + COL_CLEF + " TEXT NOT NULL, "
                                                             + COL_VILLE + " TEXT NOT NULL, "
                                                             + COL_STATION + " TEXT NOT NULL, "
                                                             + COL_ADRESSE + " TEXT NOT NULL, "
                                                             + COL_LATITUDE + " TEXT NOT NULL, "
                                                             + COL_LONGITUDE + " TEXT NOT NULL, "
                                                             + COL_SSP + " TEXT NOT NULL, "
                                                             + COL_GO_50 + " TEXT NOT NULL, "
                                                             + COL_EXCELLIUM + " TEXT NOT NULL, "
                                                             + COL_EXCELLIUM_FILTRE + " TEXT NOT NULL, "
                                                             + COL_AUTOROUTE + " TEXT NOT NULL, "
                                                             + COL_ADBLUE + " TEXT NOT NULL, "
                                                             + COL_ACTYS + " TEXT NOT NULL, "
                                                             + COL_CLUB + " TEXT NOT NULL, "
                                                             + COL_LAVAGE + " TEXT NOT NULL, "
                                                             + COL_ENTRETIEN + " TEXT NOT NULL, "
                                                             + COL_BOUTIQUE + " TEXT NOT NULL, "
                                                             + COL_RESTO + " TEXT NOT NULL, "
                                                             + COL_BEBE + " TEXT NOT NULL, "
                                                             + COL_PRIERE + " TEXT NOT NULL, "
                                                             + COL_GAZ + " TEXT NOT NULL, "
                                                             + COL_EXCELLIUM_SP + " TEXT NOT NULL, "
                                                             + COL_EXCELLIUM_SP_FILTRE + " TEXT NOT NULL);";

    /**
     * The file name and version come from the caller; SQLiteOpenHelper compares that version with
     * the stored one on first open to choose onCreate or onUpgrade.
     */
    public BDD_BaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when the database file does not exist yet; it already includes the SP columns, so
     * the version-2 migration is never applied to such a database.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BDD);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // SQLiteOpenHelper calls this only when the version increases, so the first test always
        // holds; the code acts only for a target of exactly 2, so 1 to 2 adds the columns while 1
        // to 3 runs nothing.
        if (newVersion > oldVersion && newVersion == 2) {

            Log.d("Stations App", "BDD Update V2");

            // Added without NOT NULL or a default, so rows that existed before the upgrade hold
            // NULL in both new columns.
            db.execSQL("ALTER TABLE "+ TABLE +" ADD COLUMN "+ COL_EXCELLIUM_SP +" TEXT");
            db.execSQL("ALTER TABLE "+ TABLE +" ADD COLUMN "+ COL_EXCELLIUM_SP_FILTRE +" TEXT");

        }


    }
}
