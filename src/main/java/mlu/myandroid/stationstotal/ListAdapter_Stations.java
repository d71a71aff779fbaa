/*
 * Binds each station record to one list row and shows its name, city, address, prices, services
 * and distance in an expanded or collapsed layout. Expansion state is kept on the record itself,
 * not on the recycled view: a tap on the row flips the record's flag and asks the list to redraw,
 * and getView reads that flag again on the next bind. The route button checks Play Services first,
 * then whether Google Maps is installed. If both are present it opens Activity_Maps with the
 * station's sElement; if Maps is missing it offers to install it. Tapping a price shows the last
 * update date stored in the "AppPreferences" shared preferences.
 */
package mlu.myandroid.stationstotal;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import database.Element_Stations_LV;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter over Element_Stations_LV records. The public fields below hold the values of the row
 * bound most recently, because each getView call overwrites them.
 */
public class ListAdapter_Stations extends ArrayAdapter<Element_Stations_LV> {

    /**
     * Reassigned on every getPreferences or setPreferences call, so it holds the handle from the
     * last such call.
     */
    private SharedPreferences preferences;
    private Context mContext;
    private int iResource;
    private Activity mActivity;

    /**
     * Each getView call overwrites these copies of the record's fields, so they describe the last
     * row drawn, not any fixed position.
     */
    public String sElement;
    public String sVille;
    public String sAdresse;
    public double dDistance;
    public int iNbrStations;
    private String sAdBlue;
    private String sLavage;
    private String sEntretien;
    private String sBoutique;
    private String sResto;
    private String sGaz;
    private String sAutoroute;
    private String sBebe;
    private String sPriere;
    private String sClub;
    private String sActys;
    private String sSSP;
    private String sGo50;
    private String sExcellium;
    private String sExcellium_SP;
    /**
     * Copy of the record's flag taken at bind time. Row clicks change the record, not this field.
     */
    public boolean bFull;

