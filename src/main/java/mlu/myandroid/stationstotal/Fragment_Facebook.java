/*
 * Shows stored news items in a pull-to-refresh list and runs a background update through
 * myFacebook, whose result comes back as a local "FacebookUpdated" broadcast. onCreateView counts
 * the stored rows: with rows it calls updateListView("START"), which reads the store on a worker
 * thread, rebuilds the adapter on the main thread, then starts getResult; with none it starts
 * getResult directly when online, or shows a blocking dialog that finishes the activity when
 * offline. getResult sets Updating and calls getTalvotia; the receiver clears Updating and, on
 * "Updated", reloads with mode "BDD", which does not fetch again.
 */
package mlu.myandroid.stationstotal;

import talvotia.BDD_Elements_Facebook;
import talvotia.Element_Talvotia;
import talvotia.ListAdapter_Talvotia;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import services.myFacebook;

public class Fragment_Facebook extends Fragment {

    /**
     * Host activity, set once in onCreate and used for the store, toasts, broadcasts and
     * preferences.
     */
    private Context mContext;
    private Application mApplication;
    private SwipeRefreshLayout swipeView;
    private ListView lListView;
    /**
     * Filled by the worker thread in updateListView and only then copied into ListTalvotiaLV on
     * the main thread.
     */
    private List<Element_Talvotia> ListTalvotiaBDD;
    /**
     * The list the current ListAdapter_Talvotia holds; changed only inside the main-thread
     * runnable.
     */
    private List<Element_Talvotia> ListTalvotiaLV;
    /**
     * Opened and closed around each read; replaced by a new instance if the first count fails.
     */
    private BDD_Elements_Facebook elementBdd;
    private Cursor c;
    private SharedPreferences preferences;

    private String TAG = "SampleClient";

    /**
     * Stays null if the first construction throws NoClassDefFoundError; getResult then shows the
     * no-connection toast instead of updating.
     */
    private myFacebook myFacebook;

    /**
     * True from the getTalvotia call until a status broadcast arrives, so a second update is not
     * started meanwhile. It is read and written only on the main thread.
     */
    private boolean Updating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is non-null in onCreate, so the context captured here is the host
        // activity.
        mContext = getActivity();
        mApplication = getActivity().getApplication();
        // Enregistre le MessageReceiver. It listens until onDestroy, so a status sent while the
        // fragment is paused still stops the spinner and clears Updating.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiverFacebook,
                new IntentFilter("FacebookUpdated"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_talvotia_fragment, container, false);

        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        lListView = (ListView) view.findViewById(R.id.listview);

        ListTalvotiaBDD = new ArrayList<>();
        ListTalvotiaBDD.clear();
        ListTalvotiaLV = new ArrayList<>();
        ListTalvotiaLV.clear();

        try {
            // NoClassDefFoundError is an Error, not an Exception, so it must be caught by name;
            // without myFacebook the fragment still shows stored rows.
            myFacebook = new myFacebook(mContext);
        } catch (NoClassDefFoundError e) {
            Log.i(TAG, "NoClassDefFoundError");
        }

