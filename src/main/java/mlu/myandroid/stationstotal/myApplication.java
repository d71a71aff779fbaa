/*
 * Holds process-wide state for the app as an Application subclass: a static self-reference set in
 * onCreate, a GPS tracker, the last stored coordinates, geolocation status and accuracy, a
 * database-busy flag, the selected station and a fixed carousel list. Other code reads and writes
 * this state through getInstance and the plain getters and setters, or through the public fields
 * directly. The Google Analytics tracker is built lazily on the first tracking call and then
 * reused. getInstance returns null until onCreate has run.
 */
package mlu.myandroid.stationstotal;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import database.Element_Carousel;

import java.util.ArrayList;
import java.util.List;

import services.myGPSTracker;

public class myApplication extends Application {

    //Folder path to save file
    public final String sCacheFolder            = "Appstudio/Fuelco";
    /**
     * Each folder path below is nested under the sCacheFolder path.
     */
    public final String FOLDER_FACEBOOK         = "Appstudio/Fuelco/Facebook";
    public final String FOLDER_YOUTUBE          = "Appstudio/Fuelco/Youtube";
    public final String FOLDER_IMAGE            = "Appstudio/Fuelco/Images";
    public final String FOLDER_TOTAL_CLUB       = "Appstudio/Fuelco/Club";
    public final String FOLDER_CAROUSEL         = "Appstudio/Fuelco/Carousel";
    public final String FOLDER_TOTAL_PUB        = "Appstudio/Fuelco/Pub";

    //Google Analytics
    private static myApplication mInstance;
    /**
     * Stays null until getGoogleAnalyticsTracker first runs, then keeps the one instance.
     */
    private Tracker mTracker;
    private String TAG = "Fuelco";

    //Carousel
    public List<Element_Carousel> ListCarousel;

    //Variables pour la géolocalisation
    public myGPSTracker myGPS;
    /**
     * Both coordinates stay 0 until a setter stores a fix, with the status text left at its
     * initial value.
     */
    public double dLatitude = 0;
    public double dLongitude = 0;
    public String sStatutGéoloc = "Non localisé";
    public String sAccuracy = "";

    //Variables pour la base de données
    public boolean isBDDBusy = false;

    //Variable pour la station sélectionnée dans la liste
    public String sSelectedStation = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        //Géolocalisation
        try {
            // If construction throws, the error is only logged and myGPS stays null, so callers
            // must check it before use.
            myGPS = new myGPSTracker(getApplicationContext(), true, true);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "NoClassDefFoundError on myGPS : " + e);
        } catch (Exception e) {
            Log.e(TAG, "Exception on myGPS : " + e);
        }

        //Carrousel
        ListCarousel = new ArrayList();
        ListCarousel.clear();
        // The first entry names an activity to open and leaves the URL empty; the second gives a
        // video URL and leaves the activity name empty.
        ListCarousel.add(new Element_Carousel(1, "Fuelco Excellium", "Le carburant qui nettoie votre moteur km après km, jusqu'à 89% d'encrassement en moins !", "Opération Mobile - Internet OFF", "", "Activity_Filtre_Stations","2016-10-14T10:16:17Z", "2016-10-14T10:16:17Z", "carrousel_total_excelium"));
        ListCarousel.add(new Element_Carousel(1, "Fuelco Road Movie Ad", "Fuelco Road Movie Ad - ''Energizing Life. Every day''", "Vidéo - Internet OFF", "https://www.youtube.com/watch?v=DCImmAf9qbo", "", "2016-10-14T10:16:17Z", "2016-10-14T10:16:17Z", "carrousel_total_road_movie"));
    }

    /**
     * Returns the instance stored in onCreate, so it is null if called before the application is
     * created.
     */
    public static synchronized myApplication getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate and any later code runs.
        MultiDex.install(this);
    }

    /**
     * Synchronized so that two threads making the first call at the same moment cannot create two
     * trackers.
     */
    synchronized Tracker getGoogleAnalyticsTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }

        return mTracker;
    }

    public void trackScreen(String sScreenName) {
        // The getter is called only for its side effect of filling mTracker, which the next lines
        // then read directly.
        if (mTracker == null) {
            getGoogleAnalyticsTracker();
        }
        // The screen name is set on the tracker itself, so later hits sent through it also carry
        // this name until it is changed.
        mTracker.setScreenName(sScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label) {
        if (mTracker == null) {
            getGoogleAnalyticsTracker();
        }
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * The busy flag is only stored here; because the field is public, code can also write it
     * without going through this setter.
     */
    public void setBDDBusy(boolean BDDBusy) {
        this.isBDDBusy = BDDBusy;
    }

    public boolean isBDDBusy() {

        return this.isBDDBusy;
    }

    public void setLatitude(double Latitude) {
        this.dLatitude = Latitude;
    }

    public double getLatitude() {
        return this.dLatitude;
    }

    public void setLongitude(double Longitude) {
        this.dLongitude = Longitude;
    }

    public double getLongitude() {
        return this.dLongitude;
    }

    public void setStatutGeoloc(String StatutGéoloc) {
        this.sStatutGéoloc = StatutGéoloc;
    }

    public String getStatutGeoloc() {
        return sStatutGéoloc;
    }

    public void setAccuracy(String Accuracy) {
        this.sAccuracy = Accuracy;
    }

    public String getAccuracy() {
        return sAccuracy;
    }

    /**
     * Holds an empty string until a station is selected and stored here.
     */
    public void setSelectedStation(String SelectedStation) {
        this.sSelectedStation = SelectedStation;
    }

    public String getSelectedStation() {
        return sSelectedStation;
    }
}
