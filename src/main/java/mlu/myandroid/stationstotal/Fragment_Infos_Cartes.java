/*
 * Builds a static information page about two payment-card offers and shows it under a banner
 * image. onCreateView sizes the image from the screen's shorter side and assembles HTML in sText.
 * It then passes that HTML through replace(), which turns raw accented letters and apostrophes
 * into named entities, and loads the result into a WebView that swallows long presses. The other
 * lifecycle overrides only forward to the superclass. onCreateView must run while the fragment is
 * attached, because it reads the activity's window and the resources.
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

public class Fragment_Infos_Cartes extends Fragment {
	
	/**
	 * Refers to the WebView of the most recently inflated view and is reassigned on every
	 * onCreateView call.
	 */
	private WebView mTexte;
	/**
	 * Holds the markup before replace() converts it; being private, it is read only inside
	 * onCreateView.
	 */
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
	    // getMetrics fills dm with the current display size in physical pixels, so both values
	    // below are pixels.
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int fWidthDp = dm.widthPixels;
	    int fHeightDp = dm.heightPixels;
	    // Keeping the smaller side makes the banner height the same in both orientations:
	    // 1080×1920 and 1920×1080 both give 1080.
	    if (fWidthDp > fHeightDp) fWidthDp = fHeightDp;

		final View view = inflater.inflate(R.layout.layout_infos_total_fragment, container, false);
        
		final ImageView Picto= (ImageView) view.findViewById(R.id.Picto);
		// The banner is 40% of the shorter side, truncated to int; 1080 px gives 432 px. Writing
		// into getLayoutParams() needs the ImageView to already carry params from its parent in
		// the inflated layout.
		Picto.getLayoutParams().height = (int) (0.4 * fWidthDp);
		// CENTER_CROP scales the drawable to fill the fixed height and the width, cropping the
		// overflow instead of leaving bands.
		Picto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Picto.setImageResource(R.drawable.services_actys);

        // Assigning rather than appending restarts the markup on each call, so a re-created view
        // does not show the text twice.
        sText = "<html><body>";
        sText += "<p align=\"center\"><small>";
        sText += "<u><b>Carte postpay&eacute;e (flotte pro)</b></u>";
        sText += "</small></p>";
        sText += "<p align=\"justify\"><small>";
        // The colour string from resources goes straight into a double-quoted font attribute, so
        // it has to be a colour value HTML accepts, such as a hex code.
        sText += "<font color=\"" + getResources().getString(R.string.total_string) + "\"><b>Une offre de services sur-mesure</b></font>";
        sText += "<br><br><b>Un choix de services &agrave; la carte</b>";
        sText += "<br>La carte TOTAL CARD  permet un r&egrave;glement simple et pratique de vos achats dans toutes les stations du r&eacute;seau TOTAL et ATLAS SAHARA &eacute;quip&eacute;es d'un terminal de paiement ainsi que la possibilit&eacute; de r&eacute;gler les droits de p&eacute;age sur les Autoroutes du Maroc. ";
        sText += "<br><br><b>Une grande flexibilit&eacute;</b>";
        sText += "<br>La carte postpay&eacute;e s'adapte aux besoins sp&eacute;cifiques de votre entreprise. Un vaste choix de combinaisons de produits et services sont possibles, param&eacute;trables &agrave; la demande et &agrave; distance, communs &agrave; toute votre flotte ou restreints &agrave; certains v&eacute;hicules. ";
        sText += "</small></p>";
        sText += "<p align=\"justify\"><small>";
        sText += "<font color=\"" + getResources().getString(R.string.total_string) + "\"><b>Une s&eacute;curit&eacute; renforc&eacute;e</b></font>";
        sText += "<br><br>La puce &eacute;lectronique vous apporte de v&eacute;ritables solutions pour consommer intelligent et g&eacute;rer votre parc automobile, en toute s&eacute;curit&eacute;. De plus, vos transactions sont enti&egrave;rement s&eacute;curis&eacute;es gr&acirc;ce &agrave; des codes personnalisables :";
        sText += "<br>- Le code confidentiel Carte, propre &agrave; chaque carte.";
        sText += "<br>- Le code confidentiel Entreprise, code unique pour l&apos;ensemble de vos cartes.";
        sText += "<br>- Le code confidentiel Chauffeur, propre &agrave; chaque conducteur, pour g&eacute;rer plusieurs chauffeurs sur un m&ecirc;me v&eacute;hicule.";
        sText += "</small></p>";
        sText += "<p align=\"justify\"><small>";
        sText += "<font color=\"" + getResources().getString(R.string.total_string) + "\"><b>Une optimisation des d&eacute;penses</b></font>";
        sText += "<br><br><b>Une gestion facilit&eacute;e</b>";
        sText += "<br>- Un relev&eacute; d&eacute;taill&eacute; de vos consommations, r&eacute;capitulant les dates et heures de transaction, le lieu d&apos;achat, le type et la quantit&eacute; de produit achet&eacute;, le kilom&eacute;trage saisi du compteur pour chaque v&eacute;hicule et sa consommation au 100 km.";
        sText += "<br>- Un diff&eacute;r&eacute; de paiement de 30 jours.";
        sText += "<br><br><b>Un contr&ocirc;le optimal</b>";
        sText += "<br>- Des plafonds d&apos;achat mensuels pour la consommation de carburant (en litres ou en dirhams) et pour les services (en dirhams) ainsi que des plafonds par transaction.";
        sText += "<br>- La saisie du kilom&eacute;trage du v&eacute;hicule lors de chaque transaction.";
        sText += "<br>- La limitation des enl&egrave;vements de carburant &agrave; la capacit&eacute; r&eacute;servoir de vos v&eacute;hicules.";
        sText += "<br>- La possibilit&eacute; de restreindre l&apos;utilisation de vos cartes durant certains jours (le week-end par exemple) ou sur des zones g&eacute;ographiques sp&eacute;cifiques.";
        sText += "</small></p>";
        sText += "<p align=\"left\"><small>";
        sText += "<b>Un outil de gestion en ligne</b>";
        sText += "<br>- Un acc&egrave;s personnalis&eacute; et confidentiel.";
        sText += "<br>- La consultation des consommations, des caract&eacute;ristiques de vos cartes et des plafonds de carburants.";
        // This line holds a raw é in "création". replace() turns it into &eacute; before loading,
        // which is why raw letters and entities can be mixed in these strings.
        sText += "<br>- La gestion des cartes (opposition, consultation, création).";
        sText += "<br>- La mise &agrave; disposition de la facture.";
        sText += "<br>- La possibilit&eacute; d&apos;archiver les fichiers de transaction.";
        sText += "<br>- L&apos;exportation des donn&eacute;es sous fichier Excel.";
        sText += "</small></p>";

        // Contenu de la section 2
        sText += "<p align=\"center\"><small>";
        // The leading <br> adds a blank line between the first card section and this second
        // heading.
        sText += "<br><u><b>Carte pr&eacute;pay&eacute;e (pros et particuliers)</b></u>";
        sText += "</small></p>";
        sText += "<p align=\"justify\"><small>";
        sText += "<font color=\"" + getResources().getString(R.string.total_string) + "\"><b>Une solution simple</b></font>";        
        sText += "<br><br>Vous souhaitez optimiser et ma&icirc;triser votre budget carburant ?";
        sText += "<br>Fini les bons d'essence qui s'empilent et se perdent : Total Maroc vous propose la carte qu&apos;il vous faut, la carte de paiement pr&eacute;pay&eacute;e.";
        sText += "<br> - achetez votre carte &agrave; 49 dirhams seulement dans les stations-service TOTAL ou au si&egrave;ge de Total Maroc,";
        sText += "<br> - rechargez-la du montant que vous souhaitez, dans la station de votre choix,";
        sText += "<br> - maitrisez, une fois pour toutes, votre budget carburant.";
        sText += "<br><br>Avec la carte pr&eacute;pay&eacute;e TOTAL, gardez un &oelig;il sur votre r&eacute;servoir en toute s&eacute;r&eacute;nit&eacute;.";
        sText += "</small></p>";

        sText += "</body></html>";
		mTexte = (WebView) view.findViewById(R.id.Description);
		// With clicks disabled and the long-press listener returning true to consume the event,
		// taps and long presses bring up no selection or context menu.
		mTexte.setClickable(false);
		mTexte.setLongClickable(false);
		mTexte.setOnLongClickListener(new View.OnLongClickListener() {
		    @Override
		    public boolean onLongClick(View v) {
		        return true;
		    }
		});
	    // getDimension returns pixels, and dividing by density scales that back down for the
	    // WebView font size. At density 2.0, a 28 px dimension gives 14; the cast truncates
	    // fractions.
	    mTexte.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.text_web) / getResources().getDisplayMetrics().density));
        // loadDataWithBaseURL takes the markup as-is, without the encoding loadData needs. The
        // null base URL leaves relative links unresolved, and "utf-8" covers letters that
        // replace() does not list.
        mTexte.loadDataWithBaseURL(null, replace(sText),"text/html","utf-8",null);
        
		return view;
	}

	/**
	 * Swaps every literal occurrence of each listed accented letter for its named entity, then
	 * swaps straight and curly apostrophes for &apos;. No produced entity contains an accented
	 * letter or an apostrophe, so the steps do not disturb one another and a second pass returns
	 * the same string. Characters outside the list pass through unchanged, an empty string comes
	 * back empty, and a null argument throws NullPointerException on the first call.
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
		
		// Turning ' into &apos; is only harmless because every attribute in the built HTML uses
		// double quotes; a single-quoted attribute would lose its quotes here.
		texte = texte.replace("'","&apos;"); 
		// The curly apostrophe maps to the same entity as the straight one, so both display as a
		// straight apostrophe.
		texte = texte.replace("’","&apos;"); 
		
		return texte;
	}

}
