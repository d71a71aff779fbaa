/*
 * A full-screen ad that shows an image for a countdown of about four seconds and then opens the
 * main menu. The URLs come from intent extras when the "sNavigation" and "urlPubVisuel" keys are
 * present; otherwise they are read from "AppPreferences". onCreate loads the same image into a
 * background view and a sized foreground view, and starts a worker thread that updates the timer
 * text through runOnUiThread. The close button, a tap on the image and the end of the countdown
 * all lead to the menu; isMenuLaunch makes sure only one of them opens it.
 */
package mlu.myandroid.stationstotal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import loader.ImageLoader;

public class Activity_Pub extends Activity {

    private Context mContext;
    private SharedPreferences preferences;
    public ImageLoader imageLoader;

    private ImageView iPubBackground;
    private ImageView iPubVisuel;
    private TextView tTimer;
    private ImageView iPubClose;

    private String urlPubVisuel;
    private String urlPubRedirection;
    /**
     * Written only by the countdown thread and read in the UI runnables, which may see a later
     * value than the one that posted them.
     */
    private int iCompteur;

    private final String TAG = "Stations App";

    private boolean noErreur = true;
    /**
     * Set by the close and image taps so that the end of the countdown does not open a second
     * menu.
     */
    private boolean isMenuLaunch=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pub);
        mContext = this;

        myApplication.getInstance().trackScreen("Activity_Pub");
        myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Pub");

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final Bundle objetbunble = getIntent().getExtras();
        // Both keys must be present to use the extras; otherwise each URL falls back to the stored
        // value or to the string "null".
        if (objetbunble!= null && objetbunble.containsKey("sNavigation") && objetbunble.containsKey("urlPubVisuel")) {
            urlPubVisuel = getIntent().getStringExtra("urlPubVisuel");
            urlPubRedirection = getIntent().getStringExtra("urlPubRedirection");
        }else{
            urlPubVisuel = getPreferences("urlPubVisuel","null");
            urlPubRedirection = getPreferences("urlPubRedirection","null");
        }

        // Images are cached in a "Pub" subfolder of the app's cache folder.
        imageLoader=new ImageLoader(this.mContext, 3000 , myApplication.getInstance().sCacheFolder+"/Pub", R.drawable.cadre_transp);

        iPubBackground = (ImageView)findViewById(R.id.pub_background);
        iPubVisuel =(ImageView)findViewById(R.id.pub_visuel);
        tTimer = (TextView) findViewById(R.id.timer);
        iPubClose =(ImageView)findViewById(R.id.close);
        iPubClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent inMenu = new Intent(mContext, Activity_Menu_Principal.class);
                mContext.startActivity(inMenu);
                isMenuLaunch=true;
                finish();
            }
        });

        // In portrait the image width is 85% of the shorter side (1080x1920 gives 918 px); in
        // landscape its height is 85% of the screen height.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int fWidthDp = dm.widthPixels;
        int fHeightDp = dm.heightPixels;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(fWidthDp>fHeightDp){
                fWidthDp=fHeightDp;
            }
            iPubVisuel.getLayoutParams().width = (int) (fWidthDp*0.85);
        } else {
            iPubVisuel.getLayoutParams().height = (int) (fHeightDp*0.85);
        }

        // Starts invisible; the countdown begins before either image load is requested.
        iPubVisuel.setVisibility(View.INVISIBLE);
        navigation(4000);

        imageLoader.DisplayImage(urlPubVisuel, iPubBackground, false, true);
        imageLoader.DisplayImage(urlPubVisuel, iPubVisuel, false, false);

        this.iPubVisuel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a real URL counts; the empty string and the "null" marker make the tap do
                // nothing. The URL goes to the menu as "sUrlPub", and with no network only a toast
                // is shown.
                if(!urlPubRedirection.equals("") && !urlPubRedirection.equals("null")) {
                    if(isNetworkAvailable()) {
                        final Bundle bunbleelement = new Bundle();
                        bunbleelement.putString("sUrlPub", urlPubRedirection);
                        final Intent inMenu = new Intent(mContext, Activity_Menu_Principal.class);
                        inMenu.putExtras(bunbleelement);
                        mContext.startActivity(inMenu);
                        isMenuLaunch=true;
                        finish();
                    }else{
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.message_internet_off), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * The loop checks counter values 0 to 100, so it runs 101 times at lDureeCible/100 each: with
     * 4000 that is 40 ms per step, about 4.04 s in all.
     */
    private void navigation(final long lDureeCible) {

        Thread t = new Thread() {
            public void run() {
                iCompteur=0;
                while (iCompteur++<=100){
                    try {
                        // An interrupt is only printed, and the countdown carries on.
                        Thread.sleep(lDureeCible / 100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The division is on longs before the value becomes a double, so it
                            // truncates. With 4000: a counter of 1 gives 3960/1000 = 3, shown as
                            // "4 sec"; a counter of 101 gives -40/1000 = 0, shown as "1 sec".
                            double dTimer = (lDureeCible - (lDureeCible / 100) * iCompteur) / 1000;
                            int iTimer = (int)dTimer + 1;
                            tTimer.setText(iTimer + " sec");
                        }
                    });
                }
                // Checked on the UI thread, where the taps run, so only one of them opens the menu.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isMenuLaunch) {
                            Intent inMenu = new Intent(mContext, Activity_Menu_Principal.class);
                            mContext.startActivity(inMenu);
                            finish();
                        }
                    }
                });
            }
        };
        t.start();
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * As in the permissions screen, this returns true for every key except Back and skips the
     * superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepter les touches pressées
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    /**
     * Writes to the same "AppPreferences" file as Activity_Permissions, with a synchronous commit.
     */
    public void setPreferences(String sPreference, String sValue ) {
        preferences = getSharedPreferences("AppPreferences",MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        prefEditor.commit();
    }

    /**
     * Supplies the fallback URLs when the intent lacks the expected keys.
     */
    public String getPreferences(String sPreference, String defValue ) {
        preferences = getSharedPreferences("AppPreferences",MODE_PRIVATE);
        return preferences.getString(sPreference, defValue);
    }

}
