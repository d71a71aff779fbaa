/*
 * Defines the carousel table schema and lets SQLiteOpenHelper create it on the first open of a new
 * file. On a version bump it drops the table and rebuilds it, losing all cached rows. The table
 * and column names are duplicated in Caroussel_BDD and must stay identical there.
 */
package club;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Caroussel_BaseSQLite_BDD extends SQLiteOpenHelper {

    private static final String TABLE = "table_cadeaux";
    private static final String COL_ID = "ID";
    private static final String COL_TYPOLOGIE = "Typologie";
    private static final String COL_TITRE = "Titre";
    private static final String COL_DESCRIPTION = "Description";
    private static final String COL_PHOTO = "PhotoURL";
    private static final String COL_ORDER = "Ordre";
    /**
     * Every column except the autoincremented ID is NOT NULL, so an element with any null text
     * field fails to insert and makes insertEnregistrements return false.
     */
    private static final String CREATE_BDD = "CREATE TABLE "+ TABLE +" ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_TYPOLOGIE + " TEXT NOT NULL, "
            + COL_TITRE + " TEXT NOT NULL, "
            + COL_DESCRIPTION + " TEXT NOT NULL, "
            + COL_PHOTO + " TEXT NOT NULL, "
            + COL_ORDER + " INTEGER NOT NULL);";

    public Caroussel_BaseSQLite_BDD (Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //on créé la table à partir de la requête écrite dans la variable CREATE_BDD
        db.execSQL(CREATE_BDD);
    }

    /**
     * The cache holds only downloaded data, so dropping it loses nothing the next download cannot
     * restore.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //on supprime la table puis on la recrée
        db.execSQL("DROP TABLE "+ TABLE +";");
        onCreate(db);
    }
}
