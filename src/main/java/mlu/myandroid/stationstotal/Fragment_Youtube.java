/*
 * Shows stored video entries in a swipe-to-refresh list and refreshes them through myYoutube.
 * onCreateView counts the rows in BDD_Elements_Youtube. With rows, it loads them through
 * updateListView("START"), which then starts getResult. With no rows, it calls getResult directly
 * when online, or shows a blocking dialog when offline. getResult sets Updating and asks myYoutube
 * for new data. The local broadcast "YoutubeUpdated" then reaches mMessageReceiverYoutube, which
 * clears Updating and, on status "Updated", reloads the list in "BDD" mode so that no second
 * refresh starts.
 */
package mlu.myandroid.stationstotal;

import talvotia.BDD_Elements_Youtube;
import talvotia.Element_Talvotia;
import talvotia.ListAdapter_Talvotia;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import services.myYoutube;

public class Fragment_Youtube extends Fragment {

    private String TAG = "TotalMaroc";
    /**
     * Set to true by getResult and cleared by the receiver or by a getResult that cannot start.
     * Every refresh trigger (the swipe, the first-run path and updateListView in "START" mode)
     * checks it, so these requests do not overlap.
     */
    private boolean Updating = false;

    private Context mContext;
    private Application mApplication;
    private SwipeRefreshLayout swipeView;
    private myYoutube myYoutube;
    private ListView lListView;
    private BDD_Elements_Youtube elementBdd;
    private SharedPreferences preferences;
    private List<Element_Talvotia> ListTalvotiaBDD, ListTalvotiaLV;
    /**
     * Used only inside the updateListView worker thread, which closes it before the list is
     * rebound.
     */
    private  Cursor c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mApplication = getActivity().getApplication();
        // The receiver listens until onDestroy, so a broadcast sent while the fragment is paused
        // still stops the spinner and clears Updating.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiverYoutube, new IntentFilter("YoutubeUpdated"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_talvotia_fragment, container, false);

        // Initialisations
        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        lListView = (ListView) view.findViewById(R.id.listview);
        ListTalvotiaBDD = new ArrayList<Element_Talvotia> ();
        ListTalvotiaBDD.clear();
        ListTalvotiaLV = new ArrayList<Element_Talvotia> ();
        ListTalvotiaLV.clear();
        // If construction throws NoClassDefFoundError, myYoutube stays null, and every later
        // getResult takes its no-connection branch.
        try {
            myYoutube = new myYoutube (mContext);
        } catch(NoClassDefFoundError err) {
            Log.i(TAG, "NoClassDefFoundError");
        }

