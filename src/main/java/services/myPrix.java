/*
 * Downloads a semicolon-separated price list over HTTP on a background thread. The rows are stored
 * through BDD_Stations, and the update date is written to "AppPreferences", only when every line
 * parses and at least one row arrives. getPrix resets noErreur and ListPrix, then the worker
 * thread fills the list, and any failure along the way clears noErreur so the database is left
 * untouched. The no-argument constructor leaves ListPrix and elementBdd unset, so either the
 * Context constructor or onCreate must run first.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import database.BDD_Stations;
import database.Element_Prix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class myPrix extends Service {

    private Context mContext;
    private SharedPreferences preferences;
    private String TAG = "StationsApp";
    private ArrayList<Element_Prix> ListPrix;
    private BDD_Stations elementBdd;
    /**
     * Cleared by a non-200 status, an I/O or parsing error, or an empty result, and checked once
     * at the end to decide whether to write.
     */
    private boolean noErreur = true;
    private String URL = "http://fuel-prices.example/webservices/prix";

    public myPrix(Context c) {
        mContext = c;
        initObjects();
    }

    public myPrix() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        initObjects();
    }

    private void initObjects() {
        ListPrix = new ArrayList<Element_Prix>();
        ListPrix.clear();
        elementBdd = new BDD_Stations(mContext);
    }


    public void getPrix() {
        noErreur = true;
        // The list is cleared on the calling thread before the worker starts, so rows from an
        // earlier call are not mixed into this download.
        ListPrix.clear();
        Thread mThread = new Thread() {
            @Override
            public void run() {
                InputStreamReader inStream = null;
                BufferedReader buReader = null;
                HttpURLConnection myURLConnection = null;
                try {
                    myURLConnection = (HttpURLConnection) new URL(URL).openConnection();
                    myURLConnection.setRequestMethod("GET");
                    myURLConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    myURLConnection.setConnectTimeout(15000);
                    myURLConnection.connect();
                    int iHttpStatus = myURLConnection.getResponseCode();
                    Log.d(TAG, "myPrix - iHttpStatus : " + iHttpStatus);
                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {
                        inStream = new InputStreamReader(myURLConnection.getInputStream());
                        buReader = new BufferedReader(inStream);
                        try {
                            String line;
                            while ((line = buReader.readLine()) != null) {
                                // Each line needs at least five fields. A shorter line throws an
                                // index exception, which the generic handler catches; reading
                                // stops and the whole download is marked failed, although rows
                                // already added stay in ListPrix. Example: "a;b;c;d;e;f" uses the
                                // first five fields and ignores "f", while "a;b;c;d;" splits into
                                // only four fields, because split drops trailing empty strings,
                                // and fails.
                                String[] RowData = line.split(";");
                                ListPrix.add(new Element_Prix(RowData[0], RowData[1], RowData[2], RowData[3], RowData[4]));
                            }
                        } catch (IOException ex) {
                            Log.d(TAG, "myPrix - IOException : " + ex);
                            noErreur = false;
                        } catch (Exception ex) {
                            Log.d(TAG, "myPrix - Exception : " + ex);
                            noErreur = false;
                        } finally {
                            // Runs only inside the 200 branch, where both reader objects were
                            // created, so neither is null here.
                            try {
                                buReader.close();
                                inStream.close();
                            } catch (IOException e) {
                                Log.d(TAG, "myPrix - IOException : " + e);
                                noErreur = false;
                            }
                        }
                    } else {
                        noErreur = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    noErreur = false;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    noErreur = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    noErreur = false;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    noErreur = false;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    if (myURLConnection != null) {
                        try {
                            myURLConnection.disconnect();
                        } catch (Exception e) {
                            Log.e(TAG, "myPrix - Exception disconnect : " + e);
                        }
                    }
                }
                // An empty reply counts as failure, so a 200 response with no lines does not
                // overwrite the stored prices.
                if (ListPrix.size() == 0) {
                    noErreur = false;
                }
                if (noErreur) {
                    // A fresh BDD_Stations is opened on the worker thread and closed right after
                    // setPrix.
                    elementBdd = new BDD_Stations(mContext);
                    elementBdd.openWritableDatabase();
                    elementBdd.setPrix(ListPrix);
                    elementBdd.close();
                    Log.d(TAG, "myPrix - Updated !");
                    Calendar c = Calendar.getInstance();
                    // Formats as day/month/year with two-digit day and month.
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.FRENCH);
                    // "None" is stored only if formatting throws.
                    String sDate = "None";
                    try {
                        sDate = df.format(c.getTime());
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "myPrix - IllegalArgumentException : " + e);
                    }
                    setPreferences("PRIX_UPDATE_DATE", sDate);
                }
            }
        };
        mThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Writes to the same "AppPreferences" file that myNotification uses, so keys written here can
     * be read there and the reverse.
     */
    public void setPreferences(String sPreference, String sValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        prefEditor.commit();
    }

    public String getPreferences(String sPreference, String defValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(sPreference, defValue);
    }
}
