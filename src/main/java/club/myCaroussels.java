/*
 * Downloads the carousel list over HTTP on a background thread, parses the JSON array into
 * Element_Caroussel objects, and replaces the SQLite cache through Caroussel_BDD. Success is
 * reported only by a local broadcast, sent after every row has been inserted. The instance fields
 * are shared state written from that thread, so overlapping calls to getCatalogue on the same
 * object write to the same list, body and flag.
 */
package club;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class myCaroussels {

    private static String TAG = "Total Club";
    private List<Element_Caroussel> lResultCaroussels;
    /**
     * The body is never reset between calls, so it still holds the last successful response after
     * a later failure.
     */
    private String sResultJson;
    /**
     * Any failed step sets this flag to false, which skips parsing and storing.
     */
    private boolean noErreur = true;
    private Context mContext;

    public myCaroussels(Context context) {

        mContext = context;
    }

    /**
     * Returns at once; callers learn of new data only through the DateSaved broadcast, and
     * failures are only logged.
     */
    public void getCatalogue() {

        Thread t = new Thread() {

            public void run() {

                URL url;
                HttpURLConnection myURLConnection = null;
                // Each fetch starts clear of an earlier one's error.
                noErreur = true;

                try {

                    url = new URL("https://club.example/webservices/carrousel/");

                    myURLConnection = (HttpURLConnection) url.openConnection();
                    myURLConnection.setRequestMethod("GET");
                    // A connect longer than 15 s or a read longer than 10 s raises
                    // SocketTimeoutException, which is caught as an IOException below.
                    myURLConnection.setConnectTimeout(15 * 1000);
                    myURLConnection.setReadTimeout(10 * 1000);
                    myURLConnection.setDoInput(true);
                    // Reading the status sends the request; only 200 leads to reading the body.
                    int iHttpStatus = myURLConnection.getResponseCode();

                    Log.d(TAG, "myCatalogues - iHttpStatus : " + iHttpStatus);

                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {

                        InputStreamReader inStream = new InputStreamReader(myURLConnection.getInputStream());
                        BufferedReader buReader = new BufferedReader(inStream);
                        StringBuilder sb = new StringBuilder();
                        String output;

                        // readLine drops line breaks, so the body is joined without newlines,
                        // which JSON parsing does not need.
                        while((output = buReader.readLine()) != null){
                            sb.append(output);
                        }

                        sResultJson = sb.toString();

                    } else {

                        Log.i(TAG, "myCatalogues - iHttpStatus : " + iHttpStatus);
                        noErreur = false;
                    }

                } catch (IOException e) {

                    Log.i(TAG, "myCatalogues - IOException : " + e);
                    e.printStackTrace();
                    noErreur = false;

                } catch (NullPointerException e) {

                    Log.i(TAG, "myCatalogues - NullPointerException : " + e);
                    e.printStackTrace();
                    noErreur = false;

                } catch (IllegalStateException e) {

                    Log.i(TAG, "myCatalogues - IllegalStateException : " + e);
                    e.printStackTrace();
                    noErreur = false;

                } catch (OutOfMemoryError e) {

                    Log.i(TAG, "myCatalogues - OutOfMemoryError : " + e);
                    e.printStackTrace();
                    noErreur = false;

                } finally {

                    // Disconnects on every path, including the caught errors, and only logs a
                    // failure to disconnect.
                    if (myURLConnection != null)
                        try {

                            myURLConnection.disconnect();

                        } catch (Exception ex) {
                            Log.e(TAG, "myCatalogues - Exception disconnect : " + ex);
                        }
                }

                // Stops the parse when no body has been read during the object's life, for example
                // when the first fetch threw before reading.
                if(sResultJson == null)
                    noErreur = false;

                if (noErreur) {

                    lResultCaroussels = new ArrayList<>();
                    lResultCaroussels.clear();
                    JSONArray jListCaroussel;
                    try {

                        // The top level must be a JSON array; anything else throws JSONException,
                        // which is caught at the end, leaving the database untouched.
                        jListCaroussel = new JSONArray(sResultJson);

                        for (int i = 0; i < jListCaroussel.length(); i++) {

                            // On crée l'objet
                            Element_Caroussel currentCaroussel = new Element_Caroussel();

                            // Each field has its own try, so one missing key only defaults that
                            // field. The "null" string defaults satisfy the NOT NULL columns.
                            try {
                                // On récupère les données, avec une valeur par défaut si le champ manque
                                currentCaroussel.setsTypologie(jListCaroussel.getJSONObject(i).getString("typologie"));
                            } catch (JSONException e) {
                                currentCaroussel.setsTypologie("null");
                            }

                            try {

                                currentCaroussel.setsTitre(jListCaroussel.getJSONObject(i).getString("titre"));

                            } catch (JSONException e) {
                                currentCaroussel.setsTitre("null");
                            }

                            try {

                                currentCaroussel.setsDescription(jListCaroussel.getJSONObject(i).getString("description"));

                            } catch (JSONException e) {
                                currentCaroussel.setsDescription("null");
                            }

                            try {

                                currentCaroussel.setsPhoto(jListCaroussel.getJSONObject(i).getString("image_url"));

                            } catch (JSONException e) {
                                currentCaroussel.setsPhoto("null");
                            }

                            try {
                                // A missing or non-integer order becomes 0, which sorts ahead of
                                // any positive order in RangeComparatorOrder.
                                currentCaroussel.setiOrder(jListCaroussel.getJSONObject(i).getInt("ordre"));

                            } catch (JSONException e) {
                                currentCaroussel.setiOrder(0);
                            }

                            // On ajoute l'objet à la liste
                            lResultCaroussels.add(currentCaroussel);

                            Log.d("myCatalogues", "myCatalogues - lResultCaroussels" + lResultCaroussels.size());
                        }

                        Log.d("myCatalogues", "myCatalogues - lResultCaroussels" + lResultCaroussels.size());

                        // An empty array keeps the existing cache instead of wiping it.
                        if (lResultCaroussels.size() > 0) {

                            Caroussel_BDD elementBddCaroussel = new Caroussel_BDD(mContext);
                            elementBddCaroussel.openWritable();
                            // The delete runs before and outside the insert transaction, so after
                            // a failed insert the table holds only the rows that did insert.
                            elementBddCaroussel.removeEnregistrements();

                            boolean isOkCadeaux  = elementBddCaroussel.insertEnregistrements(lResultCaroussels);

                            elementBddCaroussel.close();

                            if (isOkCadeaux) {
                                Log.d("myCatalogues", "myCatalogues - myCadeaux Insertion OK");

                                // Sent through LocalBroadcastManager, so only receivers in this
                                // app registered for DateSaved hear it.
                                Intent intent = new Intent("DateSaved");
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                            } else {
                                Log.d("myCatalogues", "myCatalogues - myCadeaux Insertion KO !");

                            }
                        }

                    } catch (JSONException e) {
                        // A parse failure of the array itself ends the fetch with no database
                        // change and no broadcast.
                        e.printStackTrace();
                    }

                } else {
                    Log.e("myCatalogues", "myCatalogues - Erreur!");
                }
            }
        };

        // Starting the thread lets the network call run off the caller's thread.
        t.start();


    }


}