    /**
     * Used only as the log tag in checkPlayServices.
     */
    private final static String TAG = "TotalMaroc";
    /**
     * iNbrStations is taken from objects.size() once, here. The bottom-padding test in getView
     * compares each position against this count, not against the adapter's current size.
     */
    public ListAdapter_Stations(Context context, Activity activity, int Resource, List<Element_Stations_LV> objects) {

        super(context, Resource, objects);

        iNbrStations = objects.size();

        mContext = context;
        mActivity = activity;
        // Kept so getView can inflate new rows with the same layout that was passed to super.
        iResource = Resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when the list offers one. Every visibility and icon below is
        // therefore set in both states, so a reused view drops what its previous row showed.
        // Inflating with attachToRoot false applies the parent's layout params and leaves it to
        // the list to add the view.
        View listetView = convertView;
        if (listetView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listetView = inflater.inflate(iResource, parent, false);
        }

        // The record is final so the click listeners below can read it and change its flag.
        final Element_Stations_LV Station = getItem(position);

        sElement = Station.getsElement();
        sVille = Station.getsVille();
        sAdresse = Station.getsAdresse();
        dDistance = Station.getdDistance();
        sSSP = Station.getSSP();
        sGo50 = Station.getGo_50();
        sExcellium = Station.getExcellium();
        sExcellium_SP = Station.getExcellium_SP();
        sAdBlue = Station.getAdBlue();
        sLavage = Station.getLavage();
        sEntretien = Station.getEntretien();
        sBoutique = Station.getBoutique();
        sResto = Station.getResto();
        sBebe = Station.getBebe();
        sPriere = Station.getPriere();
        sClub = Station.getClub();
        sActys = Station.getActys();
        sGaz = Station.getGaz();
        sAutoroute = Station.getAutoroute();
        bFull = Station.isbFull();

        TextView LV_Element     = (TextView) listetView.findViewById(R.id.LV_Element);
        TextView LV_Ville       = (TextView) listetView.findViewById(R.id.LV_Ville);
        TextView LV_Infos       = (TextView) listetView.findViewById(R.id.LV_Infos);

        FrameLayout LV_SectionInter  = (FrameLayout) listetView.findViewById(R.id.SectionInter);
        LinearLayout LV_SectionSSP = (LinearLayout) listetView.findViewById(R.id.SectionSSP);
        TextView LV_SSP         = (TextView) listetView.findViewById(R.id.PrixSSP);
        LinearLayout LV_SectionGo50 = (LinearLayout) listetView.findViewById(R.id.SectionGo50);
        TextView LV_Go50        = (TextView) listetView.findViewById(R.id.PrixGo50);
        LinearLayout LV_SectionExcellium = (LinearLayout) listetView.findViewById(R.id.SectionExcellium);
        TextView LV_Excellium   = (TextView) listetView.findViewById(R.id.PrixExcellium);
        LinearLayout LV_SectionExcellium_SP = (LinearLayout) listetView.findViewById(R.id.SectionExcellium_SP);
        TextView LV_Excellium_SP   = (TextView) listetView.findViewById(R.id.PrixExcellium_SP);

        TextView LV_Distance    = (TextView) listetView.findViewById(R.id.LV_Distance);

        // Extra top space appears only above the first row. Both branches are needed because a
        // recycled view may still have it visible.
        View LV_Padding_Top = listetView.findViewById(R.id.Padding_Top);
        if (position == 0) LV_Padding_Top.setVisibility(View.VISIBLE);
        else LV_Padding_Top.setVisibility(View.GONE);

        View LV_Padding_Bottom = listetView.findViewById(R.id.Padding_Bottom);
        // Extra bottom space appears only below the row at index iNbrStations - 1.
        if (position == iNbrStations - 1) LV_Padding_Bottom.setVisibility(View.VISIBLE);
        else LV_Padding_Bottom.setVisibility(View.GONE);

        LinearLayout lubrifiants = (LinearLayout) listetView.findViewById(R.id.SectionLubs);
        FrameLayout Frame_Quartz    = (FrameLayout) listetView.findViewById(R.id.Frame_Quartz);
        FrameLayout Frame_Rubia     = (FrameLayout) listetView.findViewById(R.id.Frame_Rubia);
        FrameLayout Frame_Adblue    = (FrameLayout) listetView.findViewById(R.id.Frame_adblue);
        View Inter_Adblue           = listetView.findViewById(R.id.Inter_adblue);

        ImageView Section04         = (ImageView) listetView.findViewById(R.id.Section04_disponible);
        ImageView Section05         = (ImageView) listetView.findViewById(R.id.Section05_disponible);
        ImageView Section06         = (ImageView) listetView.findViewById(R.id.Section06_disponible);
        ImageView Section07         = (ImageView) listetView.findViewById(R.id.Section07_disponible);
        ImageView Section08         = (ImageView) listetView.findViewById(R.id.Section08_disponible);
        ImageView Section09         = (ImageView) listetView.findViewById(R.id.Section09_disponible);
        ImageView Section10         = (ImageView) listetView.findViewById(R.id.Section10_disponible);
        ImageView Section11         = (ImageView) listetView.findViewById(R.id.Section11_disponible);
        ImageView Section12         = (ImageView) listetView.findViewById(R.id.Section12_disponible);
        ImageView Section13         = (ImageView) listetView.findViewById(R.id.Section13_disponible);

        final ImageView bExpand     = (ImageView) listetView.findViewById(R.id.expand);

        LinearLayout Parent     = (LinearLayout) listetView.findViewById(R.id.LV_Parent);
        // Toggles the record's full flag, then notifyDataSetChanged rebinds the rows, so this row
        // reads the new value through isbFull and switches layout.
        Parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Station.isbFull()) Station.setbFull(false);
                else Station.setbFull(true);
                notifyDataSetChanged();
            }
        });

        final LinearLayout SectionPrix = (LinearLayout) listetView.findViewById(R.id.SectionPrix);
        final LinearLayout SectionServices = (LinearLayout) listetView.findViewById(R.id.SectionServices);
        LinearLayout Frame_Distance = (LinearLayout) listetView.findViewById(R.id.Frame_Distance);
        final FrameLayout Frame_Map = (FrameLayout) listetView.findViewById(R.id.Frame_Map);
        final TextView bMap = (TextView) listetView.findViewById(R.id.Map);
        bMap.setText("ITIN\u00c9RAIRE");

        bMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks in order: Play Services, then an installed Google Maps. When Play
                // Services is unavailable, a toast is shown and nothing is launched.
                if (checkPlayServices()) {
                    if(isGoogleMapsInstalled()) {
                        Bundle bunbleelement = new Bundle();
                        bunbleelement.putString("sElement", Station.getsElement());

                        // The activity is started even without a connection; the network check
                        // afterwards only shows a warning toast.
                        Intent inMaps = new Intent(mContext, Activity_Maps.class);
                        inMaps.putExtras(bunbleelement);
                        mContext.startActivity(inMaps);
                        if (!isNetworkAvailable()) {
                            Toast.makeText(mContext, "Connexion internet inexistante...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.popup_infos);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);

                        // The dialog is sized to 90% of the screen width in pixels, e.g. 1080 px
                        // gives (int)(1080 * 0.9) = 972 px. The window's current attributes are
                        // copied first so only the width changes.
                        DisplayMetrics dm = new DisplayMetrics();
                        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int fWidthDp = dm.widthPixels;

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = (int) (fWidthDp * 0.9);
                        dialog.getWindow().setAttributes(lp);

                        TextView tTitre = (TextView) dialog.findViewById(R.id.tv_titre);
                        tTitre.setText(mContext.getResources().getString(R.string.app_name));

                        TextView tvDescription = (TextView) dialog.findViewById(R.id.tv_description);
                        tvDescription.setText("Google Maps inexistant, voulez-vous l'installer ?");

                        TextView valider = (TextView) dialog.findViewById(R.id.tv_appliquer);
                        valider.setText(mContext.getResources().getString(R.string.popup_button_yes).toUpperCase());
                        valider.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tries the market: scheme first. If no activity handles it,
                                // ActivityNotFoundException falls through to the Play Store web
                                // URL.
                                try {
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps")));
                                } catch (ActivityNotFoundException e) {
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps")));
                                }

                                dialog.cancel();
                            }
                        });

                        TextView annuler = (TextView) dialog.findViewById(R.id.tv_annuler);
                        annuler.setText(mContext.getResources().getString(R.string.popup_button_no).toUpperCase());
                        annuler.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                        // If show throws, the exception is printed and no dialog appears.
                        try {
                            dialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Services Google inexistant...", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Each flag starts true and is cleared when its section is hidden. Together they decide
        // whether the separator LV_SectionInter is shown.
        boolean isSSP = true;
        boolean isGo50 = true;
        boolean isExcellium = true;
        boolean isAdBlue = true;

        LV_Element.setText(sElement);
        LV_Ville.setText(sVille);
        LV_Infos.setText(sAdresse);

        // A price is shown only when it is not null, "NC" or "0.0". A comma is replaced by a dot
        // before parsing, e.g. "10,5" becomes 10.5 and is shown as "10.50" (String.format uses the
        // default locale, so the decimal mark may be a comma again). Other zero spellings such as
        // "0" pass this test and display as 0.00. Text that still does not parse throws
        // NumberFormatException.
        if (sSSP != null && !sSSP.equals("NC") && !sSSP.equals("0.0")) {
            LV_SectionSSP.setVisibility(View.VISIBLE);
            Double dPrixEssence = Double.parseDouble(sSSP.replace(",", "."));
            LV_SSP.setText(String.format("%.2f", dPrixEssence));
        } else {
            LV_SectionSSP.setVisibility(View.GONE);
            isSSP = false;
        }

        if (sGo50 != null && !sGo50.equals("NC") && !sGo50.equals("0.0")) {
            LV_SectionGo50.setVisibility(View.VISIBLE);
            Double dPrixDiesel = Double.parseDouble(sGo50.replace(",", "."));
            LV_Go50.setText(String.format("%.2f", dPrixDiesel));
        } else {
            LV_SectionGo50.setVisibility(View.GONE);
            isGo50 = false;
        }

        if (sExcellium != null && !sExcellium.equals("NC") && !sExcellium.equals("0.0")) {
            LV_SectionExcellium.setVisibility(View.VISIBLE);
            Double dExcellium = Double.parseDouble(sExcellium.replace(",", "."));
            LV_Excellium.setText(String.format("%.2f", dExcellium));
        } else {
            LV_SectionExcellium.setVisibility(View.GONE);
            isExcellium = false;
        }

        // Sets isExcellium back to true, so a price in either sExcellium or sExcellium_SP keeps
        // the separator visible.
        if (sExcellium_SP != null && !sExcellium_SP.equals("NC") && !sExcellium_SP.equals("0.0")) {
            LV_SectionExcellium_SP.setVisibility(View.VISIBLE);
            Double dExcellium = Double.parseDouble(sExcellium_SP.replace(",", "."));
            LV_Excellium_SP.setText(String.format("%.2f", dExcellium));
            isExcellium = true;
        } else {
            LV_SectionExcellium_SP.setVisibility(View.GONE);
        }

        // Read once per bind. The "None" default means the key is absent, and the price listeners
        // then show no toast.
        final String sDate = getPreferences("PRIX_UPDATE_DATE", "None");

        // Only the SSP, Go50 and Excellium sections get this date toast; LV_SectionExcellium_SP
        // gets no listener.
        LV_SectionSSP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!sDate.equals("None")) Toast.makeText(mContext, "Derni\u00e8re mise \u00e0 jour le "+sDate, Toast.LENGTH_SHORT).show();
            }
        });

        LV_SectionGo50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sDate.equals("None"))
                    Toast.makeText(mContext, "Derni\u00e8re mise \u00e0 jour le " + sDate, Toast.LENGTH_SHORT).show();
            }
        });

        LV_SectionExcellium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sDate.equals("None"))
                    Toast.makeText(mContext, "Derni\u00e8re mise \u00e0 jour le " + sDate, Toast.LENGTH_SHORT).show();
            }
        });


        // Service fields are compared with "Oui" by calling equals on the field itself, so, unlike
        // the price fields, a null value here throws NullPointerException. The section stays
        // visible if either sAdBlue or sEntretien is "Oui".
        if (sAdBlue.equals("Oui") || sEntretien.equals("Oui")) lubrifiants.setVisibility(View.VISIBLE);
        else lubrifiants.setVisibility(View.GONE);

        if (sEntretien.equals("Oui")) {
            Frame_Quartz.setVisibility(View.VISIBLE);
            Frame_Rubia.setVisibility(View.VISIBLE);
        } else {
            Frame_Quartz.setVisibility(View.GONE);
            Frame_Rubia.setVisibility(View.GONE);
        }

        if (sAdBlue.equals("Oui")) {
            Frame_Adblue.setVisibility(View.VISIBLE);
            Inter_Adblue.setVisibility(View.VISIBLE);
        } else {
            Frame_Adblue.setVisibility(View.GONE);
            Inter_Adblue.setVisibility(View.GONE);
            isAdBlue = false;
        }

        // The separator is hidden only when none of the three price kinds and no AdBlue is shown.
        if (!isSSP && !isGo50 && !isExcellium && !isAdBlue) {
            LV_SectionInter.setVisibility(View.GONE);
        } else {
            LV_SectionInter.setVisibility(View.VISIBLE);
        }

        // An empty string marks "no distance": a negative dDistance leaves it empty, and that
        // empty value later hides Frame_Distance.
        String sDistance = "";
        if (dDistance >= 0) {

            // The value is divided by 1000 and labelled Km. Grouping is off, and the decimal
            // separator follows the default locale. format1000 and format10000 use the same
            // settings, so only the first bucket differs by showing one decimal.
            final NumberFormat format100 = NumberFormat.getInstance();
            format100.setMaximumFractionDigits(1);
            format100.setMinimumFractionDigits(1);
            format100.setGroupingUsed(false);

            final NumberFormat format1000 = NumberFormat.getInstance();
            format1000.setMaximumFractionDigits(0);
            format1000.setMinimumFractionDigits(0);
            format1000.setGroupingUsed(false);

            final NumberFormat format10000 = NumberFormat.getInstance();
            format10000.setMaximumFractionDigits(0);
            format10000.setMinimumFractionDigits(0);
            format10000.setGroupingUsed(false);

            // Buckets are chosen on the truncated long value. For example, 12345 shows "12.3 Km",
            // 250000 shows "250 Km", and 99999.9 truncates to 99999, stays in the first bucket and
            // rounds to "100.0 Km".
            final long lDistanceVerif = (long) dDistance;
            if (lDistanceVerif < 100000) {
                sDistance = format100.format(dDistance / 1000) + " Km";
            }
            if (lDistanceVerif >= 100000 && lDistanceVerif < 1000000) {
                sDistance = format1000.format(dDistance / 1000) + " Km";
            }
            if (lDistanceVerif >= 1000000) {
                sDistance = format10000.format(dDistance / 1000) + " Km";
            }
        }

        // If the string is empty, the text view keeps whatever a recycled row left in it; it is
        // hidden with Frame_Distance below.
        if (!sDistance.equals("")) LV_Distance.setText(sDistance);

        // All ten icons are reset to the unavailable drawable first, so a recycled row loses the
        // marks of its previous station before the "Oui" checks set them again.
        Section04.setImageResource(R.drawable.detail_station_non_disponible);
        Section05.setImageResource(R.drawable.detail_station_non_disponible);
        Section06.setImageResource(R.drawable.detail_station_non_disponible);
        Section07.setImageResource(R.drawable.detail_station_non_disponible);
        Section08.setImageResource(R.drawable.detail_station_non_disponible);
        Section09.setImageResource(R.drawable.detail_station_non_disponible);
        Section10.setImageResource(R.drawable.detail_station_non_disponible);
        Section11.setImageResource(R.drawable.detail_station_non_disponible);
        Section12.setImageResource(R.drawable.detail_station_non_disponible);
        Section13.setImageResource(R.drawable.detail_station_non_disponible);

        // Each icon position maps to one service field. These fields are also not null-checked.
        if (sLavage.equals("Oui")) Section04.setImageResource(R.drawable.detail_station_disponible);
        if (sEntretien.equals("Oui")) Section05.setImageResource(R.drawable.detail_station_disponible);
        if (sBoutique.equals("Oui")) Section06.setImageResource(R.drawable.detail_station_disponible);
        if (sResto.equals("Oui")) Section07.setImageResource(R.drawable.detail_station_disponible);
        if (sGaz.equals("Oui")) Section08.setImageResource(R.drawable.detail_station_disponible);
        if (sAutoroute.equals("Oui")) Section09.setImageResource(R.drawable.detail_station_disponible);
        if (sBebe.equals("Oui")) Section10.setImageResource(R.drawable.detail_station_disponible);
        if (sPriere.equals("Oui")) Section11.setImageResource(R.drawable.detail_station_disponible);
        if (sClub.equals("Oui")) Section12.setImageResource(R.drawable.detail_station_disponible);
        if (sActys.equals("Oui")) Section13.setImageResource(R.drawable.detail_station_disponible);

        // Expanded rows show the full address over several lines, plus prices, services and the
        // route button. Collapsed rows keep the address on one line. In both states the distance
        // frame is hidden when no distance was formatted, and shown again otherwise.
        if (sDistance.equals("")) Frame_Distance.setVisibility(View.GONE);
        else Frame_Distance.setVisibility(View.VISIBLE);
        if (bFull) {
            LV_Infos.setSingleLine(false);
            SectionPrix.setVisibility(View.VISIBLE);
            SectionServices.setVisibility(View.VISIBLE);
            Frame_Map.setVisibility(View.VISIBLE);
            // The expand icon swaps between the reduce and expand drawables to match the current
            // state.
            bExpand.setImageResource(R.drawable.detail_reduce);
        } else {
            LV_Infos.setSingleLine(true);
            SectionPrix.setVisibility(View.GONE);
            SectionServices.setVisibility(View.GONE);
            Frame_Map.setVisibility(View.GONE);
            bExpand.setImageResource(R.drawable.detail_expand);
        }

        return listetView;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is not found, and that is
     * turned into false.
     */
    public boolean isGoogleMapsInstalled() {
        try {
            mContext.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch(PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available; any other result code gives false. A
     * NoClassDefFoundError, raised when the Play Services classes cannot be loaded at runtime, is
     * logged and also gives false.
     */
    private boolean checkPlayServices() {
        boolean isAvailable = false;

        try {
            final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            final int result = googleApiAvailability.isGooglePlayServicesAvailable(mContext);
            if (result == ConnectionResult.SUCCESS) {
                isAvailable = true;
            }
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "myNotification - NoClassDefFoundError");
        }

        return isAvailable;
    }

    /**
     * A null active network means no connection. Otherwise the result comes from isConnected on
     * the active network. It is called right after Activity_Maps is started.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Writes a string into the "AppPreferences" file. commit writes synchronously and blocks until
     * the write finishes.
     */
    public void setPreferences(String sPreference, String sValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();

        prefEditor.putString(sPreference, sValue);
        prefEditor.commit();
    }

    /**
     * Returns defValue when the key is missing. getView uses it with "None" to read
     * PRIX_UPDATE_DATE.
     */
    public String getPreferences(String sPreference, String defValue) {
        String variables = "";

        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        variables = preferences.getString(sPreference, defValue);

        return variables;
    }
}
