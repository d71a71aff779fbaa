package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import tools.PagerSlidingTabStrip;

/**
 * Two-tab screen ("Articles", "Vidéos") built from a ViewPager with a sliding tab strip. The
 * caller can choose the opening tab through the "iChoix" intent extra.
 */
public class Activity_Talvotia extends FragmentActivity {
    /**
     * Tab titles. The array length sets getCount, the offscreen limit and the title lookup. A new
     * title also needs its own case in getItem, or it shows the default fragment.
     */
    protected static final String[] CONTENT = new String[]{"Articles", "Vidéos"}; //Définition de la donnée - Titre des pages 

    private Context mContext; //Déclaration de la variable - Contexte de l'application

    private MyAdapter mAdapter; //Déclaration de la variable - Gestionnaire IHM
    private ViewPager mPager; //Déclaration de la variable - Gestionnaire IHM
    
    private PagerSlidingTabStrip tabs; //Déclaration de la variable - Titre de page
    
    private TextView sTitre; // Déclaration de la variable - Titre de la Toolbar
    private int iChoix; // Déclaration de la variable - Choix

    //------------------------------------ ON CREATE ------------------------------------//
    @SuppressLint("NewApi")
	@Override
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); //Création de l'objet
        setContentView(R.layout.layout_talvotia); //Définition de la vue associée
        if (getResources().getBoolean(R.bool.portrait_only)) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } //Orientation portrait Uniquement
        mContext=this; //Définition du contexte
        
        myApplication.getInstance().trackScreen("Activity_Talvotia");
    	myApplication.getInstance().trackEvent("Application","Activités", "Activity_Talvotia");

        Bundle objetbunble = this.getIntent().getExtras(); //Récupération du paramètre
        // Extras missing, or present without "iChoix", both give tab 0. The value is not
        // range-checked here; ViewPager clamps an out-of-range index to the first or last tab.
        if (objetbunble != null && objetbunble.containsKey("iChoix")) {
        	iChoix = this.getIntent().getIntExtra("iChoix",0); //Définition de la variable
		}
        else {
        	iChoix = 0; //Définition de la variable
        	}
        
        // Définition de la couleur de la barre de status
        // lollipop ou plus => Couleur Total sinon noir
        int iVersion=android.os.Build.VERSION.SDK_INT;
        // Stays 0 only below Lollipop, where the status bar is left unchanged and this value is
        // unused.
        int iCouleur = 0;
        // Both branches read the same colour resource. Resources.getColor is deprecated from M
        // onwards, hence ContextCompat there.
        if(iVersion >= android.os.Build.VERSION_CODES.M) {
        	iCouleur=ContextCompat.getColor(mContext, R.color.StatusBarColor);
        } else if(iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        	iCouleur=mContext.getResources().getColor(R.color.StatusBarColor);
        } 
        if(iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
			// The status bar colour only shows with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
			// FLAG_TRANSLUCENT_STATUS cleared, so both calls must come before setStatusBarColor.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(iCouleur);
		}
        
        // Initialisation des variables
        sTitre=(TextView) findViewById(R.id.Element); //Récupération de la donnée TextView
        sTitre.setText(R.string.menu_bouton_10); //Définition de la donnée TextView
        
        // Vérifier la connexion INTERNET
        if (!isNetworkAvailable() )
    	{ 
        	// Only a warning; the pages below are still built when offline.
        	Toast.makeText(mContext, "Aucune connexion Internet disponible…", Toast.LENGTH_LONG).show();
    	}

        mAdapter = new MyAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        // The adapter must be set before setCurrentItem. With no adapter, ViewPager ignores the
        // requested tab.
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin(0);
        mPager.setCurrentItem(iChoix);
        // The limit equals the page count, so no page is destroyed while swiping between tabs.
        mPager.setOffscreenPageLimit(CONTENT.length); //Limite de pages en mémoire

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setTabBackground(R.drawable.fond_tab);
        tabs.setIndicatorColor(getResources().getColor(R.color.total));
        tabs.setIndicatorHeight((int) getResources().getDimension(R.dimen.PagerSlidingTabStrip_IndicatorHeight));
        tabs.setDividerColor(getResources().getColor(R.color.gris_claire));
        tabs.setTextColor(getResources().getColor(R.color.total));
        tabs.setTextSize((int) getResources().getDimension(R.dimen.PagerSlidingTabStrip_TextSize));
        tabs.setUnderlineColor(getResources().getColor(R.color.total));
        tabs.setUnderlineHeight((int) getResources().getDimension(R.dimen.PagerSlidingTabStrip_UnderlineHeight));

        tabs.setViewPager(mPager);
    }
    
    /**
     * True only when an active network exists and reports connected; no active network gives
     * false. Reads mContext, so it must run after onCreate assigns it.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    //------------------------------------ ON RESUME ------------------------------------//
	@Override
	protected void onResume() {
		super.onResume(); // Relancement de l'objet
		// Runs on every resume, so the fade also plays when returning to this screen.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout); // Animation de l'Activité
	}

    //------------------------------------ CLASS MYADAPTER ------------------------------------//
    public static class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        
        public int getCount() {
            return CONTENT.length;
        }

        //------------------------------------ GETPAGETITLE ------------------------------------//
        // Récupérer le titre de la page TAB
        @Override
       
        public CharSequence getPageTitle(int position) {
            // The modulo wraps the index into the array, e.g. position 3 with 2 titles gives
            // "Vidéos".
            return CONTENT[position % CONTENT.length];
        }

        //------------------------------------ GETITEM ------------------------------------//
        // Afficher le Fragment correspondant à la position
        @Override
        
        public Fragment getItem(int position) {
        	// FragmentPagerAdapter calls this only when it has no fragment stored for the
        	// position, and each call creates a new instance. Positions without a case fall back
        	// to the first fragment.
        	Fragment fragment;
        	switch (position) {
        		case 0:
        			fragment = new Fragment_Facebook();
        			break;
        		case 1:
        			fragment = new Fragment_Youtube();
        			break; 
        		default:
        			fragment = new Fragment_Facebook();
        			break;
        		}
        		return fragment;

        }
    }

}
