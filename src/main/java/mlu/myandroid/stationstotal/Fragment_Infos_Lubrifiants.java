/*
 * Shows two HTML paragraphs about lubricants under a banner image. onCreateView sizes the image
 * from the screen's shorter side and builds the page in sText. It runs the page through replace()
 * for accented letters and apostrophes, then loads it into a WebView that ignores taps and long
 * presses. It must run while the fragment is attached, since it reads the activity's window and
 * the resources.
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

public class Fragment_Infos_Lubrifiants  extends Fragment {
	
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
	    // getMetrics reports the current display size in physical pixels.
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int fWidthDp = dm.widthPixels;
	    int fHeightDp = dm.heightPixels;
	    // Keeping the shorter side makes the banner height independent of orientation.
	    if (fWidthDp > fHeightDp) fWidthDp = fHeightDp;

		final View view = inflater.inflate(R.layout.layout_infos_total_fragment, container, false);
        
		final ImageView Picto= (ImageView) view.findViewById(R.id.Picto);
		// The banner is 40% of the shorter side, truncated: a 1440×2560 screen gives 576 px. This
		// relies on the ImageView carrying layout params from its parent in the inflated layout.
		Picto.getLayoutParams().height = (int) (0.4 * fWidthDp);
		Picto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Picto.setImageResource(R.drawable.services_lubrifiants);

        // Each call rebuilds the markup from scratch, so a re-created view does not repeat the
        // text.
        sText = "<html><body>";
        sText += "<p align=\"justify\"><small>";
        // These two paragraphs write every accented letter and apostrophe as an entity, so
        // replace() returns this markup unchanged; it only matters for raw characters added to the
        // strings.
        sText += "Les lubrifiants sont d&eacute;terminants dans la long&eacute;vit&eacute; et le bon fonctionnement de vos moteurs et m&eacute;canismes. La technologie de fabrication de nos lubrifiants est extr&ecirc;mement pouss&eacute;e et d&eacute;velopp&eacute;e en collaboration avec les plus grands constructeurs automobiles.";
        sText += "<br><br>Les Lubrifiants TOTAL et ELF sont distribu&eacute;s sur l&apos;ensemble du territoire marocain, au travers des r&eacute;seaux de partenaires vari&eacute;s avec lesquels Total entretient des liens &eacute;troits. Ces professionnels ont &eacute;t&eacute; form&eacute;s pour commercialiser nos produits, vous conseiller et vous assurer une prestation de vidange dans le respect des r&egrave;gles TOTAL.";
        sText += "</small></p>";
        sText += "</body></html>";

		mTexte = (WebView) view.findViewById(R.id.Description);
		mTexte.setClickable(false);
		mTexte.setLongClickable(false);
		// The listener returns true to consume long presses, which together with
		// setClickable(false) keeps selection and context menus from appearing.
		mTexte.setOnLongClickListener(new View.OnLongClickListener() {
		    @Override
		    public boolean onLongClick(View v) {
		        return true;
		    }
		});
	    // Dividing the pixel dimension by density sets the WebView font size; 28 px at density 2.0
	    // gives 14, with fractions dropped by the cast.
	    mTexte.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.text_web) / getResources().getDisplayMetrics().density));
        // loadDataWithBaseURL accepts the markup without the encoding loadData needs. The null
        // base URL means relative references do not resolve.
        mTexte.loadDataWithBaseURL(null, replace(sText),"text/html","utf-8",null);
        
		return view;
	}

	/**
	 * Converts each listed accented letter, and then both apostrophe forms, to named entities,
	 * replacing every literal occurrence. The output contains none of the searched characters, so
	 * applying it again changes nothing, while unlisted characters pass through untouched.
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
		// The curly apostrophe becomes the same &apos; entity as the straight one.
		texte = texte.replace("’","&apos;"); 
		
		return texte;
	}

}
