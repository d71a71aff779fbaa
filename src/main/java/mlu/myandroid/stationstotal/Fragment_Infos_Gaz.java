/*
 * Shows a single HTML paragraph about gas under a banner image. onCreateView sizes the image from
 * the screen's shorter side and builds the page in sText. It runs the page through replace() to
 * convert raw accented letters and apostrophes into entities, then loads it into a WebView that
 * swallows long presses. It must run while the fragment is attached, since it reads the activity's
 * window and the resources.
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

public class Fragment_Infos_Gaz  extends Fragment {
	
	private WebView mTexte;
	private String sText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	 
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
	    super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		// Gestion de la taille d'affichage
		DisplayMetrics dm = new DisplayMetrics();
	    // The filled metrics are physical pixels of the current display, not density-independent
	    // units.
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int fWidthDp = dm.widthPixels;
	    int fHeightDp = dm.heightPixels;
	    // Taking the shorter side in pixels keeps the banner height the same whether the device is
	    // held upright or sideways.
	    if (fWidthDp > fHeightDp) fWidthDp = fHeightDp;

		final View view = inflater.inflate(R.layout.layout_infos_total_fragment, container, false);
        
		final ImageView Picto= (ImageView) view.findViewById(R.id.Picto);
		// The banner is 40% of the shorter side: a 720×1280 screen gives a banner 288 px tall.
		Picto.getLayoutParams().height = (int) (0.4 * fWidthDp);
		Picto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Picto.setImageResource(R.drawable.services_gaz);

        // Reassigning sText here means every newly inflated view starts from empty markup, not
        // from the previous page.
        sText = "<html><body>";
        sText += "<p align=\"justify\"><small>";
        // The raw apostrophes here become &apos; in replace(); that is harmless only while every
        // attribute uses double quotes.
        sText += "Gr&acirc;ce &agrave; ses diff&eacute;rentes applications domestiques, le gaz est devenu au Maroc un &eacute;l&eacute;ment de la vie quotidienne. Disponible en citerne ou en bouteille, c&apos;est l'&eacute;nergie id&eacute;ale pour le chauffage, l'&eacute;clairage, la cuisson, la r&eacute;frig&eacute;ration et bien d'autres applications. Faire le choix de la solution Gaz TOTAL en citerne ou en bouteille, c'est opter pour le confort au quotidien.";
        sText += "</small></p>";
        sText += "</body></html>";

		mTexte = (WebView) view.findViewById(R.id.Description);
		mTexte.setClickable(false);
		mTexte.setLongClickable(false);
		// Returning true consumes the long press, so no selection or context menu appears;
		// together with setClickable(false), the page only displays text.
		mTexte.setOnLongClickListener(new View.OnLongClickListener() {
		    @Override
		    public boolean onLongClick(View v) {
		        return true;
		    }
		});
	    // The pixel dimension divided by density gives the font size passed to the WebView. For
	    // example, 42 px at density 3.0 gives 14, with fractions dropped by the cast.
	    mTexte.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.text_web) / getResources().getDisplayMetrics().density));
        // The null base URL leaves relative references unresolved, and the utf-8 charset covers
        // any character replace() passes through.
        mTexte.loadDataWithBaseURL(null, replace(sText),"text/html","utf-8",null);
        
		return view;
	    }

	/**
	 * Uses the same literal, all-occurrence mapping as the card page's replace(). In this
	 * paragraph the accents are already entities, so only its raw apostrophes change.
	 */
	public String replace(String texte) {
		texte = texte.replace("À","&Agrave;");
		texte = texte.replace("À","&Agrave;");
		texte = texte.replace("À","&Agrave;");
			
		texte = texte.replace("Á","&Aacute;");
		texte = texte.replace("Â","&Acirc;");
		texte = texte.replace("Ã","&Atilde;"); 
		texte = texte.replace("Ä","&Auml;");
		texte = texte.replace("Å","&Aring;");
		texte = texte.replace("Æ","&AElig;"); 
		texte = texte.replace("Ç","&Ccedil;"); 
		texte = texte.replace("È","&Egrave;");
		texte = texte.replace("É","&Eacute;"); 
		texte = texte.replace("Ê","&Ecirc;");
		texte = texte.replace("Ë","&Euml;"); 
		texte = texte.replace("Ì","&Igrave;");
		texte = texte.replace("Í","&Iacute;"); 
		texte = texte.replace("Î","&Icirc;"); 
		texte = texte.replace("Ï","&Iuml;");
		texte = texte.replace("Ò","&Ograve;");  
		texte = texte.replace("Ó","&Oacute;"); 
		texte = texte.replace("Ô","&Ocirc;"); 
		texte = texte.replace("Õ","&Otilde;");
		texte = texte.replace("Ö","&Ouml;");
		texte = texte.replace("Ù","&Ugrave;");  
		texte = texte.replace("Ú","&Uacute;");
		texte = texte.replace("Û","&Ucirc;"); 
		texte = texte.replace("Ü","&Uuml;");
		texte = texte.replace("à","&agrave;"); 
		texte = texte.replace("á","&aacute;"); 
		texte = texte.replace("â","&acirc;"); 
		texte = texte.replace("ã","&atilde;");
		texte = texte.replace("ä","&auml;"); 
		texte = texte.replace("å","&aring;"); 
		texte = texte.replace("æ","&aelig;"); 
		texte = texte.replace("ç","&ccedil;"); 
		
		texte = texte.replace("è","&egrave;");
		texte = texte.replace("é","&eacute;"); 
		texte = texte.replace("ê","&ecirc;");
		texte = texte.replace("ë","&euml;");  
		texte = texte.replace("ì","&igrave;");
		texte = texte.replace("í","&iacute;"); 
		texte = texte.replace("î","&icirc;");
		texte = texte.replace("ï","&iuml;"); 
		texte = texte.replace("ð","&eth;");
		texte = texte.replace("ñ","&ntilde;"); 
		texte = texte.replace("ò","&ograve;");
		texte = texte.replace("ó","&oacute;"); 
		texte = texte.replace("ô","&ocirc;");
		texte = texte.replace("õ","&otilde;"); 
		texte = texte.replace("ö","&ouml;");
		texte = texte.replace("œ","&oelig;");
		texte = texte.replace("ù","&ugrave;");  
		texte = texte.replace("ú","&uacute;");
		texte = texte.replace("û","&ucirc;"); 
		texte = texte.replace("ü","&uuml;");
		
		texte = texte.replace("'","&apos;"); 
		texte = texte.replace("’","&apos;"); 
		
		return texte;
	}

}
