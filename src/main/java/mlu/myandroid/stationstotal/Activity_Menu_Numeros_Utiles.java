/*
 * Shows a screen of six labelled buttons, each tied to a fixed phone number, and asks for
 * confirmation before handing the chosen number to the system dialer. onCreate locks the
 * orientation when a resource flag asks for it and tints the status bar. It then fills the six
 * labels and wires each button to copy its label and number into the shared fields sElement and
 * sNum before calling Call. Call reads those two fields, so they must be set first. It builds a
 * modal dialog whose Yes button sends an ACTION_DIAL intent and whose No button only closes it,
 * and each tap is also reported to the application's tracker.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class Activity_Menu_Numeros_Utiles extends Activity {
    private Context mContext;

    /**
     * The currently selected entry. Each button listener writes both fields before calling Call,
     * so they hold meaningful values only after a tap.
     */
    private String sNum, sElement;
    /**
     * The labels embed "\n" so each button's text spans two lines. A label with a trailing "\n"
     * gets an empty second line.
     */
    private String sElement01, sElement02, sElement03, sElement04, sElement05, sElement06;
    private String sNumero01, sNumero02, sNumero03, sNumero04, sNumero05, sNumero06;

    private TextView mTexte_Bouton01, mTexte_Bouton02, mTexte_Bouton03, mTexte_Bouton04, mTexte_Bouton05, mTexte_Bouton06;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_numeros_utils);
        mContext = this;

        // Lock de l'orientation
        if (getResources().getBoolean(R.bool.portrait_only)) {
            // Applied only when the boolean resource is true; otherwise the activity follows the
            // device orientation.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Track de la page
        myApplication.getInstance().trackScreen("Activity_Menu_Numeros_Utiles");
        myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Menu_Numeros_Utiles");

        // Coloration de la barre de status
        int sdk = Build.VERSION.SDK_INT;
        // The value stays 0 below Lollipop, but it is used only inside the Lollipop branch below,
        // so the zero is never applied.
        int StatusBarColor = 0;
        // On M and later the color is resolved through ContextCompat; on Lollipop up to M the
        // older Resources.getColor is used.
        if (sdk >= Build.VERSION_CODES.M)
            StatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
        else if (sdk >= Build.VERSION_CODES.LOLLIPOP)
            StatusBarColor = mContext.getResources().getColor(R.color.StatusBarColor);
        if (sdk >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            // The window must draw system bar backgrounds and must not have a translucent status
            // bar, or setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(StatusBarColor);
        }

        // Init des TextView
        mTexte_Bouton01	= (TextView) findViewById(R.id.Texte_Bouton01);
        mTexte_Bouton02	= (TextView) findViewById(R.id.Texte_Bouton02);
        mTexte_Bouton03	= (TextView) findViewById(R.id.Texte_Bouton03);
        mTexte_Bouton04	= (TextView) findViewById(R.id.Texte_Bouton04);
        mTexte_Bouton05	= (TextView) findViewById(R.id.Texte_Bouton05);
        mTexte_Bouton06	= (TextView) findViewById(R.id.Texte_Bouton06);

        sElement01 = "Autoroutes\ndu Maroc";
        sNumero01 = "5050";
        sElement02 = "Gendarmerie\nRoyale";
        sNumero02 = "177";
        sElement03 = "Police\n";
        sNumero03 = "190";
        sElement04 = "Maroc\nassistance";
        sNumero04 = "05 22 30 30 30";
        sElement05 = "Pompiers\n";
        sNumero05 = "150";
        sElement06 = "Renseignements\n";
        sNumero06 = "160";

        // Mise en place du texte
        mTexte_Bouton01.setText(sElement01);
        mTexte_Bouton02.setText(sElement02);
        mTexte_Bouton03.setText(sElement03);
        mTexte_Bouton04.setText(sElement04);
        mTexte_Bouton05.setText(sElement05);
        mTexte_Bouton06.setText(sElement06);

        final ImageView Bouton01 = (ImageView) findViewById(R.id.Bouton01);
        Bouton01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets the shared selection and then calls Call. The tracked label is a literal
                // with a space where the button text has a newline.
                sElement = sElement01;
                sNum = sNumero01;
                Call();

                myApplication.getInstance().trackEvent("NumerosUtiles", "Appel", "Autoroutes du Maroc");
            }
        });

        final ImageView Bouton02 = (ImageView) findViewById(R.id.Bouton02);
        Bouton02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sElement = sElement02;
                sNum = sNumero02;
                Call();

                myApplication.getInstance().trackEvent("NumerosUtiles", "Appel", "Gendarmerie Royale");
            }
        });

        final ImageView Bouton03 = (ImageView) findViewById(R.id.Bouton03);
        Bouton03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sElement = sElement03;
                sNum = sNumero03;
                Call();

                myApplication.getInstance().trackEvent("NumerosUtiles", "Appel", "Police");
            }
        });

        final ImageView Bouton04 = (ImageView) findViewById(R.id.Bouton04);
        Bouton04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sElement = sElement04;
                sNum = sNumero04;
                Call();

                myApplication.getInstance().trackEvent("NumerosUtiles", "Appel", "Maroc assistance");
            }
        });

        final ImageView Bouton05 = (ImageView) findViewById(R.id.Bouton05);
        Bouton05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sElement = sElement05;
                sNum = sNumero05;
                Call();

                myApplication.getInstance().trackEvent("NumerosUtiles", "Appel", "Pompiers");
            }
        });

        final ImageView Bouton06 = (ImageView) findViewById(R.id.Bouton06);
        Bouton06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sElement = sElement06;
                sNum = sNumero06;
                Call();

                myApplication.getInstance().trackEvent("NumerosUtiles", "Appel", "Renseignements");
            }
        });
    }

    // Popup de confirmation avant d'ouvrir le composeur avec sNum
    public void Call() {
        // Short numbers stay on the question line, and any number longer than five characters
        // moves to a new line. A three-digit entry has length 3, so it gives one line; the spaced
        // entry has 14 characters, which exceeds 5, so it goes below the question.
        String sMessage = "Voulez-vous composer le "		+sNum+" ?";
        if (sNum.length() > 5)
            sMessage = "Voulez-vous composer le \n"+sNum+" ?";

        // Neither the back key nor an outside touch closes this dialog, so its two buttons are the
        // only way out.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_infos);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Holds the raw pixel width of the display, and the dialog is set to 90% of it. For
        // example, 1080 px gives (int)(1080 * 0.9) = 972 px.
        int fWidthDp = dm.widthPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (fWidthDp * 0.9);
        dialog.getWindow().setAttributes(lp);

        TextView tTitre = (TextView) dialog.findViewById(R.id.tv_titre);
        // Newlines become spaces so the title reads as one line. A label ending in "\n" leaves a
        // trailing space.
        tTitre.setText(sElement.replace("\n", " "));

        TextView tDescription = (TextView) dialog.findViewById(R.id.tv_description);
        tDescription.setText(sMessage);

        TextView valider = (TextView) dialog.findViewById(R.id.tv_appliquer);
        valider.setText(getResources().getString(R.string.popup_button_yes).toUpperCase());
        valider.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. Nothing is called
                // until the user confirms there, so no call permission is involved.
                String sPhone = "tel: "+sNum;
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
        // Any exception from show is printed and swallowed, so the dialog simply does not appear
        // instead of the activity crashing.
        try {
            dialog.show();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fade also plays when the user comes back from the dialer.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
