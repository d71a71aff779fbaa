/*
 * Builds and shows a modal confirmation dialog from the popup_infos layout. The dialog cannot be
 * closed by touching outside it or pressing back, and it is widened to 90% of the screen width.
 * Its two text buttons either close it and finish mActivity, or only cancel it. The Context
 * creates the dialog and supplies its strings; the Activity gives the screen size and is the one
 * finished.
 */
package tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mlu.myandroid.stationstotal.R;

/**
 * Popup that asks whether to leave the application; "Quitter" finishes the activity.
 */
public class DialogExitApplication {

    private Context mContext;
    private Activity mActivity;

    public DialogExitApplication(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    public void ExiteApplicationPopUp() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_infos);
        // With both cancel options off, the only ways out are the two buttons below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Despite its name this value is in pixels: a 1080-px-wide screen gives a 972-px dialog.
        int fWidthDp = dm.widthPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the window's current attributes first keeps its other settings; only the width
        // is overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) (fWidthDp * 0.9);
        dialog.getWindow().setAttributes(lp);

        TextView tTitre = (TextView) dialog.findViewById(R.id.tv_titre);
        tTitre.setText(R.string.app_name);

        TextView tDescription = (TextView) dialog.findViewById(R.id.tv_description);
        tDescription.setText("Voulez-vous quitter l'application ?");

        TextView valider = (TextView) dialog.findViewById(R.id.tv_appliquer);
        valider.setText(mContext.getResources().getString(R.string.popup_button_exit).toUpperCase());
        valider.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before finish so its window is no longer attached when
                // the activity ends.
                mActivity.finish();
            }
        });

        TextView annuler = (TextView) dialog.findViewById(R.id.tv_annuler);
        annuler.setText(mContext.getResources().getString(R.string.popup_button_no).toUpperCase());
        annuler.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // If show throws, for example because the activity is already finishing, the exception is
        // only printed and no dialog appears.
        try {
            dialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
