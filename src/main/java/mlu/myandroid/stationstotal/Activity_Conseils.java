package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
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

import tools.PagerSlidingTabStrip;

/**
 * Three-tab advice screen. Unlike Activity_Talvotia, it always opens on the first tab.
 */
public class Activity_Conseils extends FragmentActivity {
    private Context mContext; //Déclaration de la variable - Contexte de l'application

    /**
     * Three titles. getCount returns the literal 3, so this array, that literal and the switch in
     * getItem must change together.
     */
    protected static final String[] CONTENT = new String[]{"Conseils de conduite", "Conseils d'entretien", "Eco Conseils"}; //Définition de la donnée - Titre des pages 

    private MyAdapter mAdapter; //Déclaration de la variable - Gestionnaire IHM
    private ViewPager mPager; //Déclaration de la variable - Gestionnaire IHM

    private PagerSlidingTabStrip tabs;     //Déclaration de la variable - Titre de page

    private TextView tTitreView; //Titre de la Toolbar

    //------------------------------------ ON CREATE ------------------------------------//
    @SuppressLint({ "NewApi", "InlinedApi" })
	@Override
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); //Création de l'objet
        setContentView(R.layout.layout_conseils); //Définition de la vue associée
        mContext=this; //Définition du contexte

        if (getResources().getBoolean(R.bool.portrait_only)) {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    } //Orientation portrait Uniquement
        
        myApplication.getInstance().trackScreen("Activity_Conseils");
    	myApplication.getInstance().trackEvent("Application","Activités", "Activity_Conseils");
 
        // Définition de la couleur de la barre de status
        // lollipop ou plus => Couleur Total sinon noir
        int iVersion=android.os.Build.VERSION.SDK_INT;
        // Stays 0 below Lollipop, where it is never applied. From M, ContextCompat replaces the
        // deprecated Resources.getColor.
        int iCouleur = 0;
        if(iVersion >= android.os.Build.VERSION_CODES.M) {
        	iCouleur=ContextCompat.getColor(mContext, R.color.StatusBarColor);
        } else if(iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        	iCouleur=mContext.getResources().getColor(R.color.StatusBarColor);
        } 
        if(iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// The colour only shows with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
			// FLAG_TRANSLUCENT_STATUS cleared.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(iCouleur);
		}
        
        tTitreView=(TextView) findViewById(R.id.Element); //Récupération de la donnée TextView
        // A literal title here, while Activity_Talvotia takes its title from a string resource.
        tTitreView.setText("Conseils"); //Définition de la donnée TextView
        
        mAdapter = new MyAdapter(getSupportFragmentManager());

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin(0);
        // With 3 pages and a limit of 3, every page stays in memory once created.
        mPager.setOffscreenPageLimit(CONTENT.length); //Limite de pages en mémoire

        // No setShouldExpand(true) here, so tab widths follow their titles instead of filling the
        // strip.
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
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

    //------------------------------------ ON RESUME ------------------------------------//
	@Override
	protected void onResume() {
		super.onResume(); // Relancement de l'objet
		overridePendingTransition(R.anim.fadein, R.anim.fadeout); // Animation de l'Activité
	}
    
    //------------------------------------ CLASS MYADAPTER ------------------------------------//
    public static class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        
        public int getCount() {
            // Must match CONTENT.length. A larger count would repeat titles through the modulo and
            // show DetailConseils01 for the extra pages. A smaller one hides the last tabs.
            return 3;
        }

        //------------------------------------ GETPAGETITLE ------------------------------------//
        // Récupérer le titre de la page TAB
        @Override
        
        public CharSequence getPageTitle(int position) {
            // Wraps any non-negative position into the 3 titles, e.g. position 4 gives "Conseils
            // d'entretien".
            return CONTENT[position % CONTENT.length];
        }

        //------------------------------------ GETITEM ------------------------------------//
        // Afficher le Fragment correspondant à la position
        @Override
        
        public Fragment getItem(int position) {
        	Fragment fragment;
        	// Position order must match the title order in CONTENT.
        	switch (position) {
        		case 0:
        			fragment = new DetailConseils01();
        			break;
        		case 1:
        			fragment = new DetailConseils02();
        			break; 
        		case 2:
        			fragment = new DetailConseils03();
        			break; 
        		default:
        			fragment = new DetailConseils01();
        			break;
        		}
        		return fragment;
        }
    }
} //FIN Activity_Conseils