        swipeView.setColorSchemeResources(R.color.total, R.color.orange, R.color.bleu, R.color.marine);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull while an update is running is ignored; the spinner then stays until the
                // receiver clears it.
                if (!Updating) getResult();

            }
        });


        lListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is allowed only while the first row is at least partly visible,
                // so scrolling back up inside the list does not trigger an update.
                if (firstVisibleItem == 0) {swipeView.setEnabled(true); } else {swipeView.setEnabled(false);}

            }
        });

        // Nombre d'actualités déjà en base
        int NbrTalvotia;



        // Reading the count also checks that the database opens. On any exception, "facebook_v2.db"
        // is deleted and recreated once. An exception on that second attempt is not caught here.
        try {

            elementBdd = new BDD_Elements_Facebook(mContext);

            elementBdd.openReadableDatabase();

            NbrTalvotia = elementBdd.getNbrFacebook();

            elementBdd.close();

        } catch(Exception e) {

            // En cas d'erreur, suppression puis recréation de la base
            elementBdd.close();
            // deleteDatabase removes the file by name from the app's database folder before a new
            // helper is created.
            mContext.deleteDatabase("facebook_v2.db");
            Log.d(TAG, "facebook_v2.db deleted");

            elementBdd = new BDD_Elements_Facebook(mContext);

            elementBdd.openReadableDatabase();

            NbrTalvotia = elementBdd.getNbrFacebook();

            elementBdd.close();
        }

        // With stored rows, they are shown first and the fetch follows from updateListView; with
        // none, there is nothing to show until a fetch completes.
        if (NbrTalvotia > 0) {
            updateListView("START");
        } else {
            if (isNetworkAvailable()) {

                // Places the spinner's end position 24 dp from the top before showing it from
                // code; at density 3.0 that is 72 px.
                swipeView.setProgressViewOffset(false, 0,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                                getResources().getDisplayMetrics()));
                swipeView.setRefreshing(true);
                if (!Updating) getResult();
            } else {

                // Affiche la fenêtre d'information pour l'absence de connexion Internet
                final Dialog dialog = new Dialog(mContext);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_infos);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                // Récupération Résolution
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int fWidthDp = dm.widthPixels;

                // Défini la taille de la fenètre d'affichage
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                // Dialog width is 90% of the screen width in pixels, truncated: 1080 → 972.
                lp.width = (int) (fWidthDp * 0.9);
                window.setAttributes(lp);

                // Ajoute le texte du titre
                TextView titre = (TextView) dialog.findViewById(R.id.tv_titre);
                titre.setText("Actualités");

                // Ajoute le texte de la description
                TextView description = (TextView) dialog.findViewById(R.id.tv_description);
                description.setText("Connexion Internet nécéssaire pour l'initialisation…");

                // Défini le bouton "OK" de la fenêtre d'information
                TextView valider = (TextView) dialog.findViewById(R.id.tv_appliquer);
                valider.setText(getResources().getString(R.string.popup_button_ok).toUpperCase());
                valider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without stored rows or a network there is nothing to show, so OK closes
                        // the whole activity.
                        getActivity().finish();
                    }
                });

                TextView annuler = (TextView) dialog.findViewById(R.id.tv_annuler);
                annuler.setVisibility(View.GONE);

                try
                {
                    // If showing fails, the trace is printed and the list view stays empty.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return view;
    }

    /**
     * Any sMode other than "START" only redisplays the stored rows without fetching.
     */
    public void updateListView(final String sMode) {

        // The store read runs off the main thread; each call starts its own thread.
        new Thread() {

            @Override
            public void run() {

                ListTalvotiaBDD.clear();

                elementBdd.openReadableDatabase();

                c = elementBdd.getFacebook();

                if(c.getCount() != 0) {
                    // Placing the cursor before the first row lets the while loop's moveToNext
                    // visit row 0 first.
                    c.moveToPosition(-1);

                    while(c.moveToNext()) {

                        // Columns are read by index, so they depend on the column order of the
                        // cursor getFacebook returns: image, detail, link, date, type and ID by
                        // the local names.
                        String sImage = c.getString(0);
                        String sDetail = c.getString(1);
                        String sLink = c.getString(2);
                        String sDate = c.getString(3);
                        String sType = c.getString(4);
                        String sID = c.getString(5);

                        ListTalvotiaBDD.add(new Element_Talvotia
                                (sImage, sDetail, sLink, sDate, sType, sID, false));

                    }

                }

                c.close();
                elementBdd.close();

                // If the fragment has been detached meanwhile, the rows read are dropped and no
                // fetch is chained.
                if (getActivity() != null) {

                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {

                            // The package lookup runs on each reload; NameNotFoundException means
                            // it is not installed, and the flag goes to the adapter.
                            boolean metaInstalled = false; // Packagename = "com.facebook.katana"
                            try {

                                mContext.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                                metaInstalled = true;

                            } catch (PackageManager.NameNotFoundException e) {
                                metaInstalled = false;
                                Log.d(TAG, "Fragment_Facebook - com.facebook.katana not installed !");
                            }

                            // The adapter's list is changed only here on the main thread. The
                            // worker fills ListTalvotiaBDD.
                            ListTalvotiaLV.clear();

                            for (int i = 0; i < ListTalvotiaBDD.size(); i++) {
                                ListTalvotiaLV.add(ListTalvotiaBDD.get(i));
                            }

                            // A new adapter is set on every reload rather than notifying the old
                            // one; it also takes the folder
                            // myApplication.getInstance().FOLDER_FACEBOOK and the code "FR".
                            lListView.setAdapter(new ListAdapter_Talvotia(mContext,
                                    R.layout.listeview_talvotia, ListTalvotiaLV, myApplication.getInstance().FOLDER_FACEBOOK,
                                    metaInstalled, "FR") );

                            // Updating is read here on the main thread, so a fetch already started
                            // by a pull is not doubled.
                            if (sMode.equals("START") && !Updating) getResult();
                        }
                    });
                }
            }
        }.start();

    }



    // Effectue la mise à jour en arrière-plan (BroadCastReceiver - FacebookUpdated)
    private void getResult() {

        // When offline, or when myFacebook could not be created, it shows a toast and clears the
        // spinner and the flag.
        if (isNetworkAvailable() && myFacebook != null) {
            // Spinner and flag are set before getTalvotia so a pull during the call is already
            // ignored.
            swipeView.setRefreshing(true);
            Updating = true;
            myFacebook.getTalvotia();

        } else {
            Toast.makeText(mContext, "Aucune connexion Internet disponible…", Toast.LENGTH_LONG).show();
            swipeView.setRefreshing(false);
            Updating = false;
        }

    }


    // Définition du MessageReceiver
    private BroadcastReceiver mMessageReceiverFacebook = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the exact status "Updated" reloads the list and shows the success toast; any
            // other status just stops the spinner and clears Updating.
            String sStatusService = intent.getExtras().getString("status");

            if (sStatusService.equals("Updated")) {
                // Mode "BDD" keeps the reload from chaining into another fetch.
                updateListView("BDD");
                Toast.makeText(mContext, "Mise à jour des actualitées réalisée", Toast.LENGTH_LONG).show();
                swipeView.setRefreshing(false);
                // Updating is cleared right after the reload thread starts; that thread's runnable
                // reads it only in "START" mode.
                Updating = false;
            } else {
                swipeView.setRefreshing(false);
                Updating = false;
            }

        }
    };

    // Désenregistrer le MessageReceiver
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiverFacebook);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as unavailable, like a network that is
        // present but not connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    // Editer les préférences
    public void setPreferences(String sPreference, String sValue) {

        // Reads and writes go to the private "AppPreferences" file; commit writes synchronously on
        // the calling thread.
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue); // value to store
        prefEditor.commit();
    }

    // Lire les préférences
    public String getPreferences(String sPreference, String defValue) {

        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // defValue comes back when the key has never been stored.
        String sValue = preferences.getString(sPreference, defValue);
        //A ce niveau "sValue" représente la String sauvegardée dans sPreference.

        return sValue;
    }
}
