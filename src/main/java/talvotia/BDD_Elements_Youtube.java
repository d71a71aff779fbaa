/*
 * Reads and writes cached YouTube items in the database defined by BDD_BaseSQLite_Youtube: a list
 * of Element_Talvotia can be stored, the table emptied, read back newest first, or counted. Each
 * data method opens a writable connection itself when the shared field bdd is null or closed, so
 * the open methods are optional. close() releases that connection.
 */
package talvotia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class BDD_Elements_Youtube {

    private static final String TABLE = "table_youtube";

    private static final String COL_IMAGE = "Image";
    private static final String COL_DESCRIPTION = "Description";
    private static final String COL_LINK = "Link";
    private static final String COL_PUBDATE = "PubDate";
    private static final String COL_TYPE = "Type";
    private static final String COL_ID = "ID";

    private SQLiteDatabase bdd;
    private BDD_BaseSQLite_Youtube BaseSQLite;

    /**
     * The file name and version are fixed here. Raising the version triggers the helper's
     * drop-and-recreate upgrade.
     */
    public BDD_Elements_Youtube(Context context) {
        BaseSQLite = new BDD_BaseSQLite_Youtube(context, "youtube_v2.db", null, 1);
    }

    public void openWritableDatabase() {
        bdd = BaseSQLite.getWritableDatabase();
    }

    public void openReadableDatabase() {
        bdd = BaseSQLite.getReadableDatabase();
    }

    public void close() {
        if (bdd != null && bdd.isOpen()) {
            bdd.close();
        }
    }

    /**
     * Inserts every element inside one transaction, so they are written together. An empty list
     * commits nothing and still returns true. The result is always true, whatever each insert
     * returned. A single ContentValues is reused, which works because all six keys are overwritten
     * on each pass.
     */
    public boolean insertEnregistrement(List<Element_Talvotia> Elements) {

        if (bdd == null || !bdd.isOpen()) {
            bdd = BaseSQLite.getWritableDatabase();
        }
        bdd.beginTransaction();
        ContentValues values = new ContentValues();

        for (int i = 0; i < Elements.size(); i++) {

            values.put(COL_IMAGE, Elements.get(i).getImage());
            values.put(COL_DESCRIPTION, Elements.get(i).getDescription());
            values.put(COL_LINK, Elements.get(i).getLink());
            values.put(COL_PUBDATE, Elements.get(i).getPubDate());
            values.put(COL_TYPE, Elements.get(i).getType());
            values.put(COL_ID, Elements.get(i).getID());

            bdd.insert(TABLE, null, values);
        }

        bdd.setTransactionSuccessful();
        bdd.endTransaction();

        return true;
    }

    public int removeEnregistrements() {
        if (bdd == null || !bdd.isOpen()) {
            bdd = BaseSQLite.getWritableDatabase();
        }
        // A null where clause removes every row of the table.
        return bdd.delete(TABLE, null, null);
    }

    public Cursor getYoutube() {
        if (bdd == null || !bdd.isOpen()) {
            bdd = BaseSQLite.getWritableDatabase();
        }

        // The caller owns the returned Cursor and must close it. Sorting is on PubDate text, which
        // matches time order for fixed-width yyyyMMddHHmm values like those the adapter parses.
        return bdd.query(TABLE, new String[]{
                        COL_IMAGE,
                        COL_DESCRIPTION,
                        COL_LINK,
                        COL_PUBDATE,
                        COL_TYPE,
                        COL_ID
                },
                null, null, null,
                null,
                COL_PUBDATE + " DESC");
    }

    public int getNbrYoutube() {
        int iTemp = 0;
        if (bdd == null || !bdd.isOpen()) {
            bdd = BaseSQLite.getWritableDatabase();
        }

        Cursor c = bdd.query(TABLE, new String[]{
                        COL_IMAGE,
                        COL_DESCRIPTION,
                        COL_LINK,
                        COL_PUBDATE,
                        COL_TYPE,
                        COL_ID
                },
                null, null, null,
                null, null);

        // An empty table gives 0. The cursor is closed before the count is returned.
        iTemp = c.getCount();
        c.close();
        return iTemp;
    }

}
