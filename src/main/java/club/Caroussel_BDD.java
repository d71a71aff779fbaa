/*
 * Reads and writes the carousel cache table through the helper, which owns the database file. All
 * methods share the single bdd handle. The insert, query and count methods reopen it for writing
 * when it is null or closed, while removeEnregistrements and close use it as is, so one of the
 * open methods must run before them.
 */
package club;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.List;

public class Caroussel_BDD {

    private static final String TABLE = "table_cadeaux";
    private static final String COL_ID = "ID";
    private static final String COL_TYPOLOGIE = "Typologie";
    private static final String COL_TITRE = "Titre";
    private static final String COL_DESCRIPTION = "Description";
    private static final String COL_PHOTO = "PhotoURL";
    private static final String COL_ORDER = "Ordre";

    private SQLiteDatabase bdd;
    private Caroussel_BaseSQLite_BDD BaseSQLite;

    /**
     * The helper only prepares the file name and version 1; the file and table are created lazily
     * on the first open.
     */
    public Caroussel_BDD (Context context){
        //On crée la BDD et sa table
        BaseSQLite = new Caroussel_BaseSQLite_BDD(context, "myCadeaux.db", null, 1);
    }

    /**
     * On SQLiteException the trace is printed and bdd keeps its previous value, which may still be
     * null.
     */
    public void openWritable(){
        //on ouvre la BDD en écriture
        try {
            bdd = BaseSQLite.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void openReable(){
        //on ouvre la BDD en lecture
        try {
            bdd = BaseSQLite.getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public void close(){
        //on ferme l'accès à la BDD
        if (bdd.isOpen())
            bdd.close();
    }

    /**
     * A null where-clause deletes every row; the return value is the number of rows removed.
     */
    public int removeEnregistrements() {

        return bdd.delete(TABLE, null, null);
    }

    /**
     * The single ContentValues is reused, and each iteration overwrites all five keys, so no value
     * leaks from the previous element. The ID is left to SQLite. A failed insert only sets the
     * flag, and the transaction is still committed: with three elements where the second fails,
     * two rows are stored and false is returned.
     */
    public boolean insertEnregistrements(List<Element_Caroussel> elements) {
        boolean isInserted = true;

        if(bdd == null || !bdd.isOpen())
            bdd = BaseSQLite.getWritableDatabase();

       bdd.beginTransaction();

        ContentValues values = new ContentValues();

        for (int i = 0; i< elements.size(); i++){

            values.put(COL_TYPOLOGIE, elements.get(i).getsTypologie());
            values.put(COL_TITRE, elements.get(i).getsTitre());
            values.put(COL_DESCRIPTION, elements.get(i).getsDescription());
            values.put(COL_PHOTO, elements.get(i).getsPhoto());
            values.put(COL_ORDER, elements.get(i).getiOrder());
            if (bdd.insert(TABLE, null, values) == -1)

                isInserted = false;
        }

        bdd.setTransactionSuccessful();
        bdd.endTransaction();

        return isInserted;
    }

    /**
     * The typology is bound as a LIKE argument, so rows are matched without SQL injection. A null
     * argument becomes the text "null" through String.valueOf, which matches the default typology
     * stored for missing fields. The caller must close the returned cursor.
     */
    public Cursor geCaroussels(String sTypologie) {

       if(bdd == null || !bdd.isOpen())
            bdd = BaseSQLite.getWritableDatabase();

        return bdd.query(TABLE, new String[]{COL_ID, COL_TITRE, COL_DESCRIPTION, COL_PHOTO, COL_ORDER}, COL_TYPOLOGIE + " LIKE ?", new String[]{String.valueOf(sTypologie)}, null, null, null);
    }

    /**
     * The count is read from a cursor over the ID column, which is closed before returning.
     */
    public int getNbrCarrousel(){

        if(bdd == null || !bdd.isOpen())
            bdd = BaseSQLite.getWritableDatabase();

        Cursor c = bdd.query(TABLE, new String[]{COL_ID}, null, null, null, null, null);

        int iTemp = c.getCount();

        c.close();

        return iTemp;
    }
}
