/*
 * Runs the splash screen and the whole startup sequence. onCreate records usage, starts the helper
 * services, fetches an advert in the background, loads or refreshes the station database, and
 * animates a progress bar for about two seconds. Three volatile flags are each set by a different
 * thread: bUpdated (station data ready), bCharged (animation done) and bPubDone (advert lookup
 * finished). Whichever thread sets the last of them calls runMenu. runMenu picks the permissions
 * screen, a full-screen advert or the main menu, then finishes this activity.
 */
package mlu.myandroid.stationstotal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import database.BDD_Stations;
import database.Element_Stations;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import services.myCarousel;
import services.myFacebook;
import services.myFeedBack;
import services.myNotification;
import services.myPrix;
import services.myYoutube;

/**
 * Splash activity whose only way forward is runMenu. Back is not handled here, and every runMenu
 * path that doesn't return early ends in finish(), so the splash never stays under the next
 * screen.
 */
public class Activity_Main extends Activity {

    /**
     * Log tag shared by every Log call in this activity. Filtering logcat on it shows the whole
     * startup flow, including advert, version and station download results.
     */
    private static final String TAG = "TotalMaroc";

    /**
     * Set false before a LoadBDD thread starts and true once the station table is written, or
     * straight away when no reload is needed. It is volatile because it is written on a worker
     * thread and read by the splash and advert threads when they decide whether to launch runMenu.
     */
    private volatile boolean bUpdated;       // bases mise à jour ?
    /**
     * Set true only by the splash thread after its last progress step and never reset, so it works
     * as a one-way latch. LoadBDD and getPub read it to know whether the animation has already
     * ended.
     */
    private volatile boolean bCharged;       // attente 2 s ?

    /**
     * Database helper created in onCreate before any loader thread starts. LoadBDD reuses this
     * instance after deleting the file, while UpdateBDD replaces it with a new helper after its
     * own deletion.
     */
    private BDD_Stations elementBdd;
    /**
     * Explicitly set to null when constructing the class throws NoClassDefFoundError. After
     * onCreate, nothing in this activity reads the field.
     */
    private myNotification myNotification;

    /**
     * Cleared by getPub on any HTTP, stream or parse failure. It is set back to true in getPub's
     * finally block after the cached links are loaded, so it is already true again by the time
     * bPubDone is set. Without a network it keeps its initial true.
     */
    private boolean noErreurPub = true;
    /**
     * The literal text "null" marks an absent link. It is the initial value and also the fallback
     * when a JSON key or a saved preference is missing. runMenu compares against this text, not
     * against a Java null reference.
     */
    private String urlPubVisuel = "null", urlPubRedirection = "null";
    /**
     * Set true in one of two places: straight away in onCreate when no network is available, or at
     * the end of getPub's finally block once the advert link fields hold their final values.
     */
    private volatile boolean bPubDone = false;

    // Service actualités
    private SharedPreferences preferences;
    /**
     * Each helper below is constructed in onCreate and called once. A NoClassDefFoundError from
     * constructing or calling it is caught and logged, and startup carries on without that helper.
     */
    private myFacebook myFacebook;
    private myYoutube myYoutube;
    private myCarousel myCarousel;
    /**
     * Built only when a station id was saved in preferences on an earlier run; otherwise it stays
     * null.
     */
    private myFeedBack myFeedBack;
    /**
     * Built on whichever background thread finishes the station work, LoadBDD or UpdateBDD, so the
     * price request is always made after a station write or a version check.
     */
    private myPrix myPrix;

    // Web service
    private Context mContext;

    // Splashscreen
    private ProgressBar mProgressBar;

    /**
     * Scratch holders for one station while UpdateBDD parses the web JSON. They are reset to null
     * at the start of each array element, so a key missing from one station never carries over the
     * previous station's value.
     */
    private String Clef, Ville, Station, Adresse, Autoroute, AdBlue, Actys, Club, Lavage, Entretien, Boutique, Resto, Bebe, Priere, Gaz;
    /**
     * Boxed Double, so a missing or unparsable coordinate can stay null and still be passed to the
     * Element_Stations constructor.
     */
    private Double Latitude, Longitude;
    /**
     * Raw advert response body, filled and cleaned inside getPub's thread before it is parsed as
     * JSON.
     */
    private String sReponse;
    /**
     * Bundled station list built by LoadBDD. A new list is allocated on every call, so rows never
     * pile up between runs.
     */
    private List<Element_Stations> Elements;

    /**
     * Stations parsed from the web service. They are written to the database only when the list
     * holds more than 200 entries.
     */
    private List<Element_Stations> ListStationsWebService;
    /**
     * Status text under the splash progress bar. onCreate sets it once to say whether data is
     * being initialised, upgraded or just loaded.
     */
    private TextView mInfo;


