/*
 * Built the same way as the other info tabs: the shared layout, a header picture sized from the
 * shorter screen side, and an HTML text converted by Fragment_Infos_Gaz's replace and shown in a
 * WebView that takes no clicks or long presses. Only the picture and the three paragraphs differ.
 */
package mlu.myandroid.stationstotal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * Second information tab: the station network and the services its stations offer.
 */
public class Fragment_Infos_Stations extends Fragment {

	private WebView mTexte;
	private String sText;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Gestion de la taille d'affichage
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int fWidthDp = dm.widthPixels;
		int fHeightDp = dm.heightPixels;
		// Pixel sizes; keeping the shorter side makes the picture the same height in portrait and
		// landscape.
		if (fWidthDp > fHeightDp) fWidthDp = fHeightDp;

		final View view = inflater.inflate(R.layout.layout_infos_total_fragment, container, false);

		final ImageView Picto = (ImageView) view.findViewById(R.id.Picto);
		// The picture gets 40% of that side, so a 720 px side gives 288 px; CENTER_CROP fills the
		// box and trims the overflow.
		Picto.getLayoutParams().height = (int) (0.4 * fWidthDp);
		Picto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Picto.setImageResource(R.drawable.infos_stations);

		sText = "<html><body>";
		sText += "<p align=\"justify\"><small>";
		sText += "Les stations Fuelco couvrent le Maroc, en ville comme sur autoroute, et vendent carburants, Excellium et AdBlue.";
		// Line breaks inside one paragraph keep the justified layout and the small size for every
		// block.
		sText += "<br><br>Selon la station, vous y trouverez aussi : lavage, entretien et vidange, boutique, restauration, espace bébé, salle de prière, gaz, paiement par carte carburant et points Club.";
		sText += "<br><br>La recherche de stations permet de choisir celles qui offrent le service voulu.";
		sText += "</small></p>";
		sText += "</body></html>";

		mTexte = (WebView) view.findViewById(R.id.Description);
		mTexte.setClickable(false);
		mTexte.setLongClickable(false);
		// Consuming the long press stops text selection and any context menu on the page.
		mTexte.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Turns the text_web dimension from pixels back into the unit the WebView expects: 45 px
		// at density 3.0 gives 15.
		mTexte.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.text_web) / getResources().getDisplayMetrics().density));
		// Same entity converter as the other info pages.
		mTexte.loadDataWithBaseURL(null, new Fragment_Infos_Gaz().replace(sText), "text/html", "utf-8", null);

		return view;
	}
}
