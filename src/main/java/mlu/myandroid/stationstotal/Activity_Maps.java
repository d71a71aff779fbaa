/*
 * Shows one station, chosen by the "sElement" extra, on a Google map together with the stations
 * returned by BDD_Stations.getElements for the filter state held in Activity_Filtre_Stations,
 * grouped by a ClusterManager with a custom renderer. onCreate reads the chosen station's
 * coordinates and requests the map; onMapReady then wires the buttons and listeners, loads the
 * other stations and, when the phone is located, adds a phone marker and starts a myItineraire
 * route. lStation is shared state: marker taps move it, and the route, the Google Maps link and
 * the renderer's info window all follow it. Location broadcasts move the phone marker and
 * recompute the route.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import clustering.Cluster;
import clustering.ClusterItem;
import clustering.ClusterManager;
import clustering.DefaultClusterRenderer;
import clustering.IconGenerator;
import clustering.SquareTextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import database.BDD_Stations;

import java.util.ArrayList;

import services.myItineraire;

public class Activity_Maps extends Activity implements OnMapReadyCallback {
    /**
     * sStatutGeoloc is read once in onCreate; every phone-related step compares it to "Localisé",
     * so a change of status after that is not seen here.
     */
    private String sElement, sElementAutres, sAdresse, sAdresseAutres, sStatutGeoloc, sAccuracyTel;
    /**
     * Rebuilt on each onMapReady call before being handed to the cluster manager.
     */
    private ArrayList<MyItem> MyItems;
    /**
     * Starts as the station from the intent and is replaced by the position of any station marker
     * the user taps.
     */
    private LatLng lStation;
    private View vInter01, vInter02, vInter03;
    private ImageView bPosition, bAffichage, bGoogleMaps;
    private GoogleMap map;
    private static final String TAG = "TotalMaroc", MYPOSITION = "Vous êtes ici !";
    private Context mContext;
    private FrameLayout lInformations;
    private Marker myLocation;
    /**
     * iDimenIcon is a pixel size used for both the phone and station icons; iMapView cycles 1, 2,
     * 3 to pick the next map type.
     */
    private int iDimenIcon, iMapView;
    private ClusterManager<MyItem> mClusterManager;
    private TextView Element, tDistance, tDuration;
    /**
     * The intent station's coordinates stay 0 until the cursor row is read in onCreate.
     */
    private double dLatitude = 0, dLongitude = 0, dLatitudeTel = 0, dLongitudeTel = 0, dLatitudeAutres, dLongitudeAutres;
    private BDD_Stations elementBdd;
    /**
     * Kept so that a running route task can be cancelled and its lines removed before a new one
     * starts.
     */
    private myItineraire Itineraire = null;
    private Cursor c;
    /**
     * Stays null until onMapReady reads the phone position, which only happens when the status is
     * "Localisé".
     */
    private LatLng lSmartphone;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_maps);

        // A boolean resource decides whether the screen is locked to portrait.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mContext = this;

        myApplication.getInstance().trackScreen("Activity_Maps");
        myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Maps");

        // Stays 0 below Lollipop, but it is only applied inside the Lollipop branch below.
        int iStatusBar = 0;
        // On M and later the colour is read through ContextCompat with the context theme; on
        // Lollipop the older Resources.getColor call is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            iStatusBar = ContextCompat.getColor(mContext, R.color.StatusBarColor);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            iStatusBar = mContext.getResources().getColor(R.color.StatusBarColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(iStatusBar);
        }

        elementBdd = new BDD_Stations(mContext);

        // Registered before the map exists, so a broadcast can arrive while myLocation is still
        // null; the receiver catches the resulting NullPointerException.
        LocalBroadcastManager.getInstance(mContext).registerReceiver((mMessageReceiver), new IntentFilter("locationChanged"));

        bPosition = (ImageView) findViewById(R.id.Position);
        // Hidden until onMapReady knows the phone is located.
        bPosition.setVisibility(View.GONE);

        vInter01 = findViewById(R.id.Inter01);
        bAffichage = (ImageView) findViewById(R.id.Affichage);
        vInter02 = findViewById(R.id.Inter02);
        bGoogleMaps = (ImageView) findViewById(R.id.GoogleMaps);
        vInter03 = findViewById(R.id.Inter03);

        lInformations = (FrameLayout) findViewById(R.id.layout_informations);
        // The panel stays hidden here; it is passed to myItineraire with the distance and duration
        // views.
        lInformations.setVisibility(View.GONE);
        tDistance = (TextView) findViewById(R.id.distance);
        tDuration = (TextView) findViewById(R.id.duree);

        Bundle objetbunble = this.getIntent().getExtras();
        // Without the extra, sElement becomes "Error", which is then used both in the title and as
        // the database lookup key.
        if (objetbunble != null && objetbunble.containsKey("sElement"))
            sElement = getIntent().getStringExtra("sElement");
        else
            sElement = "Error";

        Element = (TextView) findViewById(R.id.titre_grand);
        Element.setText("Station " + sElement);

        // Polls the application flag isBDDBusy in 10 ms steps and only opens the database once it
        // is clear.
        while (((myApplication) getApplication()).isBDDBusy)
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        iDimenIcon = (int) getResources().getDimension(R.dimen.carte_marker_dimen);

        sStatutGeoloc = ((myApplication) getApplication()).getStatutGeoloc();

        bGoogleMaps.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isFinishing())
                    Toast.makeText(mContext, "Chargement…", Toast.LENGTH_LONG).show();

                String sURL = "http://maps.google.com/maps?f=d&hl=fr";

                // The start point is only added when the phone is located and onMapReady has read
                // its position. The destination is always the current lStation, which changes when
                // a marker is tapped.
                if (sStatutGeoloc.equals("Localisé") && lSmartphone != null)
                    sURL += "&saddr=" + lSmartphone.latitude + "," + lSmartphone.longitude;

                // Example: with the phone at 33.5,-7.6 and the station at 34.0,-6.8 the URL ends
                // with "&saddr=33.5,-7.6&daddr=34.0,-6.8".
                sURL += "&daddr=" + lStation.latitude + "," + lStation.longitude;

                Intent googleMapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
                // Restricts the intent to the Google Maps app package instead of letting the
                // system pick a handler.
                googleMapsIntent.setPackage("com.google.android.apps.maps");
                startActivity(googleMapsIntent);
            }
        });

        elementBdd.openReadableDatabase();
        c = elementBdd.getGPS(sElement);

        // Column 0 and 1 hold latitude and longitude as strings, parsed here, and column 2 holds
        // the address.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            dLatitude = Double.parseDouble(c.getString(0));
            dLongitude = Double.parseDouble(c.getString(1));
            sAdresse = c.getString(2);

            lStation = new LatLng(dLatitude, dLongitude);
            c.close();
            elementBdd.close();
        } else {
            if (c != null) c.close();

            elementBdd.close();
            finish();
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later on the main thread, so everything that needs the map is set up
        // there.
        mapFragment.getMapAsync(this);
    }

    /**
     * Wires all map interaction, loads the filtered stations into the cluster manager and,
     * depending on the location status, either adds the phone marker and starts a route or adds
     * the intent station itself as an item.
     */
    public void onMapReady(GoogleMap googleMap) {
        MyItems = new ArrayList<>();

        map = googleMap;

        if (map == null || lStation == null) {
            bAffichage.setVisibility(View.GONE);
            bPosition.setVisibility(View.GONE);
            finish();
        } else {
            if (sStatutGeoloc.equals("Localisé")) {
                bPosition.setVisibility(View.VISIBLE);
                bPosition.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(lSmartphone, 15));
                            myLocation.showInfoWindow();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Cycle: 1 sets satellite and becomes 2, 2 sets hybrid and becomes 3, 3 sets normal
            // and becomes 4, which is reset to 1.
            iMapView = 1;

            bAffichage.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (iMapView == 1) {
                        Toast.makeText(mContext, "Chargement de la vue satellite...", Toast.LENGTH_SHORT).show();
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        iMapView++;
                    } else if (iMapView == 2) {
                        Toast.makeText(mContext, "Chargement de la vue mixte...", Toast.LENGTH_SHORT).show();
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        iMapView++;
                    } else {
                        Toast.makeText(mContext, "Chargement de la vue routes...", Toast.LENGTH_SHORT).show();
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        iMapView++;
                    }

                    if (iMapView == 4)
                        iMapView = 1;
                }
            });

            mClusterManager = new ClusterManager<>(this, map);
            mClusterManager.setRenderer(new MyClusterRenderer(this, map, mClusterManager));

            // Camera changes go to the cluster manager so markers are regrouped at each zoom
            // level.
            map.setOnCameraChangeListener(mClusterManager);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();

                    String sTitle = marker.getTitle();

                    // Cluster markers get no title from MyClusterRenderer, and the phone marker
                    // has MYPOSITION, so only single station markers pass this check.
                    if (sTitle != null && !sTitle.equals(MYPOSITION)) {
                        boolean isItineraire = true;

                        // Tapping the station already held in lStation does not request a new
                        // route.
                        if (lStation.latitude == marker.getPosition().latitude && lStation.longitude == marker.getPosition().longitude)
                            isItineraire = false;

                        lStation = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);

                        if (isItineraire)
                            calculItineraire("", false, false, marker);
                    }

                    // Returning false lets the map also run its default marker behaviour of
                    // centring the camera and showing the info window.
                    return false;
                }
            });

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                public void onInfoWindowClick(Marker marker) {
                    // Removes the "Station " prefix added when the items were built, so the stored
                    // name matches the raw station name.
                    String sNom = marker.getTitle().replace("Station ", "");

                    if (!sNom.equals(MYPOSITION)) {
                        ((myApplication) getApplication()).setSelectedStation(sNom);
                        finish();
                    }
                }
            });

            while (((myApplication) getApplication()).isBDDBusy)
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Log.i(TAG, "InterruptedException : " + e);
                }

            elementBdd.openReadableDatabase();
            // For this cursor, column 0 is the name, 2 the address, 3 and 4 the coordinates read
            // directly as doubles, unlike the string columns from getGPS.
            c = elementBdd.getElements(Activity_Filtre_Stations.sChoixVille, Activity_Filtre_Stations.ListFiltres);

            // Moving to position -1 first makes moveToNext start at the first row; an empty cursor
            // adds no items.
            for (c.moveToPosition(-1); c.moveToNext(); ) {
                sElementAutres = c.getString(0);
                sAdresseAutres = c.getString(2);
                dLatitudeAutres = c.getDouble(3);
                dLongitudeAutres = c.getDouble(4);

                MyItems.add(new MyItem(dLatitudeAutres, dLongitudeAutres, "Station " + sElementAutres, sAdresseAutres));
            }

            c.close();
            elementBdd.close();

            mClusterManager.addItems(MyItems);

            if (sStatutGeoloc.equals("Localisé")) {
                dLatitudeTel = ((myApplication) getApplication()).getLatitude();
                dLongitudeTel = ((myApplication) getApplication()).getLongitude();
                sAccuracyTel = ((myApplication) getApplication()).getAccuracy();

                lSmartphone = new LatLng(dLatitudeTel, dLongitudeTel);

                myLocation = map.addMarker(new MarkerOptions().position(lSmartphone).title(MYPOSITION).snippet("Précision : " + sAccuracyTel)
                        .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.map_pointeur_car), iDimenIcon, iDimenIcon, false))));

                // The camera jumps to the station at zoom 10 and then animates to 14 over 2000 ms;
                // the unlocated branch zooms to 15 instead.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(lStation, 10));
                map.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
                // First route request, with no toast and no internet warning.
                calculItineraire("", false, false, null);
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(lStation, 10));
                map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
                // Without a phone position the intent station is also added as a cluster item
                // alongside the filtered list.
                mClusterManager.addItem(new MyItem(dLatitude, dLongitude, "Station " + sElement, sAdresse));
            }
        }
    }

    /**
     * Only acts when the phone is located. Any previous route task is cancelled and its polylines
     * removed so a single route is drawn to lStation; sToast and bToMyPosition go to myItineraire,
     * while bToastInternet only decides whether an offline toast is shown.
     */
    private void calculItineraire(String sToast, boolean bToMyPosition, boolean bToastInternet, Marker marker) {
        if (sStatutGeoloc.equals("Localisé")) {
            if (Itineraire != null) {
                Itineraire.Cancel();
                Itineraire.removePolilines();
            }

            if (isNetworkAvailable()) {
                Itineraire = new myItineraire(mContext, map, lSmartphone, lStation, sToast, bToMyPosition, tDistance, tDuration, lInformations);
                Itineraire.execute();
            } else if (bToastInternet)
                Toast.makeText(mContext, "Une connexion Internet est requise !", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when there is an active network that reports itself as connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Handles "locationChanged" broadcasts by reading the latest fix stored in the application
     * object, not from the intent.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                if (sStatutGeoloc.equals("Localisé")) {
                    dLatitudeTel = ((myApplication) getApplication()).getLatitude();
                    dLongitudeTel = ((myApplication) getApplication()).getLongitude();
                    sAccuracyTel = ((myApplication) getApplication()).getAccuracy();

                    lSmartphone = new LatLng(dLatitudeTel, dLongitudeTel);

                    myLocation.setPosition(lSmartphone);
                    myLocation.setSnippet("Précision : " + sAccuracyTel);

                    // Hiding then showing the open info window redraws it so the new accuracy
                    // snippet appears.
                    if (myLocation.isInfoWindowShown()) {
                        myLocation.hideInfoWindow();
                        myLocation.showInfoWindow();
                    }

                    // Each new fix recomputes the route with an update toast and bToMyPosition set
                    // to true.
                    calculItineraire("Mise à jour de l'itinéraire...", true, false, null);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    protected void onResume() {
        // Sets the fade transition before the base resume runs.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        super.onResume();

        // Checked on every resume, so the Google Maps button and its separators appear or
        // disappear as connectivity changes between visits.
        if (isNetworkAvailable()) {
            bGoogleMaps.setVisibility(View.VISIBLE);
            vInter02.setVisibility(View.VISIBLE);
            vInter03.setVisibility(View.VISIBLE);
        } else {
            bGoogleMaps.setVisibility(View.GONE);
            vInter02.setVisibility(View.GONE);
            vInter03.setVisibility(View.GONE);
        }
    }

    /**
     * The location receiver registered in onCreate listens until the screen is destroyed.
     */
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Cluster item carrying the title and address shown on a station marker's info window.
     */
    public class MyItem implements ClusterItem {
        private final LatLng mPosition;
        private final String sTitle;
        private final String sSnippet;

        public MyItem(double lat, double lng, String sNomStation, String sAdresseStation) {
            mPosition = new LatLng(lat, lng);
            sTitle = sNomStation;
            sSnippet = sAdresseStation;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        public String getTitle() {
            return sTitle;
        }

        public String getSnippet() {
            return sSnippet;
        }
    }

    /**
     * Draws single stations with the scaled station icon and groups as a white disc inside a
     * coloured ring taken from a string resource.
     */
    public class MyClusterRenderer extends DefaultClusterRenderer<MyItem> {
        private final IconGenerator mIconGenerator;
        private ShapeDrawable mColoredCircleBackground;
        private final float mDensity;

        public MyClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);

            mDensity = context.getResources().getDisplayMetrics().density;
            mIconGenerator = new IconGenerator(context);
            // Density must be read before this, since the text view padding is computed from it.
            mIconGenerator.setContentView(makeSquareTextView(context));
            mIconGenerator.setTextAppearance(R.style.myClusterIcon_TextAppearance);
            mIconGenerator.setBackground(makeClusterBackground());
        }

        private LayerDrawable makeClusterBackground() {
            mColoredCircleBackground = new ShapeDrawable(new OvalShape());

            ShapeDrawable outline = new ShapeDrawable(new OvalShape());
            outline.getPaint().setColor(Color.parseColor(getResources().getString(R.string.total_string)));

            LayerDrawable background = new LayerDrawable(new Drawable[]{outline, mColoredCircleBackground});
            // Ring width is 2 dp; at density 3.0 the inner disc is inset by 6 px on each side.
            int strokeWidth = (int) (mDensity * 2);
            background.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);

            return background;
        }

        private SquareTextView makeSquareTextView(Context context) {
            SquareTextView squareTextView = new SquareTextView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            squareTextView.setLayoutParams(layoutParams);
            squareTextView.setId(R.id.text);

            // 12 dp padding; at density 2.0 this is 24 px on each side.
            int twelveDpi = (int) (12 * mDensity);
            squareTextView.setPadding(twelveDpi, twelveDpi, twelveDpi, twelveDpi);

            return squareTextView;
        }

        protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.map_pointeur_station), iDimenIcon, iDimenIcon, false)));

            markerOptions.title(item.getTitle());
            markerOptions.snippet(item.getSnippet());
        }

        protected void onBeforeClusterRendered(Cluster<MyItem> cluster, MarkerOptions markerOptions) {
            int bucket = getBucket(cluster);
            // One background drawable is shared by all cluster icons, so its colour is set each
            // time before an icon is generated.
            mColoredCircleBackground.getPaint().setColor(Color.WHITE);

            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon(getClusterText(bucket)));
            markerOptions.icon(descriptor);
        }

        protected void onClusterItemRendered(MyItem clusterItem, Marker marker) {
            // LatLng equality compares coordinates, so whichever item sits at the current lStation
            // opens its info window each time it is rendered, including after regrouping.
            if (clusterItem.getPosition().equals(lStation))
                marker.showInfoWindow();
        }
    }
}
