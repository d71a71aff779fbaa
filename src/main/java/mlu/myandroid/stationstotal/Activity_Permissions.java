/*
 * A start-up screen that checks a fixed list of runtime permissions, asks for the missing ones or
 * sends the user to the system settings page for this app, and then moves on to an ad screen or
 * the main menu. onCreate reads the ad extras, sizes the logo, and either leaves at once (the
 * stored "PermissionNePlusDemander" flag) or wires the buttons through setNextButtons. onResume
 * rebuilds permissionArray, which the Next button sends to requestPermissions, and leaves when
 * nothing is missing. onRequestPermissionsResult records a permanent refusal in the boolean
 * "PermissionInParams" before calling toMenu. toMenu is the only exit and always finishes the
 * activity; every setting lives in the "AppPreferences" file.
 */
package mlu.myandroid.stationstotal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Activity_Permissions extends Activity {

    /**
     * Kept true, so the screen is not skipped by default; if it were false, onCreate would go
     * straight to toMenu without showing any button.
     */
    private static final boolean PERMISSION_REQUIRED = true;
    /**
     * Used both for the permission request and for the settings launch; onRequestPermissionsResult
     * ignores any other code.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * Filled in each onResume with only the permissions still missing, so the Next button always
     * asks for the set found at the last resume.
     */
    private String[] permissionArray;
    private ArrayList<String> permission;
    private Context mContext;
    private Activity mActivity;
    private LinearLayout lNePlusDemander;
    private ImageView imNePlusDemander;
    private TextView tvParams, tvNext, tvText02;
    private View vInter;
    private SharedPreferences preferences;
    /**
     * Set together with the two URLs below: either all three come from the intent, or it is false
     * and both URLs hold the string "null", which toMenu treats as "no ad".
     */
    private boolean noErreurPub=true;
    private String urlPubVisuel;
    private String urlPubRedirection;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_permission);
        mContext = this;
        mActivity = this;

        int version = Build.VERSION.SDK_INT;
        int iStatusBarColor = 0;
        // On M and later the color comes from ContextCompat; on Lollipop the older Resources call
        // is used; below Lollipop it stays 0 and is never applied.
        if (version >= Build.VERSION_CODES.M) {
            iStatusBarColor = ContextCompat.getColor(mContext, R.color.gris_claire);
        }
        else if (version >= Build.VERSION_CODES.LOLLIPOP) {
            iStatusBarColor = mContext.getResources().getColor(R.color.gris_claire);
        }

        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The status bar color only shows when the bar background is drawn by the window and
            // the translucent flag is off, so both flag changes must come before
            // setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(iStatusBarColor);
        }

        myApplication.getInstance().trackScreen("Activity_Permissions");
        myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Permissions");

        final Bundle objetbunble = getIntent().getExtras();
        // All three keys must be present; if any one is missing, the defaults make toMenu pick the
        // main menu.
        if (objetbunble != null && objetbunble.containsKey("noErreurPub") && objetbunble.containsKey("urlPubVisuel") && objetbunble.containsKey("urlPubRedirection")) {
            noErreurPub = getIntent().getBooleanExtra("noErreurPub", false);
            urlPubVisuel = getIntent().getStringExtra("urlPubVisuel");
            urlPubRedirection = getIntent().getStringExtra("urlPubRedirection");
        }else{
            noErreurPub=false;
            urlPubVisuel="null";
            urlPubRedirection="null";
        }

        // These are pixel sizes, and the shorter side is kept; for example, 1080x1920 keeps 1080,
        // so the logo becomes 648 px wide.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int fWidthDp = dm.widthPixels;
        int fHeightDp = dm.heightPixels;
        if(fWidthDp>fHeightDp){
            fWidthDp=fHeightDp;
        }

        ImageView iBiglogo = (ImageView)findViewById(R.id.biglogo);
        iBiglogo.getLayoutParams().width = (int) (fWidthDp*0.6);

        lNePlusDemander = (LinearLayout)findViewById(R.id.ll_neplusdemander);
        imNePlusDemander = (ImageView)findViewById(R.id.iv_neplusdemander);
        tvParams = (TextView)findViewById(R.id.bt_params);
        vInter = findViewById(R.id.bt_inter);
        tvNext = (TextView)findViewById(R.id.bt_next);
        tvText02 = (TextView)findViewById(R.id.text02);

        // A stored "YES" skips this screen on every later launch, before any listener is set.
        if(!PERMISSION_REQUIRED || getPreferences("PermissionNePlusDemander", "NO").equals("YES")) {
            toMenu();
        }else{
            setNextButtons();
            tvParams.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system details page for this package; when the user returns,
                    // onResume runs again and rechecks every permission.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_CODE_PERMISSION);
                }
            });
            // Toggles the flag and its check icon and saves it at once, so it holds on the next
            // launch even if the user never presses Next.
            lNePlusDemander.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getPreferences("PermissionNePlusDemander", "NO").equals("YES")){
                        setPreferences("PermissionNePlusDemander", "NO");
                        imNePlusDemander.setImageResource(R.drawable.cadre_transp);
                    }else{
                        setPreferences("PermissionNePlusDemander", "YES");
                        imNePlusDemander.setImageResource(R.drawable.icon_validation_on);
                    }
                }
            });
        }
    }

    /**
     * Chooses between two modes from the stored boolean: settings mode (checkbox, settings button,
     * Next goes to the menu) or request mode (Next shows the system permission dialog). It runs
     * only from onCreate, so a flag written later takes effect the next time the activity is
     * created.
     */
    private void setNextButtons(){
        if(getBooleanPreferences("PermissionInParams",false)) { // Permission inscrites dans params
            lNePlusDemander.setVisibility(View.VISIBLE);
            tvParams.setVisibility(View.VISIBLE);
            vInter.setVisibility(View.VISIBLE);
            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toMenu();
                }
            });
            tvText02.setText(getResources().getString(R.string.permission_text03));
        }else{ // Permission non insctites dans params
            lNePlusDemander.setVisibility(View.GONE);
            tvParams.setVisibility(View.GONE);
            vInter.setVisibility(View.GONE);
            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(mActivity, permissionArray, REQUEST_CODE_PERMISSION); // Demande permission
                }
            });
            tvText02.setText(getResources().getString(R.string.permission_text02));
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // A new list on each resume, so permissions granted in the settings page drop out; the
        // checks run in a fixed order that sets the order of the request.
        permission = new ArrayList<String>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.INTERNET);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.WAKE_LOCK);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.VIBRATE);
        }
        // Copies the list into an array of exactly its size, which requestPermissions needs.
        permissionArray = new String[permission.size()];
        permission.toArray(permissionArray);
        // Nothing is missing, so the screen is skipped, unless toMenu already ran and finished it.
        if(permission.size()==0 && !isFinishing()){
            toMenu();
        }
    }

    private void toMenu(){
        // Written on every exit path, whatever the permission outcome.
        setPreferences("checkSelfPermission", "YES"); // les permissions ont été lues 1 fois
        boolean isAccessStockage;
        // Both read and write storage must be granted; if either one is missing, the ad screen is
        // skipped.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            isAccessStockage=true;
        }else{
            isAccessStockage=false;
        }
        // Example: extras with noErreurPub true and a real image URL, plus storage granted, open
        // Activity_Pub with both URLs; any other case opens the main menu directly.
        if(noErreurPub && !urlPubVisuel.equals("null") && isAccessStockage) {
            final Bundle bunbleelement = new Bundle();
            bunbleelement.putString("urlPubVisuel", urlPubVisuel);
            bunbleelement.putString("urlPubRedirection", urlPubRedirection);
            Intent inPub = new Intent(mContext, Activity_Pub.class);
            inPub.putExtras(bunbleelement);
            mContext.startActivity(inPub);
        }else {
            Intent inMenu = new Intent(mContext, Activity_Menu_Principal.class);
            mContext.startActivity(inMenu);
        }
        // GPS is started after the next activity is launched and before this one finishes,
        // whatever was granted.
        myApplication.getInstance().myGPS.Initialization(true);
        // Finishing keeps this screen out of the back stack; onResume tests isFinishing so a
        // second toMenu does not follow.
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // A denied permission for which no rationale is offered is read as a permanent
            // refusal, so later launches switch to settings mode. If the dialog is cancelled, the
            // arrays are empty, the loop does nothing and toMenu still runs.
            for(int i =0, len = permissions.length; i < len; i++){
                String permission = permissions[i];
                if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                    boolean showRationale = mActivity.shouldShowRequestPermissionRationale(permission);
                    if (! showRationale) {
                        setBooleanPreferences("PermissionInParams",true); // refus définitif : passer par les paramètres
                    }
                }
            }
            // Reached whether permissions were granted or not; the app does not wait for a grant.
            toMenu();
        }
    }

    /**
     * Returns true for every key except Back and never calls the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepter les touches pressées
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    /**
     * commit writes synchronously, so the value is saved before the code that follows, such as
     * finish in toMenu.
     */
    public void setPreferences(String sPreference, String sValue ) {
        // The same "AppPreferences" file is shared with Activity_Pub.
        preferences = getSharedPreferences("AppPreferences",MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        prefEditor.commit();
    }

    /**
     * The preferences field is only a handle and is fetched again on every call; a missing key
     * returns defValue.
     */
    public String getPreferences(String sPreference, String defValue ) {
        preferences = getSharedPreferences("AppPreferences",MODE_PRIVATE);
        return preferences.getString(sPreference, defValue);
    }

    /**
     * Same file as the string values; "PermissionInParams" is the only key stored this way here.
     */
    public void setBooleanPreferences(String sPreference, boolean bValue ) {
        preferences = getSharedPreferences("AppPreferences",MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putBoolean(sPreference, bValue);
        prefEditor.commit();
    }

    /**
     * Used by setNextButtons with false as the default, so a first launch starts in request mode.
     */
    public boolean getBooleanPreferences(String sPreference, boolean defValue ) {
        preferences = getSharedPreferences("AppPreferences",MODE_PRIVATE);
        return preferences.getBoolean(sPreference, defValue);
    }

}
