/*
 * Builds a settings screen as a ListView of section headings and actionable rows, and dispatches
 * each tap by comparing the tapped row's displayed name with fixed strings. setParamsList rebuilds
 * the whole list and a fresh adapter from the "NOTIFICATION" preference and the screen size class.
 * It runs at startup and again after each notification toggle so the shown state follows the
 * stored value. Preferences live in one private SharedPreferences file reached through four small
 * helpers. Other rows send share or view intents, open a confirmation dialog to dial or save the
 * support number, or start other activities, and each tap is reported to the application's
 * tracker.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import classes.Element_Params;

import java.util.ArrayList;

public class Activity_Parametres extends Activity {
    private Context mContext;
    /**
     * Reassigned by every preference helper before use, so it only holds the handle most recently
     * opened.
     */
    private SharedPreferences preferences;
    /**
     * Set by setParamsList to "XLARGE" or "NORMAL"; it decides whether the dial row or the
     * save-contact row is listed.
     */
    private String sScreen;
    private TextView tTitre;

    private ListView lParam;
    /**
     * Reused for the activity's lifetime: setParamsList clears and refills it, then wraps it in a
     * new adapter.
     */
    private ArrayList<Element_Params> paramList;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parametres);
        mContext = this;

        // Lock de l'orientation
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Track de la page
        myApplication.getInstance().trackScreen("Activity_Parametres");
        myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Parametres");

        // Coloration de la barre de status
        int sdk = Build.VERSION.SDK_INT;
        int StatusBarColor = 0;
        if (sdk >= Build.VERSION_CODES.M)
            StatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
        else if (sdk >= Build.VERSION_CODES.LOLLIPOP)
            StatusBarColor = mContext.getResources().getColor(R.color.StatusBarColor);
        if (sdk >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(StatusBarColor);
        }

        tTitre = (TextView) findViewById(R.id.Element);
        tTitre.setText("Paramètres");

        lParam = (ListView) findViewById(R.id.listview_param);
        paramList = new ArrayList<Element_Params>();
        // Must run after lParam and paramList are assigned, since it clears paramList and sets the
        // adapter on lParam.
        setParamsList();
        lParam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> choix, View v, int position, long id) {
                Element_Params ParamsLV = (Element_Params) choix.getItemAtPosition(position);
                // The name is matched against literals that must stay identical to those passed in
                // setParamsList. A row renamed there without updating the branch here falls
                // through every test and does nothing. Heading rows such as "PRÉFÉRENCES" match no
                // branch either, so tapping them has no effect.
                String sChoix = ParamsLV.getName();
                if (sChoix.equals("Notifications d'actualité")) {
                    // The default "ON" makes a missing key count as enabled. On a fresh install
                    // the first tap reads "ON", stores "OFF", rebuilds the list and shows the
                    // disabled toast; the next tap reads "OFF" and stores "ON".
                    if (getPreferences("NOTIFICATION", "ON").equals("ON")) {
                        setPreferences("NOTIFICATION", "OFF");
                        // Rebuilds the list so the notification row's last argument carries the
                        // value just written.
                        setParamsList();
                        // The toast is skipped when the activity is already finishing.
                        if (!isFinishing())
                            Toast.makeText(mContext, "Centre de notifications désactivé !", Toast.LENGTH_LONG).show();
                    }
                    else {
                        setPreferences("NOTIFICATION", "ON");
                        setParamsList();
                        if (!isFinishing())
                            Toast.makeText(mContext, "Centre de notifications activé !", Toast.LENGTH_LONG).show();
                    }

                    // Reads the key back after the write, so the tracked event records the new
                    // state, not the old one.
                    myApplication.getInstance().trackEvent("Options", "Paramètres", "Notifications : "+getPreferences("NOTIFICATION", "ON"));
                }
                else if (sChoix.equals("Partager l'application Android")) {
                    if (!isFinishing())
                        Toast.makeText(mContext, "Chargement…", Toast.LENGTH_LONG).show();
                    // A plain-text ACTION_SEND wrapped in a chooser lets the user pick the
                    // receiving app on each share.
                    Intent MessIntent = new Intent(Intent.ACTION_SEND);
                    MessIntent.setType("text/plain");
                    MessIntent.putExtra(Intent.EXTRA_TEXT, "Je te conseille l'application Total Maroc (http://android.share.example/app).");
                    MessIntent.putExtra(Intent.EXTRA_SUBJECT, "Je te conseille l'application Total Maroc.");
                    mContext.startActivity(Intent.createChooser(MessIntent, ("Partager avec")));

                    myApplication.getInstance().trackEvent("Options", "Paramètres", "Partager l\'application Android");
                }
                else if (sChoix.equals("Partager l'application iPhone")) {
                    if (!isFinishing())
                        Toast.makeText(mContext, "Chargement…", Toast.LENGTH_LONG).show();
                    Intent MessIntent = new Intent(Intent.ACTION_SEND);
                    MessIntent.setType("text/plain");
                    MessIntent.putExtra(Intent.EXTRA_TEXT, "Je te conseille l'application Total Maroc (http://iphone.share.example/app).");
                    MessIntent.putExtra(Intent.EXTRA_SUBJECT, "Je te conseille l'application Total Maroc.");
                    mContext.startActivity(Intent.createChooser(MessIntent, ("Partager avec")));

                    myApplication.getInstance().trackEvent("Options", "Paramètres", "Partager l\'application iPhone");
                }
                else if (sChoix.equals("Évaluer l'application")) {
                    if (!isFinishing())
                        Toast.makeText(mContext, "Chargement…", Toast.LENGTH_LONG).show();
                    Intent inEval = new Intent("android.intent.action.VIEW");
                    // This needs an app that handles the market: scheme. Without one, a toast says
                    // so.
                    inEval.setData(Uri.parse("market://details?id=mlu.myandroid.stationstotal"));
                    try {
                        mContext.startActivity(inEval);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "Google Play Store inexistant !", Toast.LENGTH_LONG).show();
                    }

                    // Logged whether or not the store page opened, because it sits after the
                    // try/catch.
                    myApplication.getInstance().trackEvent("Options", "Paramètres", "Evaluer");
                }
                else if (sChoix.equals("Nous appeler")) {
                    myApplication.getInstance().trackEvent("Application", "Contacter", "Appeler");

                    // Same confirmation pattern as Call in the useful-numbers screen: the dialog
                    // can't be cancelled, it is 90% of the display's pixel width, Yes acts and No
                    // only closes.
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_infos);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    int fWidthDp = dm.widthPixels;
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = (int) (fWidthDp * 0.9);
                    dialog.getWindow().setAttributes(lp);

                    TextView tTitre = (TextView) dialog.findViewById(R.id.tv_titre);
                    tTitre.setText("Service clients");

                    TextView tDescription = (TextView) dialog.findViewById(R.id.tv_description);
                    tDescription.setText("Voulez-vous composer le\n0 800 000 000 ?");

                    TextView valider = (TextView) dialog.findViewById(R.id.tv_appliquer);
                    valider.setText(getResources().getString(R.string.popup_button_yes).toUpperCase());
                    valider.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // A fixed tel: URI passed to ACTION_DIAL, so the dialer opens with the
                            // number filled in and places no call by itself.
                            String sPhone = "tel: 0800000000";
                            Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(sPhone));
                            mContext.startActivity(intent);

                            dialog.cancel();
                        }
                    });

                    TextView annuler = (TextView) dialog.findViewById(R.id.tv_annuler);
                    annuler.setText(getResources().getString(R.string.popup_button_no).toUpperCase());
                    annuler.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    // Any failure of show is printed and swallowed, leaving no dialog on screen.
                    try {
                        dialog.show();
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if (sChoix.equals("Enregistrer le contact")) {
                    myApplication.getInstance().trackEvent("Application", "Contacter", "Appeler");

                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_infos);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    int fWidthDp = dm.widthPixels;
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = (int) (fWidthDp * 0.9);
                    dialog.getWindow().setAttributes(lp);

                    TextView tTitre = (TextView) dialog.findViewById(R.id.tv_titre);
                    tTitre.setText("Service clients");

                    TextView tDescription = (TextView) dialog.findViewById(R.id.tv_description);
                    tDescription.setText("Voulez-vous enregistrer le\n0 800 000 000 ?");

                    TextView valider = (TextView) dialog.findViewById(R.id.tv_appliquer);
                    valider.setText(getResources().getString(R.string.popup_button_yes).toUpperCase());
                    valider.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String sPhone = "0800000000";
                            // Insert.ACTION with the raw-contact content type opens the contacts
                            // app's new-contact editor with the name and phone filled in. The user
                            // still confirms the save there.
                            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                            intent.putExtra(ContactsContract.Intents.Insert.NAME, "Service clients Total Maroc");
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, sPhone);
                            mContext.startActivity(intent);

                            dialog.cancel();
                        }
                    });


                    TextView annuler = (TextView) dialog.findViewById(R.id.tv_annuler);
                    annuler.setText(getResources().getString(R.string.popup_button_no).toUpperCase());
                    annuler.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    try {
                        dialog.show();
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if (sChoix.equals("Nous adresser un message")) {
                    myApplication.getInstance().trackEvent("Options", "Contacter", "Contacter");

                    // Starts the target through mContext, which is this activity, so it stacks on
                    // top of the settings screen.
                    Intent intent = new Intent(mContext, Activity_Contact.class);
                    mContext.startActivity(intent);
                }
                else if (sChoix.equals("Informations et conseils")) {
                    myApplication.getInstance().trackEvent("Options", "Informations", "Informations");

                    // Reachable only when the main_num resource is true; otherwise setParamsList
                    // never adds this row.
                    Intent intent = new Intent(mContext, Activity_Menu_Informations.class);
                    mContext.startActivity(intent);
                }
                else if (sChoix.equals("Mentions légales")) {
                    myApplication.getInstance().trackEvent("Options", "Mentions", "Mentions");

                    Intent intent = new Intent(mContext, Activity_Mentions.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public void setParamsList() {
        // Masks screenLayout down to its size bits. Only SCREENLAYOUT_SIZE_XLARGE maps to
        // "XLARGE"; small, normal and large all map to "NORMAL".
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            sScreen = "XLARGE";
        else
            sScreen = "NORMAL";

        // Read once per rebuild, with the same "ON" default as the tap handler, so both sides
        // agree on a missing key.
        String sNotifications = getPreferences("NOTIFICATION", "ON");

        // Cleared first so repeated calls replace the rows instead of appending duplicates.
        paramList.clear();
        // Rows with kind "Titre" and an empty description serve as section headings. The fourth
        // argument is "GONE" everywhere except the notification row, which carries the current ON
        // or OFF value.
        paramList.add(new Element_Params("PRÉFÉRENCES","", "Titre", "GONE"));
        paramList.add(new Element_Params("Notifications d'actualité", "Recevez des notifications sur l'actualité de Total Maroc.", "Element", sNotifications));
        paramList.add(new Element_Params("APPLICATION","", "Titre", "GONE"));
        paramList.add(new Element_Params("Partager l'application Android", "Partagez cette application avec votre entourage possesseur d'un smartphone Android.", "Element", "GONE"));
        paramList.add(new Element_Params("Partager l'application iPhone", "Partagez cette application avec votre entourage possesseur d'un iPhone.", "Element", "GONE"));
        paramList.add(new Element_Params("Évaluer l'application", "Évaluez cette application sur le Google Play.", "Element", "GONE"));
        paramList.add(new Element_Params("CONTACT","", "Titre", "GONE"));
        // Sur tablette, on propose d'enregistrer le contact plutôt que d'appeler
        if (sScreen.equals("NORMAL"))
            paramList.add(new Element_Params("Nous appeler", "Appelez le 0 800 000 000, du lundi au samedi de 8h à 19h.","Element", "GONE"));
        else
            paramList.add(new Element_Params("Enregistrer le contact", "Enregistrez le service clients dans vos contacts, joignable au 0 800 000 000, du lundi au samedi de 8h à 19h.","Element", "GONE"));
        // Exactly one of the two contact rows precedes this one, matching the "Nous appeler" and
        // "Enregistrer le contact" branches in the tap handler.
        paramList.add(new Element_Params("Nous adresser un message", "Pour toute demande d'information, vous pouvez nous adresser un message à l'aide de ce formulaire.", "Element", "GONE"));
        paramList.add(new Element_Params("INFORMATIONS","", "Titre", "GONE"));
        // A boolean resource decides whether the information row is listed at all.
        if (getResources().getBoolean(R.bool.main_num))
            paramList.add(new Element_Params("Informations et conseils", "Prenez connaissance des produits et services proposés par Total Maroc.", "Element", "GONE"));
        paramList.add(new Element_Params("Mentions légales", "Prenez connaissance des conditions d'utilisation de cette application.", "Element", "GONE"));

        // A new adapter is created on each rebuild over the same list instance, which refreshes
        // the display.
        lParam.setAdapter(new ListAdapter_Params(mContext, R.layout.listeview_params, paramList));
    }

    /**
     * Each call reopens the file by name. commit writes synchronously, so the getPreferences call
     * that follows in the tap handler sees the new value.
     */
    public void setPreferences(String sPreference, String sValue) {
        // All four helpers reopen the same private "AppPreferences" file on every call.
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        prefEditor.commit();
    }
    /**
     * Returns defValue when the key is absent. A key stored as an int through setIntPreferences
     * would make getString throw ClassCastException.
     */
    public String getPreferences(String sPreference, String defValue) {
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getString(sPreference, defValue);
    }

    /**
     * Int values share the same file and key namespace as the string helpers, so a key must be
     * read with the same type it was written with.
     */
    public void setIntPreferences(String sPreference, int iValue) {
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(sPreference, iValue);
        prefEditor.commit();
    }
    public int getIntPreferences(String sPreference, int defValue) {
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getInt(sPreference, defValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fade also plays when returning from the share, store,
        // dialer or child screens.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
