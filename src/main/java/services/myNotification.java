/*
 * Gets a GCM registration token for the device and reports it to a push-notification backend,
 * keeping its bookkeeping in the "AppPreferences" shared preferences. getToken is the entry point.
 * It checks Google Play Services, reuses a stored token unless the app version has changed, and
 * otherwise fetches a new token on an AsyncTask. The token is sent on a plain background thread,
 * which sets TOKEN_SENT to OK only when the backend reply starts with the expected prefix. All
 * state, including the Context, lives in static fields, so a Context must come from the
 * constructor or onCreate before any other call.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class myNotification extends Service {

    private static String TAG = "StationsApp";

    private static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static String sIDClient = "6";
    /**
     * Shared by every static helper and read by every preference accessor, so it must be set
     * through the Context constructor or onCreate first.
     */
    private static Context mContext;
    private static SharedPreferences preferences;
    /**
     * Holds the token last read from preferences or fetched from InstanceID, and is written both
     * by the caller's thread and by the AsyncTask worker.
     */
    private static String regid;
    protected static String sToken;

    public myNotification(Context c) {
        this.mContext = c;
    }

    public myNotification() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = getApplicationContext();
    }

    /**
     * Chooses between registering, resending and skipping. TOKEN_EXECUTION_NBR counts calls since
     * the last send. A send happens when the counter is 0 (never set) or 20, when ID_USER is
     * missing, or when TOKEN_SENT is still KO. Example with a user and the OK flag set: a counter
     * of 5 becomes 6 and nothing is sent, while a counter of 20 resets to 1 and the token is sent
     * again, so the token is resent on every 20th call.
     */
    public void getToken() {
        if (checkPlayServices()) {
            regid = getRegistrationId(mContext);
            //Check if GCM registrationId is already saved in the preferences
            if (regid.equals("")) {
                //Register device if no registration id is found
                registerInBackground();
            } else {
                int iTokenExecutionNbr = getIntPreferences("TOKEN_EXECUTION_NBR", 0);
                if (iTokenExecutionNbr == 20 || iTokenExecutionNbr == 0 || getPreferences("ID_USER", "Null").equals("Null") || getPreferences("TOKEN_SENT", "KO").equals("KO")) {
                    // Resets to 1 rather than 0 so that the next call counts upward instead of
                    // matching the zero case and sending again at once.
                    setIntPreferences("TOKEN_EXECUTION_NBR", 1);
                    sendToken();
                } else {
                    setIntPreferences("TOKEN_EXECUTION_NBR", iTokenExecutionNbr + 1);
                    Log.i(TAG, "myNotification - Token Already Sent");
                }
            }
        } else {
            Log.i(TAG, "myNotification - No valid Google Play Services APK found.");
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK.
     */

    private boolean checkPlayServices() {
        // Starts as false, so both a missing Play Services library (NoClassDefFoundError) and any
        // result other than SUCCESS make getToken skip registration entirely.
        boolean bContinue = false;
        try {
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
            if (resultCode == ConnectionResult.SUCCESS) {
                bContinue = true;
            }
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "myNotification - NoClassDefFoundError");
        }
        return bContinue;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */

    private String getRegistrationId(Context context) {
        // The empty string is the sentinel for "no registration", and getToken relies on it to
        // decide whether to register.
        String registrationId = getPreferences("PROPERTY_REG_ID", "");
        if (registrationId.equals("")) {
            Log.i(TAG, "myNotification - Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = getIntPreferences("PROPERTY_APP_VERSION", Integer.MIN_VALUE);
        // The MIN_VALUE default makes a missing stored version differ from the installed
        // versionCode, so a token saved without a version is treated as stale.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "myNotification - App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */

    public static void registerInBackground() {
        // Fetching the token does network I/O, so it runs in doInBackground. On IOException
        // nothing is stored or sent, and the returned message is ignored by onPostExecute. Because
        // stored state is unchanged, the next getToken call tries to register again.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    InstanceID instanceID = InstanceID.getInstance(mContext);
                    regid = instanceID.getToken(SENDER_ID, "GCM", null);

                    // Persist the regID - no need to register again.
                    storeRegistrationId(mContext, regid);
                    // The token must be stored first, because sendToken reads it back from
                    // preferences rather than from regid.
                    sendToken();
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */

    private static void storeRegistrationId(Context context, String regId) {
        // getRegistrationId compares against the version saved here, which invalidates the token
        // after an app update.
        int appVersion = getAppVersion(context);
        setPreferences("PROPERTY_REG_ID", regId);
        setIntPreferences("PROPERTY_APP_VERSION", appVersion);
    }

    /**
     * Send Token to Server
     */

    private static void sendToken() {
        // Runs on its own thread. A blank stored token skips the request and leaves sResponse at
        // its error text, so TOKEN_SENT is not changed.
        Thread mThread = new Thread() {
            @Override
            public void run() {
                String sToken = getPreferences("PROPERTY_REG_ID", "");
                String sResponse = "sendRegistrationIdToBackend Error";
                if (!sToken.equals("")) {
                    HttpURLConnection myURLConnection = null;
                    try {
                        // The client id, the token and the platform are sent as path segments of a
                        // GET request, in that order.
                        String sTokenPHP = "http://notifications.example/push/token/" + sIDClient + "/" + sToken + "/" + "Android";
                        URL url = new URL(sTokenPHP);
                        myURLConnection = (HttpURLConnection) url.openConnection();
                        myURLConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                        myURLConnection.setRequestMethod("GET");
                        myURLConnection.setConnectTimeout(15000);
                        myURLConnection.connect();
                        // The body is read only on a 200 response; any other status keeps the
                        // error text and so counts as not sent.
                        int iHttpStatus = myURLConnection.getResponseCode();
                        if (iHttpStatus == HttpURLConnection.HTTP_OK) {
                            InputStreamReader inStream = new InputStreamReader(myURLConnection.getInputStream());
                            BufferedReader buReader = new BufferedReader(inStream);
                            String output;
                            StringBuilder sb;
                            sb = new StringBuilder();
                            // Lines are joined with no separator, so a multi-line reply becomes
                            // one string before the prefix check.
                            while ((output = buReader.readLine()) != null) {
                                sb.append(output);
                            }
                            sResponse = sb.toString();
                            buReader.close();
                            inStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } finally {
                        if (myURLConnection != null) {
                            try {
                                myURLConnection.disconnect();
                            } catch (Exception e) {
                                Log.e(TAG, "myNotification - Exception disconnect : " + e);
                            }
                        }
                    }

                }

                Log.i(TAG, "myNotification - sendToken : " + sResponse);
                // Success depends on the reply's prefix, not on the HTTP status alone. On failure
                // TOKEN_SENT keeps its old value, and while it still reads KO, getToken resends on
                // every call.
                if (sResponse.startsWith("notifications*")) {
                    setPreferences("TOKEN_SENT", "OK");
                }
            }
        };
        mThread.start();
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */

    private static int getAppVersion(Context context) {
        try {
            // Flags of 0 are enough here because only versionCode is read.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Each accessor reopens the same "AppPreferences" file and replaces the static field. commit
     * writes synchronously, so the value is stored by the time the method returns, even on a
     * background thread.
     */
    public static void setPreferences(String sPreference, String sValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        prefEditor.commit();
    }

    public static String getPreferences(String sPreference, String defValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(sPreference, defValue);
    }

    public static void setIntPreferences(String sPreference, int iValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(sPreference, iValue);
        prefEditor.commit();
    }

    public static int getIntPreferences(String sPreference, int defValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getInt(sPreference, defValue);
    }

    /**
     * Returns null, so the service cannot be bound; its work is started by calling its methods
     * directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
