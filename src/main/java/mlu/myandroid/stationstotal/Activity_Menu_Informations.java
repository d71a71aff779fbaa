/*
 * Presents a menu of six image buttons in the informations layout. onCreate locks orientation if
 * the resource asks for it, colours the status bar on Lollipop and later, reports the screen
 * through the application's tracking calls, then wires each button. Five buttons open
 * Activity_Infos_Total with an int extra "sChoix" from 1 to 5 and send a tracking event named
 * after their topic. The sixth opens Activity_Conseils with no extra and no event. onResume
 * applies the fade transition each time the menu returns.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class Activity_Menu_Informations extends Activity {
	/**
	 * Set to the activity in onCreate; the anonymous listeners use it because inside them "this"
	 * is the listener, not the activity.
	 */
	private Context mContext;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.layout_menu_informations);
	    mContext = this;
	    
	    if (getResources().getBoolean(R.bool.portrait_only)) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    
	    // OBJET : STATUS BAR
	    final int iVersion = android.os.Build.VERSION.SDK_INT;
	  	// Stays 0 below Lollipop, where the block that applies it is skipped.
	  	int iStatusBarColor = 0;
	  	if(iVersion >= android.os.Build.VERSION_CODES.M) {
	  		iStatusBarColor = 	ContextCompat.getColor(mContext, R.color.StatusBarColor);	   		
	  	} else if (iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	  		iStatusBarColor = 	mContext.getResources().getColor(R.color.StatusBarColor);
	    }
	  	// Lollipop doit setter La barre de status directement
	    if (iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	    	Window window = getWindow();
	    	// The flag lets the window paint the status bar itself, and clearing the translucent
	    	// flag lets setStatusBarColor take effect.
	    	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	window.setStatusBarColor(iStatusBarColor);
	    }
	    
	    // OBJET : Suivi
	    myApplication.getInstance().trackScreen("Activity_Menu_Informations");
	   	myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Menu_Informations");
	   	 
	    // OBJET : Gestion des Listeners
	   	ImageView boutonNous = (ImageView) findViewById(R.id.Bouton01);
	   	// The five topic buttons differ only in the sChoix number (1 to 5) and the label of the
	   	// tracking event.
	   	boutonNous.setOnClickListener(
	   		new OnClickListener() {
                @Override
                public void onClick(View v) {
                	Bundle bunbleelement = new Bundle();
	                // The number is sent under the key "sChoix" as an int; any change here must
	                // match the key and type that Activity_Infos_Total reads.
	                bunbleelement.putInt("sChoix", 1);
                	Intent inInformation = new Intent (mContext,Activity_Infos_Total.class);
            		inInformation.putExtras(bunbleelement);
                	// Starting through mContext uses the activity, so the new screen goes on the
                	// current task without extra flags.
                	mContext.startActivity(inInformation);
                	
                	// The event is sent after startActivity returns, which only queues the launch,
                	// so tracking runs before the new screen appears.
                	myApplication.getInstance().trackEvent("Application", "Informations", "InfosNousConnaitre");
                }
	   		}
	   	);
	   	
	   	ImageView boutonStations = (ImageView) findViewById(R.id.Bouton02);
	   	boutonStations.setOnClickListener(
	   		new OnClickListener() {
                @Override
                public void onClick(View v) {
                	Bundle bunbleelement = new Bundle();
	                bunbleelement.putInt("sChoix", 2);
                	Intent inInformation = new Intent (mContext,Activity_Infos_Total.class);
            		inInformation.putExtras(bunbleelement);
                	mContext.startActivity(inInformation);
                	
                	myApplication.getInstance().trackEvent("Application", "Informations", "InfoStations");
                }
	   		}
	   	);
	   	
	   	ImageView boutonLubrifiants = (ImageView) findViewById(R.id.Bouton03);
	   	boutonLubrifiants.setOnClickListener(
	   		new OnClickListener() {
                @Override
                public void onClick(View v) {
                	Bundle bunbleelement = new Bundle();
	                bunbleelement.putInt("sChoix", 3);	                
                	Intent inInformation = new Intent (mContext,Activity_Infos_Total.class);
            		inInformation.putExtras(bunbleelement);
                	mContext.startActivity(inInformation);
                	
                	myApplication.getInstance().trackEvent("Application", "Informations", "InfosLubrifiants");
                }
	   		}
	   	);
	   	
	   	ImageView boutonCarte = (ImageView) findViewById(R.id.Bouton04);
	   	boutonCarte.setOnClickListener(
	   		new OnClickListener() {
                @Override
                public void onClick(View v) {
                	Bundle bunbleelement = new Bundle();
	                bunbleelement.putInt("sChoix", 4);
                	Intent inInformation = new Intent (mContext,Activity_Infos_Total.class);
            		inInformation.putExtras(bunbleelement);
                	mContext.startActivity(inInformation);
                	
                	myApplication.getInstance().trackEvent("Application", "Informations", "InfosCartes");
                }
	   		}
	   	);
	   	
	   	ImageView boutonGaz = (ImageView) findViewById(R.id.Bouton05);
	   	boutonGaz.setOnClickListener(
	   		new OnClickListener() {
                @Override
                public void onClick(View v) {
                	Bundle bunbleelement = new Bundle();
	                bunbleelement.putInt("sChoix", 5);	                
                	Intent inInformation = new Intent (mContext,Activity_Infos_Total.class);
            		inInformation.putExtras(bunbleelement);
                	mContext.startActivity(inInformation);
                	
                	myApplication.getInstance().trackEvent("Application", "Informations", "InfosGaz");
                }
	   		}
	   	);
	   	
	   	ImageView boutonConseils = (ImageView) findViewById(R.id.Bouton06);
	   	boutonConseils.setOnClickListener(
	   		new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Unlike the five buttons above, this one opens a different activity, puts no
                	// extra in the Intent and sends no tracking event.
                	Intent inInformation = new Intent (mContext,Activity_Conseils.class);
                	mContext.startActivity(inInformation);
                }
	   		}
	   	);
	   	
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, including the return from an information screen, replacing the
    	// default transition with the fade animations.
    	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

}
