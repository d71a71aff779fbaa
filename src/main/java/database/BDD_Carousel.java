/*
 * Reads and writes carousel entries in carousel.db: it can insert a list in one transaction,
 * delete every row, or query all rows sorted by Ordre. Each of these operations reopens the
 * database itself when bdd is null or closed, so the open methods are optional, and close releases
 * the shared handle.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class BDD_Carousel {

    /**
     * These names must match the schema defined in BDD_BaseSQLite_Carousel.
     */
    private static final String TABLE = "table_Carousel";

    private static final String COL_ORDRE = "Ordre";
    private static final String COL_TITRE = "Titre";
    private static final String COL_DESCRIPTION = "Description";
    private static final String COL_TYPOLOGIE = "Typologie";
    private static final String COL_URL = "URL";
    private static final String COL_ACTIVITE = "Activite";
    private static final String COL_CREATION_DATE = "CreationDate";
    private static final String COL_MODIFICATION_DATE = "ModificationDate";
    private static final String COL_IMAGE = "Image";

    private SQLiteDatabase bdd;

    private BDD_BaseSQLite_Carousel BaseSQLite;

    /**
     * Version 1 is passed; raising it triggers the helper's drop-and-recreate upgrade.
     */
    public BDD_Carousel(Context context) {
        //On prépare l'accès à la BDD
        BaseSQLite = new BDD_BaseSQLite_Carousel(context, "carousel.db", null, 1);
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

    public boolean insertEnregistrements(List<Element_Carousel> Elements) {

        if (bdd == null || !bdd.isOpen()) {
            bdd = BaseSQLite.getWritableDatabase();
        }

        bdd.beginTransaction();

        // One ContentValues is reused, but each pass rewrites all nine keys, so no value carries
        // over from the previous element.
        ContentValues values = new ContentValues();

        // An empty list commits an empty transaction and returns true.
        for (int i = 0 ; i < Elements.size() ; i ++) {

            values.put(COL_ORDRE, Elements.get(i).getiOrdre());
            values.put(COL_TITRE, Elements.get(i).getsTitre());
            values.put(COL_DESCRIPTION, Elements.get(i).getsDescription());
            values.put(COL_TYPOLOGIE, Elements.get(i).getsTypologie());
            values.put(COL_URL, Elements.get(i).getsURL());
            values.put(COL_ACTIVITE, Elements.get(i).getsActivite());
            values.put(COL_CREATION_DATE, Elements.get(i).getsCreationDate());
            values.put(COL_MODIFICATION_DATE, Elements.get(i).getsModificationDate());
            values.put(COL_IMAGE, Elements.get(i).getsImage());

            // A row that the table refuses undoes the whole list.
            if (bdd.insert(TABLE, null, values) == -1) {
                bdd.endTransaction();
                return false;
            }

        }

        // Marking success before endTransaction is what commits the inserts; without it, all of
        // them are rolled back.
        bdd.setTransactionSuccessful();
        bdd.endTransaction();

        return true;

    }

    public int removeEnregistrements() {

        if (bdd == null || !bdd.isOpen()) {
            bdd = BaseSQLite.getWritableDatabase();
        }

        // A null where clause deletes every row and returns their count, for example 5 for five
        // entries.
        return bdd.delete(TABLE, null, null);
    }

    public Cursor getCarousel() {

        if (bdd == null || !bdd.isOpen()) {
            bdd = BaseSQLite.getReadableDatabase();
        }

        // Cursor columns follow this array, from index 0 for Ordre to 8 for Image; ID is not
        // returned, and the caller must close the cursor.
        return bdd.query(TABLE, new String[] {
                COL_ORDRE, COL_TITRE, COL_DESCRIPTION, COL_TYPOLOGIE, COL_URL, COL_ACTIVITE, COL_CREATION_DATE,
                COL_MODIFICATION_DATE, COL_IMAGE }, null, null, null, null, COL_ORDRE + " ASC");
    }

}
