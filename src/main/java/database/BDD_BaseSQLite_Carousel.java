/*
 * Creates the carousel table: ordered entries with an integer Ordre and text fields for title,
 * description, type, URL, activity, dates and image. Any version change wipes the table and
 * rebuilds it empty.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BDD_BaseSQLite_Carousel extends SQLiteOpenHelper {

    private static final String TABLE = "table_Carousel";

    private static final String COL_ID = "ID";
    private static final String COL_ORDRE = "Ordre";
    private static final String COL_TITRE = "Titre";
    private static final String COL_DESCRIPTION = "Description";
    private static final String COL_TYPOLOGIE = "Typologie";
    private static final String COL_URL = "URL";
    private static final String COL_ACTIVITE = "Activite";
    private static final String COL_CREATION_DATE = "CreationDate";
    private static final String COL_MODIFICATION_DATE = "ModificationDate";
    private static final String COL_IMAGE = "Image";

    /**
     * Ordre is the only INTEGER data column, so sorting by it is numeric; every field is NOT NULL,
     * so a null value makes an insert fail.
     */
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_ORDRE + " INTEGER NOT NULL, "
            + COL_TITRE + " TEXT NOT NULL, "
            + COL_DESCRIPTION + " TEXT NOT NULL, "
            + COL_TYPOLOGIE + " TEXT NOT NULL, "
            + COL_URL + " TEXT NOT NULL, "
            + COL_ACTIVITE + " TEXT NOT NULL, "
            + COL_CREATION_DATE + " TEXT NOT NULL, "
            + COL_MODIFICATION_DATE + " TEXT NOT NULL, "
            + COL_IMAGE + " TEXT NOT NULL);";

    public BDD_BaseSQLite_Carousel (Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BDD);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with all its rows and rebuilds it from CREATE_BDD, leaving it empty
        // after any upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE + ";");
        onCreate(db);
    }

}
