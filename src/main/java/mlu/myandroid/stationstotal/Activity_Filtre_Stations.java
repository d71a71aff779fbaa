/*
 * Shows fuel stations from the local database as a list, filtered by service tiles and, in search
 * mode, by a town chosen in a spinner. onCreate builds the filter tiles and the town list, then
 * calls updateScreen, which posts MSG_SET_LISTVIEW to mHandler. setListview handles that message:
 * it runs the query, computes distances and fills the ListView. Every change (tile tap, town
 * choice, search button) goes through that same message, and removing pending messages before each
 * send keeps refreshes from piling up. onResume later expands the station the application reports
 * as selected.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import classes.Element_Filtres;

import database.BDD_Stations;
import database.Element_Stations_LV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Activity_Filtre_Stations extends Activity {
	
	/**
	 * Counts town spinner callbacks so that the first one, which the Spinner fires for its initial
	 * selection, does not trigger a second refresh.
	 */
	private int iNbrSelectionsVille = 0;
	private BDD_Stations elementBdd;
	private List<Element_Stations_LV> ListStations;
	private Application mApplication;	
	private Button boutonSearch;
	private Context mContext;
	private LinearLayout iFiltre_barre_villes;
	private LinearLayout layout_filtres;
	private ListView ListElements;
	private Spinner sLovVille;
	/**
	 * Per-row scratch values reused by setListview while copying cursor columns into
	 * Element_Stations_LV objects.
	 */
	private String sAffichage, sMode, sElement, sVille, sAdresse, sSSP, sExcellium, sExcellium_SP, sAdBlue, sBoutique, sBebe, sLavage, sEntretien, sResto, sGaz, sGo50;
	private String sPriere, sClub, sActys, sAutoroute, sOrdre, sStatutGeoloc;
	private TextView mBarre_Top_Titre;
	private double dLatitude;
	private double dLongitude;
	private double dDistance;
	
	private static final int MSG_SET_LISTVIEW = 0;
	/**
	 * Static, so the current town choice and filter states are shared outside this instance;
	 * onCreate resets both each time the screen is built.
	 */
	public static String sChoixVille;
	public static List<Element_Filtres> ListFiltres;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_filtres_stations);
		        
        mContext = this;
		mApplication = getApplication();
		
        if (getResources().getBoolean(R.bool.portrait_only)) { 
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        } 
        
        Bundle objetbunble = getIntent().getExtras();
		// The "sMode" extra decides the starting display; without it the mode becomes "Error",
		// which starts in "Proche" like any value other than "Reseau".
		if ((objetbunble != null) && (objetbunble.containsKey("sMode"))) {
				sMode = getIntent().getStringExtra("sMode");
		} else {
			sMode = "Error";
		}
		
		myApplication.getInstance().trackScreen("Activity_Filtre_Stations");
		myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Filtre_Stations");

		int iStatusBarColor = 0;
		int version = android.os.Build.VERSION.SDK_INT;
        // ContextCompat.getColor is used from M upward; the older Resources.getColor call covers
        // Lollipop, and below Lollipop the color is never applied.
        if (version >= Build.VERSION_CODES.M) {
            iStatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
        } else {
        	if (version >= Build.VERSION_CODES.LOLLIPOP) {
        		iStatusBarColor = mContext.getResources().getColor(R.color.StatusBarColor);
        	}
        }
        
		if (version >= Build.VERSION_CODES.LOLLIPOP) {
	        Window window = getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.setStatusBarColor(iStatusBarColor);
		}
        
        sAffichage = "Proche";
        if (sMode.equals("Reseau")) {
        	sAffichage = "Recherche";
        }

        boutonSearch = (Button)findViewById(R.id.bouton_search);
        boutonSearch.setOnClickListener (new View.OnClickListener() {
    		public void onClick(View v) {
    			// The button toggles between modes: from "Proche" it always switches to search,
    			// but switching back to nearby stations happens only when the geolocation status
    			// is none of the three problem states, which instead start location, show a
    			// settings prompt or report failure.
    			if (sAffichage.equals("Proche")) {
    				sAffichage = "Recherche";
    				updateScreen();
    			} else {
    				String sStatus = ((myApplication)mApplication).getStatutGeoloc();  
    			    if (sStatus.equals("Non localisé")) {
    					((myApplication)mApplication).myGPS.Initialization(false);	
    					Toast.makeText(mContext, "Géolocalisation en cours...", Toast.LENGTH_LONG).show();
    			    } else if (sStatus.equals("GPS")) {
    			    	if (((myApplication)mApplication).myGPS != null) {
    			    		((myApplication)mApplication).myGPS.showSettingsAlert(Activity_Filtre_Stations.this);
    			    	}
    			    } else if (sStatus.equals("Google Play")) {
    			    	if (((myApplication)mApplication).myGPS != null) {
    			    		((myApplication)mApplication).myGPS.showGooglePlayAlert(mContext);
    			    	}
    			    	Toast.makeText(mContext, "Géolocalisation impossible...", Toast.LENGTH_LONG).show();
    			    } else {
    			    	sAffichage = "Proche";
    			    	updateScreen();
    			    }
    			}
    		}
    	});
		
		mBarre_Top_Titre = (TextView)findViewById(R.id.barre_top_titre);		
		
		sChoixVille = "Indifférent";
		
		iFiltre_barre_villes = (LinearLayout)findViewById(R.id.filtre_barre_villes);
		
		// The filters appear in insertion order; the two Excellium tiles are added only when the
		// database reports that product, so tile positions after them depend on the data.
		ListFiltres = new ArrayList<Element_Filtres>();
		ListFiltres.add(new Element_Filtres("Autoroute","Autoroute", false, R.drawable.filtre_autoroute));
		ListFiltres.add(new Element_Filtres("Lavage","Lavage", false, R.drawable.filtre_lavage));
		ListFiltres.add(new Element_Filtres("Entretien","Entretien", false, R.drawable.filtre_entretien));
		ListFiltres.add(new Element_Filtres("Boutique","Boutique", false, R.drawable.filtre_boutique));
		ListFiltres.add(new Element_Filtres("Restaurant","Resto", false, R.drawable.filtre_restaurant));
		ListFiltres.add(new Element_Filtres("Gaz","Gaz", false, R.drawable.filtre_gaz));
 
		elementBdd = new BDD_Stations(mContext);
		// The database is opened only for the Excellium checks and closed right away; setListview
		// reopens it for each query.
		elementBdd.openReadableDatabase();
		
		if (elementBdd.isExcellium()) {	
			ListFiltres.add(new Element_Filtres("Excellium","Excellium_filtre", false, R.drawable.filtre_excellium));
		}
		
		if (elementBdd.isExcelliumSP()) {	
			ListFiltres.add(new Element_Filtres("Excellium SP","Excellium_SP_filtre", false, R.drawable.filtre_excellium_sp));
		}
		
		elementBdd.close();
		
		ListFiltres.add(new Element_Filtres("AdBlue","AdBlue", false, R.drawable.filtre_adblue));
		ListFiltres.add(new Element_Filtres("TOTAL Card","Actys", false, R.drawable.filtre_carte_total));
		ListFiltres.add(new Element_Filtres("TOTAL Club","Club", false, R.drawable.filtre_carte_club));
		ListFiltres.add(new Element_Filtres("Prière","Priere", false, R.drawable.filtre_priere));
		ListFiltres.add(new Element_Filtres("Espace bébé","Bebe", false, R.drawable.filtre_bebe));
		
	    layout_filtres = (LinearLayout)findViewById(R.id.layout_filtres);
        LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
 	    DisplayMetrics dm = new DisplayMetrics();
 	   getWindowManager().getDefaultDisplay().getMetrics(dm);

 	    // Inflates one tile per filter into the horizontal layout; only the first tile shows its
 	    // left padding view.
 	    for (int i = 0; i < ListFiltres.size(); i++) {
 	    	int iDimen;
            View v = vi.inflate(R.layout.gridview_filtre, layout_filtres, false);

            LinearLayout LV_Layout = (LinearLayout)v.findViewById(R.id.filtre_layout);
            ImageView LV_Icon     	= (ImageView)v.findViewById(R.id.filtre_icon);
            TextView LV_Name      	= (TextView)v.findViewById(R.id.filtre_text);
            View LV_Padding_Left   	= v.findViewById(R.id.filtre_padding_left);
            
            if (i == 0) {
            	LV_Padding_Left.setVisibility(View.VISIBLE);
            } else {
            	LV_Padding_Left.setVisibility(View.GONE);
            }
 
            final Element_Filtres filtre = ListFiltres.get(i);
            LV_Icon.setImageResource(filtre.getiIcone());
            LV_Name.setText(filtre.getsName());
            
            if (filtre.isbEtat()) {
            	LV_Layout.setBackgroundResource(R.drawable.cadre_filtre_on);
            } else {
            	LV_Layout.setBackgroundResource(R.drawable.cadre_filtre_off);
            }
     
            LV_Layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Each tile's listener flips the state of its own Element_Filtres object,
					 // which is the object getElements later reads from ListFiltres, so the query
					 // sees the change without any other bookkeeping.
					 filtre.setbEtat(!filtre.isbEtat());
					    
					 if (filtre.isbEtat()) {
		            	LV_Layout.setBackgroundResource(R.drawable.cadre_filtre_on);
					 } else {
						 LV_Layout.setBackgroundResource(R.drawable.cadre_filtre_off);
					 }
					    	
					 String sChoix = "Indifférent";
		             if (filtre.isbEtat()) {
	                	sChoix = "Avec";
		             }
		             myApplication.getInstance().trackEvent("Filtres", filtre.getsName(), sChoix);
						
		             // Drops any refresh still queued before posting a new one, so rapid taps lead
		             // to a single rebuild.
		             mHandler.removeMessages(MSG_SET_LISTVIEW);
					 mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_LISTVIEW));
				}
            });
 
            // Tile width uses the smaller screen side, so it stays the same in both orientations;
            // for example, a 1080×1920 screen gives 1080 / 4.5 = 240 px per tile.
            iDimen = dm.widthPixels;    
            if (dm.heightPixels < dm.widthPixels) {
            	iDimen = dm.heightPixels;   
            }
            
            v.getLayoutParams().width = (int)(iDimen / 4.5);
 
            layout_filtres.addView(v);
 	    }
 	    
 	   TextView tFiltreDescription = (TextView)findViewById(R.id.filtre_description);
 	   tFiltreDescription.setText("Filtres de recherche");
		
		sLovVille = (Spinner)findViewById(R.id.villes);	
		ArrayAdapter<String> adTowns = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_center);
		adTowns.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adTowns.add("Sélectionnez une ville");
		
		int i = 1;
		String sVille = "";
		
		// Polls every 10 ms until the application-wide isBDDBusy flag clears before opening the
		// database.
		while (((myApplication)getApplication()).isBDDBusy) { 
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} 
		elementBdd.openReadableDatabase();
		
	    Cursor c = elementBdd.getTowns();
	    // An empty town result ends the activity, so none of the later setup (spinner listener,
	    // ListView, first refresh) runs in that case.
	    if (c.getCount() == 0) {
	    	Toast.makeText(mContext, "Problème de données veuillez réessayer...", Toast.LENGTH_LONG).show();
            c.close();
            elementBdd.close();
	    	finish();
	    } else {
		    // Counts consecutive equal town names, so the code relies on getTowns returning rows
		    // grouped by town; each group becomes one entry such as "Lyon (07)", and the last
		    // group is added after the loop ends.
		    c.moveToFirst();
		    sVille = c.getString(0);	    
		    
			while (c.moveToNext()) {
				if (sVille.equals(c.getString(0))) {
					i++;
				} else {
					// Zero-padding keeps the suffix at five characters (" (07)", " (12)"), which
					// the listener below strips with length() - 5.
					if (i < 10) {
						adTowns.add(sVille + " (0" + i + ")");
					} else {
						adTowns.add(sVille + " (" + i + ")");
					}
					sVille = c.getString(0);	
					i=1;
				}
			}
			if (i < 10) {
				adTowns.add(sVille + " (0" + i + ")");
			} else {
				adTowns.add(sVille + " (" + i + ")");
			}
			c.close();
			sLovVille.setAdapter(adTowns);		
			elementBdd.close();
			
			sLovVille.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
		        	
		        	// Turns the spinner label back into a bare town name, e.g. "Lyon (07)" becomes
		        	// "Lyon", and the placeholder becomes "Indifférent".
		        	sChoixVille = sLovVille.getSelectedItem().toString();
		        	if (sChoixVille.equals("Sélectionnez une ville")) {
		        		sChoixVille = "Indifférent";
		        	} else {
		        		sChoixVille = sChoixVille.substring(0, sChoixVille.length() - 5);
		        	}

		        	iNbrSelectionsVille++;
		        	// Refreshes only from the second callback on, because updateScreen at the end
		        	// of onCreate has already queued the first load.
		        	if (iNbrSelectionsVille > 1) {
		        		mHandler.removeMessages(MSG_SET_LISTVIEW);
		        		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_LISTVIEW));
		        	}
		        	
		        	myApplication.getInstance().trackEvent("Filtres", "Ville", sChoixVille);
		        }  
		  
		        public void onNothingSelected(AdapterView<?> parent) {  
		            
		        }  
		    });
			
			((myApplication)getApplication()).setSelectedStation("Null");	
			
			// Clears any pending station selection so that the first onResume does not read
			// ListStations before setListview has created it.
			ListElements = (ListView)findViewById(R.id.listview);
			updateScreen();
	    }
	}
	
	//----------------------------------------------------------------------------------
	// Mise à jour de l'écran 
	//----------------------------------------------------------------------------------
	private void updateScreen() {
		// "Proche" hides the town bar and shows the search icon; search mode shows the town bar
		// and a GPS icon for switching back.
		if (sAffichage.equals("Proche")) {
			mBarre_Top_Titre.setText(R.string.menu_bouton_01);
			iFiltre_barre_villes.setVisibility(View.GONE);
			boutonSearch.setBackgroundResource(R.drawable.ihm_bouton_search);
		} else {
			mBarre_Top_Titre.setText(R.string.menu_bouton_07);
			iFiltre_barre_villes.setVisibility(View.VISIBLE);
			boutonSearch.setBackgroundResource(R.drawable.ihm_bouton_gps);
		}
		
		mHandler.removeMessages(MSG_SET_LISTVIEW);
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_LISTVIEW));
	}
	
	//----------------------------------------------------------------------------------
	// Empecher la multiplication de tactile 
	//----------------------------------------------------------------------------------
	@Override
	public boolean onTouchEvent (MotionEvent event){
		boolean bEvenement = true;
		// Events with more than one pointer are consumed (returns true) without reaching the
		// default handling.
		if (event.getPointerCount() > 1) {
			//No Multitouch
			System.out.println("Multitouch detected!");
		} else {
			bEvenement = super.onTouchEvent(event);
		}
		return bEvenement;
	}
	
	//----------------------------------------------------------------------------------
	// Remplit la liste view des stations 
	//----------------------------------------------------------------------------------
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean bEvenement = false;
			switch (msg.what) {
				case MSG_SET_LISTVIEW:
					setListview();
					bEvenement = true;
				break;
			}
			return bEvenement;
		}
	});
	
	/**
	 * Rebuilds the whole station list from a fresh query built from sChoixVille and the filter
	 * states, then replaces the ListView adapter.
	 */
	public void setListview() {       
    	float[] results = new float[1];
    	dLatitude = ((myApplication)getApplication()).getLatitude();
		dLongitude = ((myApplication)getApplication()).getLongitude();
		sStatutGeoloc = ((myApplication)getApplication()).getStatutGeoloc();
    	
    	// Same 10 ms wait on isBDDBusy as in onCreate, done before each query.
    	while (((myApplication)getApplication()).isBDDBusy) { //Attendre si la base de données occupée par un autre process
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		elementBdd.openReadableDatabase();
    	
		Cursor c = elementBdd.getElements(sChoixVille, ListFiltres);
    	// An empty result only shows a toast; the code goes on and installs an empty adapter,
    	// which clears the previous list.
    	if (c.getCount() == 0) {
    		runOnUiThread(new Runnable() {
    			@Override
      		    public void run() {
		    		Toast.makeText(mContext, "Aucune station répondant à ces critères...", Toast.LENGTH_LONG).show();
      		    } 
    		});
		}     	
    	// Moves before the first row so that moveToNext visits every row, including the first.
    	c.moveToPosition(-1);
		ListStations = new ArrayList<Element_Stations_LV>();	
		ListStations.clear();
		
		while(c.moveToNext()) {
			// Columns are read by fixed index (0–16 and 18–20, column 17 unused), so the column
			// order of getElements must stay the same.
			sElement = c.getString(0);
			sVille = c.getString(1);
			sAdresse = c.getString(2);	
			sSSP = c.getString(5);
			sGo50 = c.getString(6);
			sExcellium = c.getString(7);
			sExcellium_SP = c.getString(20);
			sAdBlue = c.getString(8);
			sLavage = c.getString(9);
			sEntretien = c.getString(10);
			sBoutique = c.getString(11);
			sResto = c.getString(12);
			sBebe = c.getString(13);
			sPriere = c.getString(14);
			sClub = c.getString(15);
			sActys = c.getString(16);
			sGaz = c.getString(18);
			sAutoroute = c.getString(19);
			
			// Distance in metres is computed only when the status is "Localisé" and the station
			// latitude is nonzero; otherwise it is -1.
			if ((sStatutGeoloc.equals("Localisé")) && (c.getDouble(3) != 0.0)) {
				Location.distanceBetween(dLatitude, dLongitude, c.getDouble(3), c.getDouble(4), results);
				dDistance = results[0];	
			} else {
				dDistance = -1;
				sOrdre = "";
			};

			// In "Proche" mode, stations with a zero latitude are left out because they cannot be
			// placed by distance; search mode keeps them.
			if (!((sAffichage.equals("Proche")) && (c.getDouble(3) == 0.0))) {
				ListStations.add(new Element_Stations_LV(sElement, sVille, sAdresse, dDistance, sSSP, sGo50, sExcellium, sExcellium_SP, sAdBlue, sLavage, sEntretien, sBoutique, sResto, sBebe, sPriere, sClub, sActys, sGaz,sAutoroute, sOrdre, false));
			}
		}
		
		if (sAffichage.equals("Proche")) {
			// Sorting applies only in "Proche" mode; search mode keeps the cursor order.
			Collections.sort(ListStations, new Element_Stations_LV.PharmasComparator());
		}
		
        c.close();
		elementBdd.close();
		
		ListElements.setAdapter(new ListAdapter_Stations(mContext, this, R.layout.listeview_stations, ListStations));
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.fadein,R.anim.fadeout);
		
		// Reads the station chosen elsewhere in the application and resets it to "Null" at once,
		// so it is applied only once.
		String sElementMap = ((myApplication)getApplication()).getSelectedStation();
        ((myApplication)getApplication()).setSelectedStation("Null");
        
		int iPosition= -1;
		if (!sElementMap.equals("Null")) {
			// Collapses every row and remembers the last one whose element id matches; only that
			// row is expanded, and the list is rebuilt and scrolled to it.
			for (int iCount = 0; iCount < ListStations.size(); iCount++) {
				ListStations.get(iCount).setbFull(false);
				if (ListStations.get(iCount).getsElement().equals(sElementMap)) {
					iPosition = iCount;
				}
			}
			if (iPosition >= 0) {
				ListStations.get(iPosition).setbFull(true);
				ListElements.setAdapter(new ListAdapter_Stations(mContext, this, R.layout.listeview_stations, ListStations));
				ListElements.setSelection(iPosition);
			}
		}

	}
}
