/*
 * Defines the SQLite schema for the YouTube item cache, and Android's SQLiteOpenHelper creates it
 * on first open. Any version change drops the table and recreates it empty, so cached rows are
 * thrown away rather than migrated.
 */
package talvotia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BDD_BaseSQLite_Youtube extends SQLiteOpenHelper {

    private static final String TABLE = "table_youtube";

    private static final String COL_ID_BDD = "IDBdd";
    private static final String COL_IMAGE = "Image";
    private static final String COL_DESCRIPTION = "Description";
    private static final String COL_LINK = "Link";
    private static final String COL_PUBDATE = "PubDate";
    private static final String COL_TYPE = "Type";
    private static final String COL_ID = "ID";

    /**
     * IDBdd is an autoincrement row key, separate from the item's own ID text. The other six
     * columns are NOT NULL, so a row missing any of them is rejected.
     */
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE + " ("
            + COL_ID_BDD + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_IMAGE + " TEXT NOT NULL, "
            + COL_DESCRIPTION + " TEXT NOT NULL, "
            + COL_LINK + " TEXT NOT NULL, "
            + COL_PUBDATE + " TEXT NOT NULL, "
            + COL_TYPE + " TEXT NOT NULL, "
            + COL_ID + " TEXT NOT NULL);";

    public BDD_BaseSQLite_Youtube(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating the table means an upgrade keeps no rows.
        db.execSQL("DROP TABLE " + TABLE + ";");
        onCreate(db);
    }

}