    /**
     * Starts every startup task without blocking the UI thread: the advert lookup, the station
     * loading and the splash timer each run on their own thread, and the shared flags decide which
     * one calls runMenu. NewApi and InlinedApi lint warnings are suppressed because the Lollipop
     * and Marshmallow calls below sit behind SDK_INT checks.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout
        setContentView(R.layout.layout_main);
        // The activity itself is the Context handed to helpers, intents and preference calls,
        // including those made later from worker threads.
        mContext = this;

        // The boolean resource can differ by resource qualifier, so the portrait lock applies only
        // to configurations where it is set to true.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Stays 0 below Lollipop. There it is never used, because the window block that applies it
        // also requires Lollipop.
        int iStatusBarColor = 0;
        // From Marshmallow on, ContextCompat.getColor reads the colour. Lollipop and Lollipop MR1
        // fall back to Resources.getColor(int) on the same colour resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            iStatusBarColor = ContextCompat.getColor(mContext, R.color.gris_claire);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iStatusBarColor = mContext.getResources().getColor(R.color.gris_claire);
        }

        // A coloured status bar needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared; otherwise setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(iStatusBarColor);
        }

        // Analytics: one screen view and one activity event are sent on every call to onCreate,
        // before any network or database work starts.
        myApplication.getInstance().trackScreen("Activity_Main");
        myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Main");

        // Version
        String versionName = "4";
        // If the package lookup fails, the fallback "4" is reported, so the execution event below
        // is always sent with some version label.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // One "Executions" event per onCreate, labelled with the app's versionName, or with "4"
        // when the lookup failed.
        myApplication.getInstance().trackEvent("Application", "Executions", versionName);

        // Classes
        try {
            // NoClassDefFoundError is an Error, not an Exception, so each helper gets its own try
            // block. A missing class for one helper leaves the others running. getToken is called
            // right after construction.
            myNotification = new myNotification(mContext);
            myNotification.getToken();
        }
        catch (NoClassDefFoundError error) {
            myNotification = null;
            // Only this helper is explicitly reset to null on failure; the others just log and
            // leave their field as the failed assignment left it.
            Log.i(TAG, "Activity_Main - NoClassDefFoundError");
        }

        try {
            // myFacebook and myYoutube follow the same construct-then-call pattern with
            // getTalvotia. On NoClassDefFoundError only a log line is written.
            myFacebook = new myFacebook(mContext);
            myFacebook.getTalvotia();
        }
        catch (NoClassDefFoundError error) {
            Log.i(TAG, "NoClassDefFoundError");
        }

        try {
            myYoutube = new myYoutube(mContext);
            myYoutube.getTalvotia();
        }
        catch (NoClassDefFoundError error) {
            Log.i(TAG, "NoClassDefFoundError");
        }

        try {
            // getCarousel is started here, before the splash animation has finished.
            myCarousel = new myCarousel(mContext);
            myCarousel.getCarousel();
        }
        catch (NoClassDefFoundError error) {
            Log.i(TAG, "Activity_Main - NoClassDefFoundError");
        }

        // Appels stats DDV
        String sLastIdStation = getPreferences("LAST_id_station", "Null");
        // "Null" is the default returned when LAST_id_station was never saved. Feedback is
        // therefore sent only after an earlier run stored a station id.
        if (!sLastIdStation.equals("Null")) {
            try {
                myFeedBack = new myFeedBack(mContext);
                myFeedBack.send();
            }
            catch (NoClassDefFoundError error) {
                Log.i(TAG, "NoClassDefFoundError");
            }
        }

        // Liens Pub
        if (isNetworkAvailable()) {
            // getPub returns at once and works on its own thread. Without a network, bPubDone is
            // set immediately and the advert fields keep their "null" text, so runMenu goes to the
            // menu or to the permissions screen.
            getPub();
        }
        else {
            bPubDone = true;
        }

        // Statistiques d'utilisation
        int iExecMem = getIntPreferences("EXECUTIONS", 0);
        // Execution counter: read, add one, write back. Example: a stored 4 becomes 5; a first run
        // reads the default 0 and stores 1.
        iExecMem = iExecMem + 1;
        setIntPreferences("EXECUTIONS", iExecMem);

        // Base de données
        elementBdd = new BDD_Stations(mContext);

        // Splashscreen
        DisplayMetrics dm = new DisplayMetrics();
        // Display size in physical pixels, used to scale the splash logo.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // A fraction, not a percentage: 0.6 makes the logo 60% of the shorter screen side.
        double fLogoMaxSizeDp = 0.6;        // % de l'écran

        // Despite the Dp suffix, these hold pixel counts taken from DisplayMetrics.
        int fWidthDp = dm.widthPixels;
        int fHeightDp = dm.heightPixels;
        int fSizeDp = fWidthDp;

        // The shorter side is chosen so the logo fits in either orientation. Example: 1080 x 1920
        // and 1920 x 1080 both give fSizeDp = 1080.
        if (fWidthDp > fHeightDp) {
            fSizeDp = fHeightDp;
        }

        ImageView iBiglogo = (ImageView) findViewById(R.id.biglogo);
        // Only the width is changed; the height stays as the layout params set it. Example: 1080 x
        // 0.6 = 648 px after the int cast truncates.
        iBiglogo.getLayoutParams().width = (int) (fSizeDp * fLogoMaxSizeDp);

        // Eight zero radii (an x and a y for each of the four corners) give a plain rectangle.
        // Passing null as the inset leaves no inner hole.
        float[] roundedCorners = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null, null));
        // The fill colour comes from a string resource read by Color.parseColor, which throws
        // IllegalArgumentException if the text is not a colour it can parse.
        pgDrawable.getPaint().setColor(Color.parseColor(getResources().getString(R.string.total)));

        // A ClipDrawable shows a left-anchored horizontal slice sized to its level, and
        // ProgressBar drives that level from the progress value, so the bar fills from left to
        // right.
        ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mProgressBar.setProgressDrawable(progress);

        // Mise à jour des données
        final int iVersionBDD_New = 2;
        // Stored schema marker; 0 means the key was never written, as on a first launch or after
        // app data is cleared. It is written only after LoadBDD returns, so a load that was
        // interrupted is repeated on the next start.
        int iVersionBDD_Old = getIntPreferences("iVersionBDDV4", 0);

        mInfo = (TextView) findViewById(R.id.info);

        // Première utilisation ou Upgrade
        if (iVersionBDD_Old == 0)  {

            // bUpdated must be false before the thread starts; otherwise the splash thread or
            // getPub could launch runMenu before the table exists.
            bUpdated = false;
            mInfo.setText("Initialisation des données...");
            new Thread(){
                public void run(){
                    // LoadBDD runs off the UI thread because it builds and inserts every bundled
                    // station. It also sets bUpdated itself and may call runMenu.
                    LoadBDD();
                    // Written after LoadBDD returns. On a new install sVersionBDDV4 is still unset
                    // and reads as "0", so the next start with a network runs UpdateBDD and
                    // downloads the web list as soon as the published version is above 0.
                    setIntPreferences("iVersionBDDV4", iVersionBDD_New);
                }
            }.start();
        }
        // Montées de version réservées à cette version !!
        else if (iVersionBDD_Old < iVersionBDD_New) {

            // Upgrade from an older marker (with the new value at 2, only 1 can get here). It does
            // the same reload as a first install; only the message differs.
            bUpdated = false;
            mInfo.setText("Mise à jour des données...");
            new Thread(){
                public void run(){
                    LoadBDD();
                    setIntPreferences("iVersionBDDV4", iVersionBDD_New);
                }
            }.start();
        }
        else {

            // The data is already current, so this flag is true before the splash thread starts.
            // The splash thread or getPub can then launch runMenu without waiting for UpdateBDD.
            bUpdated = true;
            mInfo.setText("Chargement des données...");
            ((myApplication) getApplication()).setBDDBusy(false);

            // UpdateBDD fetches the prices once the stations are in.
            if (isNetworkAvailable()) {
                // UpdateBDD works in the background and never touches bUpdated, so navigation can
                // go ahead while it refreshes. It sets setBDDBusy only around its own rewrite.
                UpdateBDD();
            }
        }

        // Démarrage avec un d'affichage de la barre de progression
        mProgressBar.setProgress(0);
        // Splash timer thread. It sets bCharged and, if the other two flags are already true,
        // posts runMenu to the UI thread.
        new Thread(){
            public void run() {

                 // durée du splashscreen en ms
                long lDuréeCible = 2000;

                // divisée en 100 intervalles
                int iNbIntervalles = 100;
                // 2000 / 100 = 20 ms per step.
                long lDuréeAttente = lDuréeCible / iNbIntervalles;

                // i++ compares before it increments, so the body runs for the comparisons 0
                // through 100. That is 101 passes, setting progress 1 through 101 over about 2020
                // ms of sleep.
                int i = 0;
                while (i++ <= iNbIntervalles){
                    try{
                        // An interruption is only printed and shortens that single step's wait;
                        // the loop carries on and still sets the progress.
                        Thread.sleep(lDuréeAttente);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                    mProgressBar.setProgress(i);
                }

                // Set before the other two flags are checked, so whichever of this thread, getPub
                // and LoadBDD finishes last sees all three as true.
                bCharged = true;
                if (bUpdated && bPubDone) {
                    // runMenu starts activities, so it is posted to the UI thread. runMenu's
                    // isFinishing check stops a second launch if another thread got there first.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runMenu();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Fetches the current advert image link and redirect link on a background thread. On success
     * they are cached in preferences; on any failure the cached pair is used instead. It always
     * ends by setting bPubDone and by launching runMenu if the other two flags are already true.
     */
    private void getPub () {
        new Thread() {
            public void run() {
                // Declared outside the try, so the finally block can disconnect whatever
                // connection was opened, even when the request failed partway through.
                HttpURLConnection myURLConnection = null;
                try {
                    // Connexion au web service
                    URL url = new URL("https://ads.stations.example/webservices/publicite/");
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    myURLConnection.setRequestMethod("GET");
                    myURLConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    // Connect and read timeouts of 1.5 s each keep a slow advert server from
                    // holding the splash much past its two seconds.
                    myURLConnection.setConnectTimeout(1500);
                    myURLConnection.setReadTimeout(1500);
                    myURLConnection.connect();

                    // Choisir si Get ou Post suivant le web service !!
                    int iHttpStatus = myURLConnection.getResponseCode();

                    // Récupération des données
                    if ((iHttpStatus == HttpURLConnection.HTTP_OK) || (iHttpStatus == HttpURLConnection.HTTP_CREATED)) {

                        // Both 200 and 201 count as success. Any other status takes the failure
                        // path, which loads the cached links.
                        InputStreamReader inStream = new InputStreamReader(myURLConnection.getInputStream());
                        BufferedReader buReader = new BufferedReader(inStream);

                        // Lecture des données sous format JSON
                        StringBuilder sb = new StringBuilder();
                        String output;
                        // readLine strips line terminators, so the lines are joined with no
                        // separator into a single JSON string.
                        while ((output = buReader.readLine()) != null) {
                            sb.append(output);
                        }
                        sReponse = sb.toString();

                        // Post Traitement des données
                        sReponse = sReponse.replace("\n", "");
                        // HTML-escaped ampersands are turned back into plain ones before parsing,
                        // so query strings in the links survive. Example: a&amp;b becomes a&b.
                        sReponse = sReponse.replace("&amp;","&");

                        // If the body is not valid JSON, jObject stays null, the getString call
                        // below throws NullPointerException, and the outer catch treats the
                        // response as a failure and falls back to the cached links.
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(sReponse);
                        }
                        catch (JSONException e) {
                            Log.e(TAG, " JSONException : " + e);
                        }

                        try {
                            // A missing key is not a failure: the field becomes "null", which
                            // runMenu reads as meaning there is no full-screen advert.
                            urlPubVisuel = jObject.getString("image_url");
                        } catch (JSONException e) {
                            urlPubVisuel = "null";
                        }

                        try {
                            // The redirect link is read independently of the image link, so either
                            // one can be "null" while the other is set.
                            urlPubRedirection = jObject.getString("url");
                        } catch (JSONException e) {
                            urlPubRedirection = "null";
                        }

                        // A successful response overwrites the cached pair, including with "null"
                        // when a key was absent, so a later failure replays exactly this result.
                        setPreferences("urlPubVisuel", urlPubVisuel);
                        setPreferences("urlPubRedirection", urlPubRedirection);

                        // Fermeture des flux
                        buReader.close();
                        inStream.close();
                    }
                    else {
                        // A status other than 200 or 201 is flagged so that the finally block
                        // loads the cached links.
                        noErreurPub = false;
                    }
                }
                catch (IOException e) {
                    // Each catch logs the error and flags a failure. Together they cover stream
                    // and network errors, the null JSON object, connection state errors, bad
                    // arguments and running out of memory while reading.
                    Log.e(TAG, "Activity_Main - getPub - Error : " + e);
                    e.printStackTrace();
                    noErreurPub = false;
                }
                catch (NullPointerException e) {
                    Log.e(TAG, "Activity_Main - getPub - Error : " + e);
                    e.printStackTrace();
                    noErreurPub = false;
                }
                catch (IllegalStateException e) {
                    Log.e(TAG, "Activity_Main - getPub - Error : " + e);
                    e.printStackTrace();
                    noErreurPub = false;
                }
                catch (IllegalArgumentException e) {
                    Log.e(TAG, "Activity_Main - getPub - Error : " + e);
                    e.printStackTrace();
                    noErreurPub = false;
                }
                catch (OutOfMemoryError e) {
                    Log.e(TAG, "Activity_Main - getPub - Error : " + e);
                    e.printStackTrace();
                    noErreurPub = false;
                }
                finally {
                    // After any failure the last saved pair is used, or "null" if none was ever
                    // saved. noErreurPub is then restored to true, so runMenu treats cached links
                    // the same as fresh ones.
                    if (!noErreurPub) {
                        urlPubVisuel = getPreferences("urlPubVisuel", "null");
                        urlPubRedirection = getPreferences("urlPubRedirection", "null");
                        noErreurPub = true;
                    }
                    // bPubDone is set only once the advert fields hold their final values, so
                    // runMenu always reads settled links.
                    bPubDone = true;
                    // If the splash and the data load are already done, this thread is the last
                    // one to finish and launches runMenu itself.
                    if (bUpdated && bCharged) {
                        runMenu();
                    }

                    // Fermeture de la connexion
                    if (myURLConnection != null) {
                        try {
                            myURLConnection.disconnect();
                        }
                        catch (Exception e) {
                            Log.e(TAG, "myFacebook - Exception disconnect : " + e);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Chooses the next screen and closes the splash. Because it is synchronized, concurrent
     * callers run one after the other. The first call ends in finish(), so isFinishing is true for
     * any later caller, which then returns without starting a second activity.
     */
    private synchronized void runMenu () {
        // Déjà lancé par un autre fil
        if (isFinishing()) return;
        // Collects each permission from this fixed list that checkSelfPermission reports as not
        // granted. Only the list's size decides which branch runs below.
        ArrayList<String> permission = new ArrayList<>();

        if(ContextCompat.checkSelfPermission(Activity_Main.this, android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
            permission.add(Manifest.permission.INTERNET);
        if(ContextCompat.checkSelfPermission(Activity_Main.this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)
            permission.add(Manifest.permission.ACCESS_NETWORK_STATE);
        if (ContextCompat.checkSelfPermission(Activity_Main.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permission.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if(ContextCompat.checkSelfPermission(Activity_Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(ContextCompat.checkSelfPermission(Activity_Main.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permission.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if(ContextCompat.checkSelfPermission(Activity_Main.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            permission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if(ContextCompat.checkSelfPermission(Activity_Main.this, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED)
            permission.add(android.Manifest.permission.WAKE_LOCK);
        if(ContextCompat.checkSelfPermission(Activity_Main.this, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED)
            permission.add(android.Manifest.permission.VIBRATE);

        String[] permissionArray = new String[permission.size()];
        permission.toArray(permissionArray);

        Bundle bunbleelement = null;
        // Any missing permission sends the user to Activity_Permissions. The advert state (the
        // error flag and both links) goes along in the extras so it is not lost on the way.
        if(permission.size() > 0) {
            bunbleelement = new Bundle();
            bunbleelement.putBoolean("noErreurPub", noErreurPub);
            bunbleelement.putString("urlPubVisuel", urlPubVisuel);
            bunbleelement.putString("urlPubRedirection", urlPubRedirection);

            Intent inPermissions = new Intent (mContext, Activity_Permissions.class);
            inPermissions.putExtras(bunbleelement);
            mContext.startActivity(inPermissions);
            finish ();
        }
        else {
            // Reaching this branch means the list was empty, so both storage permissions were just
            // reported as granted and this second check comes out true unless a grant changed in
            // between.
            boolean isAccessStockage = false;
            if (ContextCompat.checkSelfPermission(Activity_Main.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Activity_Main.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                isAccessStockage = true;
            }

            // A full-screen advert is shown only when the lookup ended without an error, an image
            // link other than the "null" text exists, and storage access is granted. Example: with
            // urlPubVisuel equal to "null", the main menu opens even when every permission is
            // granted.
            if (noErreurPub && !urlPubVisuel.equals("null") && isAccessStockage) {    // Pub Fullscreen
                // Only the two links go to Activity_Pub; the error flag is not needed there
                // because this branch already required it to be true.
                bunbleelement = new Bundle();
                bunbleelement.putString("urlPubVisuel", urlPubVisuel);
                bunbleelement.putString("urlPubRedirection", urlPubRedirection);

                Intent inPub = new Intent (mContext, Activity_Pub.class);
                inPub.putExtras(bunbleelement);
                mContext.startActivity(inPub);
            }
            else {         // Menu
                Intent inMenu = new Intent (mContext, Activity_Menu_Principal.class);
                mContext.startActivity(inMenu);
            }
            // Both branches finish the splash, so it is not left underneath the next screen, and
            // any later runMenu call hits the isFinishing guard.
            finish ();
        }
    }

    /**
     * Rebuilds the station table from the bundled list. It builds Element_Stations rows in memory,
     * deletes the database file, inserts the rows, requests prices, then sets bUpdated and
     * launches runMenu if the splash and the advert are done. It runs on a worker thread started
     * in onCreate.
     */
    public void LoadBDD () {
        // Each row follows the constructor order used in UpdateBDD: id, city, station name,
        // address, latitude, longitude, then eleven Oui/Non flags for Autoroute, AdBlue, Actys,
        // Club, Lavage, Entretien, Boutique, Resto, Bebe, Priere and Gaz. Example: the first row
        // is id 101702 at 32.2132, -6.53245, with only Actys and Boutique set to Oui.
        Elements = new ArrayList<>();
        Elements.clear();
        Elements.add(new Element_Stations("101702","Afourer","Affourer","Afourer",32.2132D,-6.53245D,"Non","Non","Oui","Non","Non","Non","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("179023","Agadir","Ait El Orf","Commune Tagadirt - RN 8 entrée Agadir ",30.395583D,-9.460886D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("173482","Agadir","Drarga","Commune Drarga Idaoutanante - Sortie Agadir vers Autoroute Marrakech",30.394528D,-9.462195D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("151447","Agadir","Malakia","Rue De La Foire - Avenue Hassan II",30.418D,-9.59631D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101637","Agadir","Relais Agadir","Pk 7 - Hay El Mohammedi - Route d'Essaouira",30.4283D,-9.56326D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("192538","Agadir","Tilila","Sortie d'Agadir, croisement N1 et avenue Ibn Lhaitame",30.396773D,-9.523701D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("102651","Agdz","Ait Chout","Centre Agdz",30.695D,-6.45852D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("102605","Agouim","Agouim","Agouim Centre",31.158513D,-7.4627D,"Non","Non","Oui","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101517","Ain Aouda","Ain Aouda","Centre Ain Aouda",33.8032D,-6.7893D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("166336","Ain Attiq","Ain Attiq","Ain Attiq",33.887936D,-6.974621D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100810","Ain Harrouda","Ain Harrouda","Centre Ain Harrouda",33.6348D,-7.45008D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101060","Ain Taoujdate","Ain Taoujdate","Ain Taoujdate",33.936785D,-5.212031D,"Non","Non","Non","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("171251","Ait Baha","Ait Baha","Centre Ait Baha",30.072818D,-9.151662D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("105007","Ait Melloul","Relais Ait Melloul","Inzegane Ait Melloul",30.3484D,-9.50249D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("186931","Ait Ourir","Kariat Ayoub ","Km 25, route d’Ourika",31.421828D,-7.837191D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("101812","Ajdir","Ajdir","Centre Ajdir",35.1941D,-3.91635D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("105008","Al Hoceima","Calabonita","Km 1 - Sortie D'Al Hoceima",35.233257D,-3.928111D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101507","Al Hoceima","Nekkor","Boulevard Mohammed V",35.2413D,-3.92983D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        // Service areas carry "(Autoroute)" in the city text and Oui in the first flag, Autoroute.
        // This row sets every flag to Oui except Gaz, the last one.
        Elements.add(new Element_Stations("149533","Amskroud (Autoroute)","Relais Amskroud","Agadir - Marrakech (accès 2 sens)",30.45518D,-9.36007D,"Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non"));
        Elements.add(new Element_Stations("110606","Attaouia","Attaouia","Attaouia Centre",31.834881D,-7.311873D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100736","Azemmour","Allouani","Route Azemmour - Km 42",33.4026D,-8.13724D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("175624","Azemmour","Azemmour","RP 3427, Haouzia",33.273366D,-8.347016D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("174896","Azrou","Azrou","Route Nationale N13, entrée d’Azrou venant d’El Hajeb",33.457358D,-5.238502D,"Non","Non","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("102597","Azrou","Km 18","Azrou Km 18",30.3601D,-9.46288D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("188761","Belfaa","Belfaa","Route nationale n°1, centre Belfaa",30.052281D,-9.56424D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("175074","Ben Guerir","Benguerir","Benguerir Centre",32.240782D,-7.958772D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100754","Ben Slimane","Ben Slimane","Centre Benslimane",33.6177D,-7.12411D,"Non","Non","Oui","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100815","Ben Slimane","Garage Ben Slimane","Centre Benslimane",33.6115D,-7.12092D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101815","Beni Hadifa","Beni Hadifa","Centre Ville Beni Hadifa",35.0218D,-4.13786D,"Non","Non","Oui","Non","Oui","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("182466","Beni Mellal","Aéroport","RN 8 à l'entrée de l'aéroport de Beni Mellal",32.391749D,-6.329783D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("103113","Beni Mellal","Beni Mellal","Boulevard Mohammed V",32.3346D,-6.35777D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("185996","Beni Mellal","Mellalia","Route nationale n°8, sortie Beni Mellal vers Marrakech",32.296438D,-6.423848D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("101818","Beni Nsar","Ahallal","Route De Nador Mellilia",35.247576D,-2.938223D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101339","Berkane","Triffas","Sortie De Berkane vers Saidia",34.933969D,-2.325127D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("188148","Berrechid","Belair","Route nationale n°11, entrée de Berrechid",33.298875D,-7.598829D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("185899","Berrechid","Berrechid","Route nationale n°11, sortie de Berrechid vers Khouribga",33.196423D,-7.474462D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("175319","Berrechid","Boumaiza","Route régionale R318 sortie de Berrechid vers Ha soualem",33.305203D,-7.692653D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("100733","Berrechid","Ouled Harriz","Route de Marrakech",33.2471D,-7.58648D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100822","Berrechid (Autoroute)","Relais Chaouia","Casablanca vers Marrakech, PK 35",33.2232D,-7.57504D,"Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non"));
        Elements.add(new Element_Stations("101689","Boujniba","Boujniba","Boujniba",32.9075D,-6.78072D,"Non","Non","Oui","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("102642","Boumalne","Boumalne Du Dades","Centre Boumalne",31.3588D,-6.00116D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101835","Boumia","Boumia","Boumia Centre",32.726767D,-5.095443D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100743","Bouznika","Bouznika","Centre Bouznika",33.7891D,-7.16014D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("166794","Bouznika","Dahomey","Lotissement Bahia 1 - route côtière Mohammedia",33.787338D,-7.223125D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("192552","Bouznika","Océan","Route nationale n°1, entrée de Bouznika",33.77658D,-7.186475D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("114237","Casablanca","Abdelmoumen","212, boulevard Abdelmoumen",33.5732D,-7.62601D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100762","Casablanca","Ain Sebaa","Route De Rabat - Pk 7 - Ain Sebaa",33.604D,-7.54503D,"Non","Non","Oui","Non","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100742","Casablanca","Al Amal","Boulevard Emile Zola",33.592226D,-7.59991D,"Non","Non","Oui","Non","Oui","Non","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100741","Casablanca","Al Madina","Angle Boulevard My Driss 1er et rue Abdeslam El Khattabi",33.5748D,-7.61024D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100730","Casablanca","Al Massira","87, boulevard Al Massira Al Khadra",33.5871D,-7.64132D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100784","Casablanca","Al Mouquawama","28, boulevard La Resistance",33.5949D,-7.60364D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100729","Casablanca","Alma","185, boulevard Bordeaux",33.5992D,-7.63513D,"Non","Non","Oui","Non","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("164915","Casablanca","Attacharouk","Route de Sbit - Sidi Moumen",33.572463D,-7.530013D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100746","Casablanca","Citee Djemaa","Boulevard Idriss El Harti",33.5479D,-7.57313D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100820","Casablanca","Dar Chems","Boulevard Grande Ceinture",33.5807D,-7.56396D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100816","Casablanca","El Farah","Boulevard Grande Ceinture",33.5664D,-7.58512D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("173649","Casablanca","El Ghouroub","61, boulevard Bordeaux",33.597317D,-7.629065D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("182831","Casablanca","Ermitage","Angle avenue 2 Mars et rue Modiboukita",33.562438D,-7.609389D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("110561","Casablanca","Ettaj","Rue Marinie",33.595626D,-7.563831D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("166545","Casablanca","Ghandi","Angle Boulevard Ghandi et rue Clement",33.565996D,-7.637707D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100817","Casablanca","Liberte","Angle Boulevards Grande Ceinture et Okba Bnou Nafii",33.580884D,-7.564334D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100808","Casablanca","Mamounia","Place Hmidou Ouatani",33.5826D,-7.60215D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100735","Casablanca","M'Dakra","Route De Benslimane",33.5763D,-7.54858D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100781","Casablanca","Moustakbal","868, boulevard Mohammed VI",33.568489D,-7.596236D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100727","Casablanca","My Driss","Angle Boulevard 2 Mars et My Driss 1er",33.572022D,-7.61403D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100778","Casablanca","Ouled Ziane","260, boulevard Ibn Tachfine",33.58518D,-7.575767D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100813","Casablanca","Oum Errabii","Boulevard Oum Errabii - Quartier Oulfa",33.558379D,-7.680313D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("144413","Casablanca","Palmiers","Quartier Palmier - Angle rue 9 Avril et rue Mohamed Bahi",33.580785D,-7.631895D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("184547","Casablanca","Racine","Rond Point Racine - Boulevard Zerktouni",33.590673D,-7.636031D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("181400","Casablanca","Riviera","Angle Rue Omar Khyam et Route d'El Jadida",33.568177D,-7.644851D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("153160","Casablanca","Roches Noires","Avenue Ambassadeur Ben Aicha",33.599875D,-7.588756D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("167086","Casablanca","Route Du Sud","Boulevard Brahim Roudani vers Route d'El Jadida",33.572178D,-7.642166D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("100812","Casablanca","Sidi Maarouf","Centre Quartier Sidi Maarouf",33.515828D,-7.654925D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100770","Casablanca","Velodrome","Boulevard My Rachid",33.589327D,-7.648847D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("188716","Casablanca","ZI Ain Sebaa","Boulevard Haouza, Q.I Oukacha, Ain Sebaa",33.607994D,-7.557887D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("108645","Casablanca (Autoroute)","Relais Al Baida","Casablanca vers Rabat, PK 24",33.51013D,-7.608107D,"Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non"));
        Elements.add(new Element_Stations("101618","Chefchaouen","Chefchaoun","Merj Laanab",35.169768D,-5.26843D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("110595","Chefchaouen","Panorama","Route de Tetouan",35.169929D,-5.268619D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("149534","Chichaoua (Autoroute)","Relais Chichaoua","Marrakech - Agadir (accès 2 sens)",31.486975D,-8.655178D,"Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non"));
        Elements.add(new Element_Stations("101762","Crochet Blanco","Assalam","Rond point de Tetouan -Pk 24",35.5781D,-5.63122D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("101174","Dar Bouazza","Tamaris II","Km 10 - Dar Bouazza - Roue Azemmour",33.5317D,-7.77227D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("163368","Dar Bouazza","Tamaris Ziti","Route Nationale côtière Casablanca - Azemmour",33.499892D,-7.859344D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101568","Djemaa Sahim","Djemaa Sahim","Boulevard Mohammed V - Centre",32.3457D,-8.84524D,"Non","Non","Oui","Oui","Oui","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("192551","Dlalha","Dlalha","RN 406, sens Souk Larbaa - Tanger, à 8 km de Moulay Bouselham",34.83701D,-6.144984D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("154898","Douar Ouled Ghadbane","Jorf","Commune rurale Moulay Abdellah - route vers Jorf Lasfar",33.188487D,-8.587048D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("101810","Driouch","El Kalai","Centre Ville Driouch",34.9755D,-3.39214D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("181187","El Aioun","El Aioun","Boulevard BIR ANZARAN, Sortie EL AIOUN (sidi mellouk) vers OUJDA",34.583687D,-2.496579D,"Non","Non","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("163271","El Hajeb","Atlas Biladi","RN13 vers Boufakrane",33.691852D,-5.401325D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("101269","El Hajeb","El Hajeb","Route D'Ifrane",33.6846D,-5.37209D,"Non","Non","Oui","Non","Non","Non","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("108856","El Jadida","Al Fath","Boulevard Mohamed V",33.241775D,-8.497684D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("172711","El Jadida","Al Manar","Route Sidi Bouzid",33.2468D,-8.51894D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("186042","El Jadida","Amghar","Route nationale n°1, sortie El Jadida vers Marrakech",33.203821D,-8.49315D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101194","El Jadida","Doukkala","Route Marrakech - Bd Bir Anzarane",33.234476D,-8.4936D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("188848","El Jadida","Route de Jorf","R316 – route de Jorf ",33.128964D,-8.571701D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("193198","El Jadida (Autoroute)","Relais Mazagan","El Jadida vers Safi, PK 32",33.031457D,-8.535058D,"Oui","Non","Oui","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non"));
        Elements.add(new Element_Stations("102377","El Kalaa D'Esraghna","Sraghna","RN 8 - Pk 339+60 - Commune Zenada",32.06641D,-7.37575D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("181217","El Kalaa D'Esraghna","Tassaout","Sis sortie de El Kalaa D'Esraghnaa, RN8 vers Marrakech",32.031009D,-7.39728D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("101069","El Menzel","El Menzel","Route De Fes Sefrou",33.8383D,-4.55201D,"Non","Non","Non","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101268","Erfoud","Erfoud","Boulevard Moulay Smail Erfoud Centre",31.4371D,-4.2324D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101143","Essaouira","Essaouira","Quartier Industriel",31.5189D,-9.76126D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("182218","Essaouira","Ghazoua","P2201 sortie d’Essaouira vers Agadir ",31.452829D,-9.738972D,"Non","Non","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("148819","Essaouira","Mogador","Lotissement Argana Essaouira",31.496724D,-9.754304D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("192967","Fes","Al Quaraouiyine ","HAY FARAH, Lotissement A-19, BENSOUDA",34.000447D,-5.047596D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101056","Fes","Atlas","Avenue Des Far Atlas",34.0329D,-4.99573D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("184575","Fes","Bensouda","Lotissement Rania, Quartier industriel de Bensouda",34.011128D,-5.043661D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101063","Fes","Gare","Avenue Indonesie - Près De La Gare",34.0456D,-5.00423D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101049","Fes","Ras Tabouda","Rond point 1 - Pk 323+500 - Ras Tabouda",33.9949D,-4.70362D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("184352","Fes","Relais De Fes","Km 5 - Route De Meknes",34.047627D,-5.044552D,"Non","Non","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101051","Fes","Relais El Mansour","Place Al Mansour",34.0379D,-5.00366D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("191084","Fes","Route De Sefrou","Km 7,5 - Route De Sefrou",33.9812D,-4.9557D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("184353","Fes","Sidi Brahim","Quartier industriel Sidi Brahim",34.025437D,-4.97610D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101054","Fes","Zallagh","58, boulevard Chefchaouni",34.0416D,-4.99683D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("162519","Fkih Bensalah","Fkih Bensalah","Boulevard Massira El Khadra",32.501618D,-6.683187D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101068","Ghafsai","Ghafsai","Bab El Had",34.6375D,-4.91365D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("152243","Guercif","Moulouya","Centre Ville De Guercif",34.22795D,-3.346759D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("108543","Had Hrara","Had Harrara","Had Hrara Centre - Place Safi",32.442114D,-9.135631D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("176539","Idelssane","Foum El Ghezlane","Route Nationale N10 sortie de Ouarzazate vers Tinghir",30.991024D,-6.675517D,"Non","Non","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101067","Ikaoune","Ikaouen","Place Al Hoceima",34.7512D,-4.65819D,"Non","Non","Oui","Non","Non","Non","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("192035","Immouzer","Immouzer","BD MED 5 IMMOUZER KANDAR",33.7307D,-5.0104D,"Non","Non","Oui","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101647","Inchaden","Tine Mansour","Route De Tiznit",30.1132D,-9.55443D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101638","Inzegane","Inzegane","Centre Inzegane",30.357369D,-9.537459D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100804","Jemaa Riah","Jemaa Lariah","Jemaa Riah",33.1568D,-7.38629D,"Non","Non","Oui","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101429","Kaa Srass","Kaa Asrass","C.R. Tizgane",35.4178D,-5.07166D,"Non","Oui","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101136","Kalaa Megouna","Kelaa M'Gouna","Centre Kalaa Megouna",31.242149D,-6.115954D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101127","Kalaa Megouna","Tazakhte","Douar Tazakht Ait 400 N° 1",31.2574D,-6.07471D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("167005","Kasba Tadla","Kasba Tadla","Kasba Tadla",32.593D,-6.26048D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101932","Kenitra","Avenir","Boulevard Mohammed V",34.2525D,-6.60223D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("119781","Kenitra","Maamora","Avenue Mohammed V",34.260559D,-6.581731D,"Non","Non","Oui","Non","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("187565","Kenitra","Menasra","206, quartier Industriel",34.2703D,-6.56542D,"Non","Oui","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101417","Kenitra","Sebou","Avenue Mohammed V",34.2742D,-6.55634D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("152893","Kenitra","Souk Tnine","Boulevard de La Marche Verte - Saknia",34.248828D,-6.554725D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("154677","Khemisset","Zemmour","Avenue Ibn Sina",33.8194D,-6.07343D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101291","Khemisset (Autoroute)","Relais D'Oulmes","Rabat vers Fes, PK 65",33.8172D,-6.10523D,"Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non"));
        Elements.add(new Element_Stations("192965","Khenifra","Khenifra","Route nationale n°8, entrée de Khénifra",32.91575D,-5.671128D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("104885","Khouribga","Auto Lion","Km 1,5 - Route de Casablanca",32.9011D,-6.92996D,"Non","Oui","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101639","Kleaa","El Kleaa","Centre Biougra",30.2811D,-9.44786D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("154054","Ksar El Kebir","Al Mahaba","RN1, PK 112 à 6 km de Ksar El Kebir",34.959593D,-5.919021D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101804","Ksar El Kebir","Centrale","Sidi Boughaleb",35.0013D,-5.90629D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101719","Ksar El Kebir","Relais Loukos","Route De Tanger",35.0016D,-5.90917D,"Non","Non","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101808","Laaouamra","Laaouamra","Centre Laaouamra",35.063163D,-6.095695D,"Non","Non","Oui","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101693","Lagfaf","Lagfaf","Lagfaf Centre",32.9221D,-6.71859D,"Non","Non","Non","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101715","Larache","Relais Larache","Route De Tanger",35.192D,-6.14411D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("184944","Larache","Rosales","Avenue Omar Ben Abdelaziz",35.1877D,-6.14789D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101934","Machraa Bel Ksiri","Ksiri","Route Souk Larbaa",34.5776D,-5.95482D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("169983","Marrakech","Amezmiz","Route d'Amezmiz, Marrakech Menara Loudaya",31.55776D,-8.028986D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("102648","Marrakech","Bouchrane","Q. I. Sidi Ghanem - Route de Safi",31.6611D,-8.02863D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101121","Marrakech","Djebilet","Avenue Abdelkrim El Khatabi",31.6458D,-8.01925D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("182045","Marrakech","Marjana","RN 7 route de Safi",31.680981D,-8.048531D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101137","Marrakech","Moulay Ali","Place Moulay Ali - Medina",31.6213D,-7.99152D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("161540","Marrakech","Nakhil II","Route De Fes - Ain Itti",31.6449D,-7.98168D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("165552","Marrakech","Relais Palmeraie","Sortie de Marrakech, route de Casablanca",31.761191D,-7.978864D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("185102","Marrakech","Remparts","Avenue 11 Janvier - En Face Gare Routière",31.6355D,-8.00098D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("192674","Marrakech","Route d'Ourika","Route de l'Ourika, P2017",31.543694D,-7.971826D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("102643","Marrakech","Tabouanite","Km 18 - Route Ouarzazate",31.5778D,-7.85485D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("189069","Marrakech","Targa","Route d'Essaouira",31.6279D,-8.03726D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("186040","Marrakech","Yabyo","Quartier résidentiel Mhamid, route de l’aéroport",31.578699D,-8.063389D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101757","Martil","Marina","Avenue De Tetouan",35.615024D,-5.279134D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("166692","Mediouna","Benmoussa","Ouled Lahcen Dkhakhna Riah",33.184578D,-7.400601D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("185753","Mediouna","Mediouna","Route nationale n°9, carrefour Mediouna / Casablanca / Tit Mellil",33.455361D,-7.521639D,"Non","Non","Oui","Non","Oui","Oui","Oui","Non","Non","Oui","Non"));
        Elements.add(new Element_Stations("126788","Meknes","Ghaba","Avenue My Youssef",33.8932D,-5.542452D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("101289","Meknes","Idrissia","14, avenue Idriss 2",33.8973D,-5.54812D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        // Coordinates are double literals in decimal degrees (the D suffix). This row has more
        // digits than most but is stored the same way.
        Elements.add(new Element_Stations("189056","Meknes","Ismailia","Km 5, route nationale Meknes vers Fès",33.8973333D,-5.449805555555556D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("154247","Meknes","Riad","219, avenue El Qods",33.8871D,-5.56994D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("153327","Meknes","Sidi Said","Route de Rabat",33.8882D,-5.58472D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("151352","Meknes","Zerhoune","Avenue des Far - Route De Fes",33.8980D,-5.53349D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("101290","Midelt","Tafilelt","Centre De Midelt",32.6839D,-4.74349D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101836","Missour","Missour","Avenue Hassan II",33.0437D,-4.00051D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101431","Mjaara","M'Jaara","Douar M'Jaara Teroual",34.5899D,-5.24746D,"Non","Non","Non","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100819","Mohammedia","Du Parc","Rue De Fez",33.708D,-7.39743D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("100787","Mohammedia","Garage El Alia","Gare Mohammedia",33.6964D,-7.38744D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100782","Mohammedia","Oued Mellah","Route Cotière Casa Mohammedia",33.6762D,-7.42191D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101823","Mont El Aroui","Mont El Aroui","Sortie Mont Aroui Vers Al Hoceima",35.0034D,-3.03148D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101285","Mrirt","Mrirt","Route d'Azrou",33.1713D,-5.56617D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("176660","Mzouda","Mzouda","Route régionale R212 entre Marrakech et Immintanout",31.28714D,-8.596952D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("156268","Nouasseur","Sapino","Zone Industielle Sapino - RN9 - Roite Médiouna vers Berrechid",33.408534D,-7.533241D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101187","Oualidia","Alama","Route Oualidia - Km 36 - Province El Jadida",32.9955D,-8.7272D,"Non","Non","Oui","Non","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("191065","Ouarzazate","El Ouarzazi","Hay Tamassint",30.9392D,-6.97849D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("102646","Ouarzazate","Ferouij","Hay Salam",30.9316D,-6.88956D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101428","Ouazzane","Ouazzene","Route De Fes - Laadir",34.797486D,-5.566355D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("188717","Oued Amlil","Oued Amlil","Sortie Oued Amlil vers Taza",34.194038D,-4.253851D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("162647","Oued Zem","Oued Zem","Boulevard Mohamed V",32.865198D,-6.578006D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("186629","Oued Zem","Tadla","Boulevard Mohamed V",32.86313D,-6.571D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("193483","Oujda","Douane","Boulevard Mohamed V",34.6917D,-1.90797D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("192810","Oujda","Ibn Tachefine","Rue Ibn Tachefine",34.6765D,-1.92195D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("194167","Oujda","Lazaret","Centre ville d'Oujda, quartier Lazaret",34.68458D,-1.890356D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("181363","Oujda","Oujda","Boulevard Mohamed V ",34.698014D,-1.900141D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("174133","Oujda","Ryad Angad","Route Nationale N2 entre Aeroport Angad / Oujda et Beni Drar",34.806122D,-1.958683D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("100772","Ouled Abbou","Ouled Abbou","Centre Ouled Abbou",33.1138D,-7.93395D,"Non","Non","Non","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101427","Ouled Jelloul","Ouled Jelloul","Douar Ouled Ziane",34.539D,-6.36477D,"Non","Non","Non","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101692","Ouled Mbarek","Ouled M'Barek","Ouled Mbarek",32.2801D,-6.46112D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101655","Ouled Taima","Al Qods","Bouassida - Route De Taroudant",30.4185D,-9.08166D,"Non","Non","Non","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("102545","Ouled Taima","Oued Souss","Ouled Taima",30.3946D,-9.20831D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101506","Rabat","Agdal","37, avenue Ibn Sinaa - Aguedal",33.996401D,-6.851016D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("101487","Rabat","Hosni","Avenue Jhon Kennedy - Route De Zaers",33.9836D,-6.82881D,"Non","Non","Oui","Oui","Non","Non","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("102999","Rabat","Marhaba","Avenue Hassan II - Bab El Had",34.0213D,-6.84169D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("188166","Rabat","Nejma","Rond point 1 Face Complexe My Abdellah",33.9615D,-6.88501D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("167766","Rabat","Tamesna","Boulevard Hassan II - Place Tamesna",34.0115D,-6.85208D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("101496","Rabat","Yaacoub El Mansour","Boulevard Kifah Yaacoub El Mansour",33.9907D,-6.87322D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("192537","Rich","Rich","Route nationale n°13  Midelt/Errachidia",32.276861D,-4.490208D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("173648","Safi","Abda","Place Idriss II - Bd Sidi Mohamed Ben Abdellah - Safi",32.290706D,-9.239912D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("187251","Safi","Cité de la Mer ","QI SAFI - route d'Essaouira",32.243663D,-9.260442D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101557","Safi","Dar Si Aissa","Boulevard My Youssef",32.3004D,-9.22507D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("149648","Safi","Djerifet","Quartier Djerifat",32.2842D,-9.22676D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101564","Safi","Idriss II","Place Ibnou Sinaa - Pce Safi",32.2908D,-9.24139D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("180831","Safi","Ouled Talha","Ouled Talha, route 204, sortie de Safi vers Marrakech",32.285668D,-9.148307D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101570","Safi","Sidi Bouzid","Angle rue Chakib Arsalane et boulevard Hassan II - Quartier Oued El Bacha",32.30939D,-9.23296D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("166656","Saidia","Ichrak Park","Route frontalière avec l'Algérie",35.068357D,-2.216454D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("152116","Sala Al Jadida","Sala Al Jadida","Avenue My Rachid et rue Ahmed El Jirari - Equipement S18B Hssine",34.0039D,-6.74202D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("142437","Sale","Laayayda","Boulevard Ibn Al Haytham Et Rte De La Base Militaire",34.06708D,-6.76205D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("101499","Sale","Renaissance","Route de Kenitra",34.043D,-6.81721D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101518","Sale","Route De Meknes","Route De Meknes",34.0342D,-6.78696D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101521","Sale","Trois Portes","Route de Kenitra",34.0497D,-6.81476D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101562","Sebt Gzoula","Sebt Gzoula","Sebt Gzoula Centre",32.1056D,-9.08923D,"Non","Non","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101059","Sefrou","Les Cerises","Route De Boulmane",33.8204D,-4.83489D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("154783","Settat","Settat","Boulevard Mohammed V",32.999396D,-7.618369D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101497","Sidi Allal Bahraoui","Sidi Allal Bahraoui","Route De Meknes",34.0105D,-6.53011D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101936","Sidi Allal Tazi (Autoroute)","Relais Atlantique","Rabat vers Larache, PK 83",34.6446D,-6.40749D,"Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non"));
        Elements.add(new Element_Stations("101935","Sidi Assal","Sidi El Assal","Douar Ouled Ziane - Menasra",34.336395D,-6.555126D,"Non","Non","Non","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101436","Sidi Ayache","Sidi Ayache","Ouled Slama",34.3326D,-6.46623D,"Non","Non","Non","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101180","Sidi Bennour","Sidi Bennour","Avenue Mohammed V",32.6495D,-8.43114D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("180591","Sidi Bibi","Sidi Bibi","Route nationale 1, Agadir-Tiznit",30.219252D,-9.534212D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101439","Sidi Boubker","Chouafaa","Oued El Asri - Commune Chouafaa - Kiadat Sidi Boubker El Haj",34.963571D,-6.125361D,"Non","Non","Non","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101424","Sidi Kacem","Ain Hamra","Avenue Mohammed V",34.2246D,-5.71111D,"Non","Oui","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("149650","Sidi Slimane","Du Gharb","Avenue Hassah N°12, SIDI SLIMANE",34.2599D,-5.9234D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101175","Sidi Smail","Sidi Smail","Sidi Smail Centre - Place El Jadida",32.8276D,-8.51291D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("166806","Sidi Tiji","Sidi Tiji","Sidi Tiji",32.166295D,-8.858714D,"Non","Non","Oui","Non","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101125","Sidi Zouine","Sidi Zouine","Centre Sidi Zouine",31.666D,-8.35017D,"Non","Non","Non","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("171252","Skhour Rhamna","Skhour Rhamnas","Centre Skhour Rhamnas",32.471747D,-7.916342D,"Non","Non","Oui","Non","Non","Non","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101423","Souk Larbaa","Souk El Arba","38 AV BIRANZARANE , SOUK LARBAA",34.6868D,-6.00532D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("182330","Tamansourt","Tamansourt","RN 7 route de Safi, entrée de Tamansourt",31.731108D,-8.094201D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("102653","Tamelalt","Tamelet","Centre Tamelalt",31.81719D,-7.508497D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101716","Tanger","Beni Makada","Boulevard Al Qods - Commune Urbaine Beni Makada",35.7355D,-5.8013D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("192553","Tanger","Europe","Place De La Ligue Arabe",35.7691D,-5.80405D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("163183","Tanger","Gladys","Ancienne route de l'aviation, Branes, Km 5 Tanger",35.743001D,-5.866428D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("184551","Tanger","Hakama","Route nationale Tetouan, commune rurale JUAMAA, centre Hakkama",35.657959D,-5.693602D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("101714","Tanger","Relais De Tanger","Km 6 - Route De Rabat",35.7391D,-5.85213D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("123081","Tanger (Autoroute)","Relais Tanger Med","Tanger vers Rabat",35.69012D,-5.67815D,"Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non"));
        Elements.add(new Element_Stations("104866","Taourirt","Taourirt","Route Nationale N16 sortie de Taourirt vers Oujda",34.414338D,-2.888519D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101348","Taourirt","Taourirt Sebt","Route De Nador vers Zghanghen",35.156428D,-2.975224D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("161966","Taourirt (Autoroute)","Relais Taourirt","Oujda vers Fes, PK 205",34.409493D,-3.163567D,"Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non"));
        Elements.add(new Element_Stations("101821","Targuist","Targuist","Sortie De Targuist vers Tetouan",34.9438D,-4.32365D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("164637","Taroudant","Agafay","Carrefour autoroute A7 Agadir-Marrakech et route nationale vers Taroudant",30.485959D,-9.326019D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101640","Tata","Tata","Centre Tata",29.7387D,-7.97417D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101065","Taza","Taza","26, avenue Oujda",34.2311D,-4.00839D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101132","Taznakht","Tazenakht","Centre Taznakht",30.576968D,-7.202803D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101525","Temara","Chbaki","Route Sidi Yahya Temara",33.9009D,-6.92134D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("167765","Temara","Temara","Centre Temara",33.9211D,-6.92179D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("154055","Temara","Temara II","Hay Al Maghrib Al Arabi, Secteur 1, Massira 2 , Temara",33.915495D,-6.892441D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("123127","Tetouan","Artisanat","Boulevard My Hassan 1er",35.566773D,-5.367665D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("152676","Tetouan","Dreams","Hay Slaoui - rocade Tetouan - RN 2 à 1km de la gare routière",35.564458D,-5.378784D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("101759","Tetouan","El Matar","Angle Sortie Sebta Et Martil",35.5836D,-5.33248D,"Non","Oui","Oui","Oui","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("101803","Tetouan","Palmeras","29, avenue Hassan II",35.5685D,-5.38016D,"Non","Non","Oui","Oui","Oui","Oui","Oui","Non","Non","Non","Oui"));
        Elements.add(new Element_Stations("193894","Tétouan","Badis","Route nationale n°2, sortie de Tétouan",35.560055D,-5.444348D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Oui","Non"));
        Elements.add(new Element_Stations("192550","Tinghir","Gorges de Todgha","Route nationale n° 10, sortie de Tinghir vers Ouarzazate",31.463254D,-5.592644D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101142","Tinghir","Tinghir","Centre Tinghir",31.5208D,-5.53321D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101271","Tinjdad","Tinijdad","Centre Tinjdad",31.5101D,-5.02983D,"Non","Non","Oui","Oui","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("102645","Tinzouline","Tinzouline","Centre Tinzouline",30.504D,-6.10242D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("182679","Tiznit","Al Khadra","Route nationale n°1, sortie de Tiznit vers Agadir",29.708828D,-9.713548D,"Non","Non","Oui","Non","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("101633","Tiznit","Tiznit","Centre Tiznit",29.692D,-9.72455D,"Non","Oui","Oui","Oui","Oui","Oui","Non","Oui","Non","Non","Non"));
        Elements.add(new Element_Stations("100732","Tlet Louled","Tlet Loulad","Tlet Louled",32.9893D,-7.12292D,"Non","Non","Oui","Non","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("154763","Tnine Chtouka","Tnine Chtouka II","RN 1 - sens Azemmour-Casa à 3,5 km de Tnine Chtouka",33.311652D,-8.167162D,"Non","Non","Oui","Non","Oui","Oui","Oui","Oui","Non","Non","Oui"));
        Elements.add(new Element_Stations("101563","Tnine Ghiat","Tnine Ghiat","Centre Tnine Ghiat - Place Safi",32.035074D,-9.165492D,"Non","Non","Non","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101118","Tnine Ourika","Ourika","Tnine Ourika",31.3799D,-7.8086D,"Non","Non","Oui","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101577","Youssoufia","Kachkat","Boulevard Bir Anzarane - Place Safi",32.243D,-8.53726D,"Non","Non","Oui","Oui","Oui","Oui","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("169381","Zagora","Relais Du Sud","Pk 254+800 De La Rp 31 Zagora",30.3464D,-5.83796D,"Non","Non","Oui","Non","Non","Non","Non","Non","Non","Non","Non"));
        Elements.add(new Element_Stations("101195","Zemamra","El Houari","Khemis Zemamra - Place El Jadida",32.5564D,-8.72452D,"Non","Non","Oui","Non","Oui","Oui","Oui","Non","Non","Non","Non"));
        // The file is removed before the table is reopened, so the insert starts from an empty
        // table instead of adding duplicates to the old rows. The helper created in onCreate is
        // reused after the deletion.
        deleteDatabase("stations.db");
        // Open, insert, then close, in this order on the same helper; the whole bundled list is
        // handed over in one call.
        elementBdd.openWritableDatabase();
        elementBdd.insertEnregistrement(Elements);
        elementBdd.close();

        try {
            // Prices are requested only after the bundled stations are written. A
            // NoClassDefFoundError is logged and does not stop bUpdated from being set.
            myPrix = new myPrix(mContext);
            myPrix.getPrix();
        }
        catch (NoClassDefFoundError error) {
            Log.i(TAG, "NoClassDefFoundError");
        }

        // Set only after the table write and the price request, so runMenu cannot leave the splash
        // while the table is still being written.
        bUpdated = true;

        // The same last-one-wins check as in the splash thread and getPub; runMenu is posted to
        // the UI thread.
        if (bPubDone && bCharged) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runMenu();
                }
            });
        }
    }

    /**
     * Refreshes the station table in the background. It reads a version number from the web
     * service and compares it with sVersionBDDV4. Only when the web number is higher does it
     * download the full JSON list, rewrite the database and store the new version. Prices are
     * requested at the end whatever the outcome.
     */
    public void UpdateBDD () {
        new Thread() {
            public void run() {
                // Lecture de la version
                boolean noErreur = true;
                // The version text defaults to "0", so a failed read never looks newer than the
                // stored value.
                String URLVersion = "https://ws.stations.example/ondemand/VersionBddTotal";
                String sVersion = "0";

                HttpURLConnection myURLConnection = null;

                try {
                    // Connexion au web service
                    URL url = new URL(URLVersion);
                    // This does not hold up the splash: bUpdated was already true before this
                    // thread started. The connect timeout is 15 s.
                    myURLConnection = (HttpURLConnection) url.openConnection();
                    myURLConnection.setRequestMethod("GET");
                    myURLConnection.setConnectTimeout(15000);
                    myURLConnection.connect();

                    // Récupération des données
                    int iHttpStatus = myURLConnection.getResponseCode();
                    // Only 200 counts as success here, unlike the advert call, which also accepts
                    // 201.
                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {
                        InputStreamReader inStream = new InputStreamReader(myURLConnection.getInputStream());
                        BufferedReader buReader = new BufferedReader(inStream);

                        StringBuilder sb = new StringBuilder();
                        String output;
                        while ((output = buReader.readLine()) != null) {
                            sb.append(output);
                        }
                        // Post traitement de la version
                        sVersion = sb.toString();
                        // The loop has already joined the lines, so sVersion holds the whole body
                        // as one string, for example "12".
                        sVersion = sVersion.replace("\n","");
                        Log.i(TAG, "sVersion BDD : " + sVersion);
                        buReader.close();
                        inStream.close();
                    }
                    else {
                        noErreur = false;
                    }
                }
                catch (IOException e) {
                    // Any failure sets noErreur to false, which skips the comparison and goes
                    // straight to the price request at the end.
                    e.printStackTrace();
                    noErreur = false;
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                    noErreur = false;
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                    noErreur = false;
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    noErreur = false;
                }
                finally {
                    // The version connection is closed here, before the optional second request
                    // reuses the same variable.
                    if (myURLConnection != null) {
                        try {
                            myURLConnection.disconnect();
                        }
                        catch (Exception e) {
                            Log.e(TAG, "ACtivity_Main - Exception disconnect : " + e);
                        }
                    }
                }

                // Reaction
                if (noErreur) {

                    // Both values default to 0, and a parse failure leaves that side at 0.
                    // Example: stored "12" and web "13" gives an update; web "abc" parses as 0,
                    // which is never greater, so nothing is downloaded; an unset stored value
                    // reads as "0", so any positive web version triggers a download.
                    long lVersionOld = 0;
                    long lVersionWeb = 0;

                    try {
                        lVersionOld = Long.parseLong(getPreferences("sVersionBDDV4", "0"));
                    }
                    catch (NumberFormatException e) {
                        Log.i(TAG, "Web service - lVersionOld - Error : " + e);
                    }

                    try {
                        lVersionWeb = Long.parseLong(sVersion);
                    }
                    catch (NumberFormatException e) {
                        Log.i(TAG, "Web service - lVersion - Error : " + e);
                    }

                    if (lVersionWeb > lVersionOld) {
                        // Only a strictly greater web version reaches the download; an equal one
                        // takes the "no update" branch.
                        Log.i(TAG, "Lancement de la mise à jour de la base");

                        try {
                            // Connexion au web service
                            URL url = new URL("https://ws.stations.example/stations/json/");
                            // The same variable now holds the stations connection, so the finally
                            // block below closes this one.
                            myURLConnection = (HttpURLConnection) url.openConnection();
                            myURLConnection.setRequestMethod("GET");
                            myURLConnection.setConnectTimeout(10000);
                            myURLConnection.connect();

                            // Récupération des données
                            int iHttpStatus = myURLConnection.getResponseCode();
                            if (iHttpStatus == HttpURLConnection.HTTP_OK) {

                                InputStreamReader inStream = new InputStreamReader(myURLConnection.getInputStream());
                                BufferedReader buReader = new BufferedReader(inStream);

                                StringBuilder sb = new StringBuilder();
                                String output;
                                while ((output = buReader.readLine()) != null) {
                                    sb.append(output);
                                }
                                // The body must be a JSON object holding a "donnees" array. A
                                // parse error jumps to the JSONException catch before the database
                                // is touched.
                                JSONObject jObject = new JSONObject(sb.toString());

                                buReader.close();
                                inStream.close();

                                // Extraction des données dans un tableau JSON
                                JSONArray jArrayStation = jObject.getJSONArray("donnees");
                                // A new list is allocated for each download, so nothing from an
                                // earlier run remains in it.
                                ListStationsWebService = new ArrayList<>();
                                ListStationsWebService.clear();

                                // Boucle de récupération des données
                                for (int nbStations = 0; nbStations < jArrayStation.length(); nbStations++) {
                                    // Each array element must wrap its fields in an "object"
                                    // member; an element without one is skipped by the catch
                                    // below, and the remaining elements are still read.
                                    try {

                                        JSONObject jStation = jArrayStation.getJSONObject(nbStations).getJSONObject("object");
                                        Clef = Ville = Station = Adresse = Autoroute = AdBlue = Actys = Club = Lavage = Entretien = Boutique = Resto = Bebe = Priere = Gaz = null;
                                        Latitude = Longitude = null;

                                        try {
                                            // Every key is read in its own try block, so a missing
                                            // key leaves only that field null and the station is
                                            // still added.
                                            Clef = jStation.getString("Id");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Ville = jStation.getString("Ville");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Station = jStation.getString("Station");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Adresse = jStation.getString("Adresse");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            // Decimal commas are replaced with dots before
                                            // parsing. Example: "33,5731" becomes 33.5731, while
                                            // text such as "n/a" throws NumberFormatException and
                                            // leaves Latitude null.
                                            Latitude = Double.valueOf(jStation.getString("Latitude").replace(",", "."));
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        } catch (NumberFormatException e) {
                                            Log.i(TAG, "Activity_Main - NumberFormatException : " + e);
                                        }

                                        try {
                                            // Same handling as Latitude; the two coordinates are
                                            // independent, so one can be null while the other is
                                            // set.
                                            Longitude = Double.valueOf(jStation.getString("Longitude").replace(",", "."));
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        } catch (NumberFormatException e) {
                                            Log.i(TAG, "Activity_Main - NumberFormatException : " + e);
                                        }

                                        try {
                                            Autoroute = jStation.getString("Autoroute");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            AdBlue = jStation.getString("AdBlue");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Actys = jStation.getString("Actys");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Club = jStation.getString("Club");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Lavage = jStation.getString("Lavage");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Entretien = jStation.getString("Entretien");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Boutique = jStation.getString("Boutique");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Resto = jStation.getString("Resto");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Bebe = jStation.getString("Bebe");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Priere = jStation.getString("Priere");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        try {
                                            Gaz = jStation.getString("Gaz");
                                        } catch (JSONException e) {
                                            Log.i(TAG, "Activity_Main - JSONException : " + e);
                                        }

                                        // Création du Element_Stations du tableau ListStationsWebService
                                        ListStationsWebService.add(new Element_Stations(Clef, Ville, Station, Adresse, Latitude, Longitude, Autoroute, AdBlue, Actys, Club, Lavage, Entretien, Boutique, Resto, Bebe, Priere, Gaz));
                                    } catch (JSONException e) {
                                        // Only a non-object array entry or a missing "object"
                                        // member ends up here. Field-level errors were already
                                        // handled above, so a station with missing fields is added
                                        // with nulls rather than dropped.
                                        Log.i(TAG, "Activity_Main - JSONException : " + e);
                                    }
                                }

                                // Effacement/recréation de la base puis envoi du tableau
                                // Au moins plus de 200 stations
                                if (ListStationsWebService.size() > 200) {
                                    ((myApplication) getApplication()).setBDDBusy(true);
                                    // More than 200 parsed stations are needed before the table is
                                    // replaced. Example: 199 entries means no change and no
                                    // version saved, so the next start with a network tries again;
                                    // 201 means a rewrite. setBDDBusy(true) and setBDDBusy(false)
                                    // bracket exactly the delete, insert and close steps.
                                    deleteDatabase("stations.db");
                                    // A new helper is created after the deletion instead of
                                    // reusing the one from onCreate; the open, insert and close
                                    // order is the same as in LoadBDD.
                                    elementBdd = new BDD_Stations(mContext);
                                    elementBdd.openWritableDatabase();
                                    elementBdd.insertEnregistrement(ListStationsWebService);
                                    elementBdd.close();
                                    ((myApplication) getApplication()).setBDDBusy(false);

                                    Log.i(TAG, "Base des stations mise à jour !");
                                    // The analytics event and the version write happen only after
                                    // the rewrite, and only in the branch with more than 200
                                    // stations.
                                    myApplication.getInstance().trackEvent("Application", "WebServices", "bddUpdated");
                                    // The version is stored only after a successful rewrite, so a
                                    // failed or rejected download is retried at the next start
                                    // that reaches UpdateBDD.
                                    setPreferences("sVersionBDDV4", sVersion);
                                }
                            }
                        } catch (IOException e) {
                            // Network and JSON failures happen before the rewrite starts, so the
                            // old table and the stored version are left as they were; the error is
                            // only printed.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } finally {
                            if (myURLConnection != null) {
                                try {
                                    myURLConnection.disconnect();
                                }
                                catch (Exception e) {
                                    Log.e(TAG, "Activity_Main - Exception disconnect : " + e);
                                }
                            }
                        }
                    }
                    else {
                        // The web version is not newer, or the version read failed to parse, so
                        // nothing is downloaded.
                        Log.i(TAG, "Pas de mise à jour disponible");
                    }
                }

                // Runs on every path, including a failed version check or no update, so every
                // start that reaches UpdateBDD also requests prices.
                try {
                    myPrix = new myPrix(mContext);
                    myPrix.getPrix();
                }
                catch (NoClassDefFoundError error) {
                    Log.i(TAG, "NoClassDefFoundError");
                }
            }
        }.start();
    }

    /**
     * True only when there is an active network and it reports being connected; no active network
     * gives false. It does not check whether the servers can actually be reached.
     */
    public boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * All four preference helpers use the private "AppPreferences" file and reassign the
     * preferences field on each call. commit writes synchronously and returns a success flag,
     * which is ignored here.
     */
    public void setPreferences(String sPreference, String sValue) {
        preferences = getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        prefEditor.commit();
    }

    /**
     * Returns defValue when the key is absent. Callers pass marker defaults such as "Null", "null"
     * and "0" and compare against them.
     */
    public String getPreferences(String sPreference, String defValue) {
        preferences = getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        return preferences.getString(sPreference, defValue);
    }

    /**
     * Integer counterpart, used for the EXECUTIONS counter and the iVersionBDDV4 schema marker.
     */
    public void setIntPreferences(String sPreference, int iValue) {
        preferences = getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(sPreference, iValue);
        prefEditor.commit();
    }

    /**
     * Returns defValue when the key is unset, for example 0 on a first launch.
     * SharedPreferences.getInt on a key stored as a string throws ClassCastException, so each key
     * must always be written with the same type.
     */
    public int getIntPreferences(String sPreference, int defValue) {
        preferences = getSharedPreferences("AppPreferences", Activity.MODE_PRIVATE);
        return preferences.getInt(sPreference, defValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fade-in and fade-out transition is applied on every resume, right after
        // super.onResume.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * super.onKeyDown is never called, so no key gets Activity's default key handling from this
     * method. Back returns false (not handled) and every other key returns true (consumed).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return true;
    }
}
