/*
 * Fetches a loyalty card's point balance from a web service on a background thread, saves the card
 * id and balance to shared preferences, and reports the outcome through local broadcasts.
 * getPoints resets two flags and posts {"id": ...} as JSON. On HTTP 200 it reads the body, parses
 * it into an Element_Points and saves both values through the two preference setters. The flags
 * then pick one of three broadcast actions: "IDCorrète" after a successful parse, "ProblèmeID" for
 * any non-200 status, and "Problème" for network, read or parse failures. getPoints returns before
 * the request finishes, so callers learn the result only from these broadcasts.
 */
package club;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class myPoints {

    final String TAG = "Fidelity App";

    private Context mContext;

    private SharedPreferences preferences;

    private String sResultJson;
    /**
     * Holds the single Element_Points built from the latest successfully parsed response; it is
     * replaced with a new list on each success.
     */
    private List<Element_Points> lResultPoints;

    /**
     * noErreur stays true only while every step succeeds; noCard is set only when the server
     * answers with a status other than 200, which separates an unknown card from other failures.
     */
    private boolean noErreur, noCard;

    public myPoints(Context context) {
        mContext = context;
    }

    /**
     * Returns at once: all network and parsing work runs on a new thread started at the end, and
     * each call starts its own thread.
     */
    public void getPoints(final String sIdCarte) {

        // Reset before the thread starts so each call begins from the success state.
        noErreur = true;
        noCard = false;

        Thread t = new Thread() {

            public void run() {

                HttpURLConnection myURLConnection = null;

                try {

                    //Connectionpoints
                    URL myURL = new URL("https://loyalty-service.example/webservices/carte/");
                    myURLConnection = (HttpURLConnection) myURL.openConnection();

                    //Connectionproperties
                    myURLConnection.setRequestProperty("Content-Type", "application/json");
                    myURLConnection.setRequestMethod("POST");
                    // 15 seconds to connect and 10 seconds per read; an expiry raises an
                    // IOException, caught below, which ends in the "Problème" broadcast.
                    myURLConnection.setConnectTimeout(15000);
                    myURLConnection.setReadTimeout(10000);
                    myURLConnection.setDoInput(true);
                    myURLConnection.setDoOutput(true);

                    //Creation Json
                    JSONObject abonnementObj = new JSONObject();
                    try {
                        abonnementObj.put("id", sIdCarte);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, an id of "1234" gives the body {"id":"1234"}.
                    String sJson = abonnementObj.toString();

                    //Envoyer le code
                    Log.i(TAG, " myPoints - sJson : " + sJson);

                    // getOutputStream opens the connection itself, so the connect() call below is
                    // ignored as already connected.
                    OutputStream os = myURLConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(sJson);
                    writer.flush();
                    writer.close();
                    os.close();

                    myURLConnection.connect();

                    // Vérifier la connexion
                    int iHttpStatus = myURLConnection.getResponseCode();

                    Log.i(TAG, " myPoints - iHttpStatus : " + iHttpStatus);

                    //Attendre la réponse
                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {

                        //Récupérer les données
                        InputStreamReader in = new InputStreamReader(myURLConnection.getInputStream());

                        //Création du buffer pour lire la réponse
                        BufferedReader buff = new BufferedReader(in);

                        //Création du buffer de réponse
                        StringBuilder sb = new StringBuilder();

                        String output;

                        // readLine strips line terminators, so a multi-line body is joined without
                        // newlines, which JSON parsing tolerates; bytes are decoded with the
                        // platform default charset because the reader is given none.
                        while ((output = buff.readLine()) != null) {
                            //Ajout des données au buffer
                            sb.append(output);
                        }

                        //Création de la réponse
                        sResultJson = sb.toString();

                        Log.d(TAG, "myPoints - sReponse : " + sResultJson);

                    } else {
                        noCard = true;
                        noErreur = false;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // Each catch clears only noErreur and leaves noCard false, so every caught
                    // failure, including a timeout or unreachable host, ends in "Problème" rather
                    // than "ProblèmeID".
                    noErreur = false;
                    Log.d(TAG, "myPoints - IOException : " + e);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    noErreur = false;
                    Log.d(TAG, "myPoints - NullPointerException : " + e);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    noErreur = false;
                    Log.d(TAG, "myPoints - IllegalStateException : " + e);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    noErreur = false;
                    Log.d(TAG, "myPoints - OutOfMemoryError : " + e);
                } finally {
                    // Runs on every outcome so the socket is released; a failure while
                    // disconnecting is only logged.
                    if (myURLConnection != null) {
                        try {
                            myURLConnection.disconnect();
                        } catch (Exception ex) {
                            Log.e(TAG, "myPoints - Exception disconnect : " + ex);
                        }
                    }
                }

                // A null body here means none was read, so the thread is forced onto a failure
                // path.
                if (sResultJson == null) {
                    noErreur = false;
                }

                // The success branch is tested first; whenever noCard is true noErreur is already
                // false, so the two flags never both select a branch.
                if (noErreur) {

                    Log.i(TAG, " myPoints - sJson " + sResultJson);

                    lResultPoints = new ArrayList<>();
                    lResultPoints.clear();

                    //Lecture des points de la carte
                    try {
                        // The body must be a JSON object; malformed text or a top-level array
                        // throws JSONException and sends "Problème".
                        JSONObject jObject = new JSONObject(sResultJson);

                        Element_Points Points = new Element_Points();

                        // A missing id becomes the text "null"; a missing or non-numeric
                        // nbr_points becomes 0, while a numeric string such as "120" is coerced to
                        // 120 by getInt.
                        try {
                            Points.setsID(jObject.getString("id"));
                        } catch (JSONException e) {
                            Points.setsID("null");
                        }
                        try {
                            Points.setiPoints(jObject.getInt("nbr_points"));
                        } catch (JSONException e) {
                            Points.setiPoints(0);
                        }

                        lResultPoints.add(Points);

                        // Unlike the fallbacks above, these read the keys directly: a response
                        // without nbr_points saves sidCarte, then throws at the next line, so
                        // iPoints is not updated and "Problème" is sent.
                        setPreferences("sidCarte", jObject.getString("id"));
                        setIntPreferences("iPoints", jObject.getInt("nbr_points"));

                        Log.i(TAG, " myPoints - CHANGED");

                        Intent intent = new Intent("IDCorrète");

                        // Delivered in-process only, to receivers registered for this exact action
                        // string.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    } catch (JSONException e) {
                        Intent intent = new Intent("Problème");

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        e.printStackTrace();
                    }

                } else if (noCard) {

                    Intent intent = new Intent("ProblèmeID");

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                }

                else {

                        Intent intent = new Intent("Problème");

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                }
            }
        };

        t.start();
    }

    /**
     * commit() writes synchronously, which is fine because it is called from the worker thread.
     */
    public void setPreferences(String sPreference, String sValue) {
        // Both setters reopen the private "AppPreferences" file and overwrite the preferences
        // field, so they can be called in any order.
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        prefEditor.commit();
    }

    /**
     * Integer counterpart of setPreferences, used here for the points balance under "iPoints".
     */
    public void setIntPreferences(String sPreference, int iValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(sPreference, iValue);
        prefEditor.commit();
    }
}