        // Bouton Rafraichir
        swipeView.setColorSchemeResources(R.color.total, R.color.orange, R.color.bleu, R.color.marine);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!Updating) {
                    getResult();
                }
            }
        });

        // Listeners OnScroll
        lListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is enabled only while row 0 is on screen, so a downward drag
                // lower in the list scrolls it instead of starting a refresh.
                if(firstVisibleItem == 0) {
                    swipeView.setEnabled(true);
                }else {
                    swipeView.setEnabled(false);
                }
            }
        });

        // On c'est une première utilisation ?
        int NbrTalvotia;
        // Any exception while opening the store or counting rows deletes "youtube_v2.db" and
        // counts again on a fresh instance. The retry is outside the try, so a second exception
        // leaves onCreateView.
        try {
            elementBdd = new BDD_Elements_Youtube(mContext);
            elementBdd.openReadableDatabase();
            NbrTalvotia = elementBdd.getNbrYoutube();
            elementBdd.close();
        } catch (Exception e) {
            elementBdd.close();
            mContext.deleteDatabase("youtube_v2.db");
            Log.d(TAG, "youtube_v2.db deleted");
            elementBdd = new BDD_Elements_Youtube(mContext);
            elementBdd.openReadableDatabase();
            NbrTalvotia = elementBdd.getNbrYoutube();
            elementBdd.close();
        }

        // Existing rows are shown at once and refreshed afterwards. An empty store has nothing to
        // show, so it goes straight to a refresh or to the dialog.
        if(NbrTalvotia > 0) { // SI les données existent en BDD
            updateListView("START");
        } else { // Sinon première requête
            if(isNetworkAvailable()) {
                // Sets the spinner's end position 24dp below the top, converted with the display
                // density (24dp is 48px at density 2.0), so the spinner started by code is drawn
                // on screen.
                swipeView.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
                swipeView.setRefreshing(true);
                if (!Updating) {
                    getResult();
                }
            } else {
                // ALERTE : Connexion Internet nécéssaire pour l'initialisation…
                final Dialog dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_infos);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                // Récupération des coordonnées de l'ecran : Set les dimensions pour l'inntent popup
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int fWidthDp = dm.widthPixels;
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                // The popup is 90% of the screen width in pixels; for example, 1080px gives (int)
                // 972.0 = 972.
                lp.width = (int) (fWidthDp * 0.9);
                dialog.getWindow().setAttributes(lp);

                TextView titre = (TextView) dialog.findViewById(R.id.tv_titre);
                titre.setText("Actualités");
                TextView description = (TextView) dialog.findViewById(R.id.tv_description);
                description.setText("Connexion Internet nécéssaire pour l'initialisation…");
                TextView valider = (TextView) dialog.findViewById(R.id.tv_appliquer);
                valider.setText(getResources().getString(R.string.popup_button_ok).toUpperCase());
                valider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                TextView annuler = (TextView) dialog.findViewById(R.id.tv_annuler);
                annuler.setVisibility(View.GONE);

                // An exception from show is printed, and onCreateView still returns the view.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return view;
    }

    // Fonction d'update de la listview avec la bdd
    public void updateListView(final String sMode) {

        // Image + Description + Lien + PubDate + Type + ID
        new Thread() {
            @Override
            public void run() {
                ListTalvotiaBDD.clear();
                elementBdd.openReadableDatabase();
                c = elementBdd.getYoutube();
                // The column indices must follow the order of the columns in the cursor from
                // getYoutube. Each row becomes one Element_Talvotia whose last flag is false.
                if(c.getCount() != 0) {
                    // Placing the cursor before row 0 makes the first moveToNext land on row 0, so
                    // every row is read.
                    c.moveToPosition(-1);
                    while (c.moveToNext()) {
                        String sImage = c.getString(0);
                        String sDescription = c.getString(1);
                        String sLink = c.getString(2);
                        String sPubDate = c.getString(3);
                        String sType = c.getString(4);
                        String sID = c.getString(5);
                        ListTalvotiaBDD.add(new Element_Talvotia(sImage, sDescription, sLink, sPubDate, sType, sID, false));
                    }
                }
                c.close();
                elementBdd.close();

                // If the fragment has been detached by the time the read ends, getActivity is
                // null: the list is not rebound and no refresh starts.
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Mise à jour de la listView
                            ListTalvotiaLV.clear();
                            // The adapter gets its own copy, filled on the UI thread, while
                            // ListTalvotiaBDD is refilled on the worker thread.
                            for(int i = 0 ; i < ListTalvotiaBDD.size() ; i++) {
                                ListTalvotiaLV.add(ListTalvotiaBDD.get(i));
                            }
                            lListView.setAdapter(new ListAdapter_Talvotia(mContext, R.layout.listeview_talvotia, ListTalvotiaLV, myApplication.getInstance().FOLDER_YOUTUBE, true, "FR"));

                            // Déclecnhement du service
                            if(sMode.equals("START") && !Updating) {
                                getResult();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    // Lancement de la mise à jour des vidéos
    private void getResult() {
        // Updating stays true until the broadcast arrives. Without a network, or without myYoutube,
        // a toast is shown and the spinner stops right away.
        if (isNetworkAvailable() && myYoutube != null) {
            swipeView.setRefreshing(true);
            Updating = true;
            myYoutube.getTalvotia();
        } else {
            Toast.makeText(mContext, "Aucune connexion Internet disponible…", Toast.LENGTH_LONG).show();
            swipeView.setRefreshing(false);
            Updating = false;
        }
    }

    // Réception du broadcast
    private BroadcastReceiver mMessageReceiverYoutube = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent){
            if(intent.getExtras().getString("status").equals("Updated")) {
                updateListView("BDD");
                Toast.makeText(mContext, "Mise à jour des vidéos réalisée", Toast.LENGTH_LONG).show();
                swipeView.setRefreshing(false);
                Updating = false;
            } else {
                swipeView.setRefreshing(false);
                Updating = false;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiverYoutube);
    }

    // FONCTION - Vérification de la connexion à Internet
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * commit writes synchronously to the "AppPreferences" file, the same file that
     * GcmIntentService reads its "NOTIFICATION" key from.
     */
    public void setPreferences(String sPreference, String sValue) {
        preferences=mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        prefEditor.commit();
    }

    /**
     * Returns defValue when the key has never been stored.
     */
    public String getPreferences(String sPreference, String defValue) {
        preferences=mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(sPreference, defValue);
    }
}
