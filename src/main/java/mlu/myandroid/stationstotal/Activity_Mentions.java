/*
 * Shows the legal notice screen: onCreate locks orientation when the resource asks for it, colours
 * the status bar, fills the header with the app label and installed version, then builds one HTML
 * page as a string in sTexte. That string goes through replace(), which swaps accented Latin
 * letters and apostrophes for named HTML entities, and the result is loaded into the WebView. A
 * WebChromeClient shows the progress bar while loading is below 100 and hides it when loading
 * ends. onResume applies the fade transition each time the screen comes back to the front.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Activity_Mentions extends Activity {
	/**
	 * Holds the activity itself so ContextCompat and the resource lookups can be given a Context.
	 */
	private Context mContext;
	private WebView mTexte;
	/**
	 * Filled piece by piece in onCreate and read once, when it is passed through replace() and
	 * loaded into mTexte.
	 */
	private String sTexte;
	private ProgressBar mProgress;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mentions);
	    mContext = this;
	    
	    // portrait_only is a boolean resource, so resource qualifiers can decide per device
	    // configuration whether the screen is locked to portrait.
	    if (getResources().getBoolean(R.bool.portrait_only)) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    
	    // OBJET : Suivi
	    myApplication.getInstance().trackScreen("Activity_Mentions");
	   	myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Mentions");
	   	
	    // OBJET : STATUS BAR
	   	final int iVersion = android.os.Build.VERSION.SDK_INT;
	   	// Stays 0 below Lollipop, but it is only used inside the Lollipop-and-up block further
	   	// down.
	   	int iStatusBarColor = 0;
	   	// From Marshmallow the colour is read through ContextCompat; the next branch covers
	   	// Lollipop and Lollipop MR1 with the one-argument Resources.getColor.
	   	if(iVersion >= android.os.Build.VERSION_CODES.M) {
	   		iStatusBarColor = 	ContextCompat.getColor(mContext, R.color.StatusBarColor);	   		
	    } else if (iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	    	iStatusBarColor = 	mContext.getResources().getColor(R.color.StatusBarColor);

	    }
	    // Lollipop doit setter La barre de status directement
	    if (iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	    	Window window = getWindow();
	    	// setStatusBarColor only takes effect when the window draws the system bar backgrounds
	    	// itself.
	    	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    	// A translucent status bar flag would override the colour set just below, so it is
	    	// cleared first.
	    	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    	window.setStatusBarColor(iStatusBarColor);
	    }
	    
	    // OBJET : Initialisations
	    mProgress 	= (ProgressBar) findViewById(R.id.Progress);
	    
	    TextView vElement = (TextView) findViewById(R.id.Element);
	    vElement.setText("Mentions légales");

	    TextView sEntete = (TextView) findViewById(R.id.Titre);
		// Fallback shown if the package lookup throws NameNotFoundException; the exception is only
		// printed and the screen still opens.
		String sVersion = "4";
		try { sVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {	e.printStackTrace();}
		// The header is the label, a line break, then "V " and the version, so a versionName of
		// "2.1" gives a second line reading "V 2.1".
		sEntete.setText("Exemple Energie" + "\nV " +  sVersion );
	    
	    // OBJET : Afficher le texte
		sTexte = "<html><body>";
		
		// First paragraph, left aligned in small text, holds the publisher block of section 1;
		// sections 2 to 10 follow in a second, justified paragraph.
		sTexte += "<p align=\"left\">";
		sTexte += "<small>";
		// Each section heading takes its colour from the string resource total_string, inserted as
		// is into the font color attribute, so that resource must hold a value HTML accepts as a
		// colour.
		sTexte += "<font color=\"" + getResources().getString(R.string.total_string) + "\"><b>1. Société éditrice de l'application</b></font>";
        sTexte += "<br>";
        sTexte += "<br>EXEMPLE ENERGIE<br>Société anonyme<br>au capital de 220 000 000 Dhs";
        sTexte += "<br>Siège social : 1, rue de l'Exemple - Ville Exemple";
        sTexte += "<br>RC : 39";
        sTexte += "<br>Tel : 00 000 (0)0 00 00 00 00";
        sTexte += "<br>";
        sTexte += "<br><b>Directeur de la publication : </b><br>Jean DUPONT";
        sTexte += "<br><b>Responsable de la publication : </b><br>Claire MARTIN";
        sTexte += "<br><b>Conception et réalisation : </b><br>Atelier Demo";
        sTexte += "</small>";
        sTexte += "</p>";
        
        // Justified paragraph holding sections 2 to 10; the text is written with raw accented
        // letters and apostrophes, which replace() turns into entities before loading.
        sTexte += "<p align=\"justify\">";
        sTexte += "<small>";
        sTexte += "<br><font color=\"" + getResources().getString(R.string.total_string) + "\"><b>2. Préambule</b></font>";
        sTexte += "<br>";
        sTexte += "<br><br><font color=\"" + getResources().getString(R.string.total_string) + "\"><b>3. Informations sur les produits et services</b></font>";
        sTexte += "<br>Les produits et services qui vous sont présentés ne constituent pas une offre de vente mais une présentation générale de la gamme des produits et services distribués par la société éditrice de l'application ou ses filiales. En conséquence, l'ensemble de ces produits et services est uniquement disponible au Maroc. Pour savoir s'ils sont distribués en dehors de ce pays nous vous invitons à contacter la filiale ou l'entité affiliée de la société éditrice de l'application dans le pays concerné. La société éditrice de l'application ou ses filiales peut modifier les informations contenues dans cette application concernant les produits et services à tout moment et sans préavis. Les données et informations sont diffusées sur l'application sans aucune garantie de quelque sorte que ce soit, et notamment garantie d'adéquation à un besoin particulier d'utilisation.";
        sTexte += "<br><br><font color=\"" + getResources().getString(R.string.total_string) + "\"><b>4. Réseau commercial</b></font>";
        sTexte += "<br>Les produits et services présentés dans cette application sont notamment distribués par la société éditrice de l'application ou ses filiales.";
        sTexte += "<br><br><font color=\"" + getResources().getString(R.string.total_string) + "\"><b>5.  Cryptage des données personnelles</b></font>";
        sTexte += "<br>Certaines parties de cette application sont sécurisées, en particulier les pages où vous devez saisir les données personnelles et confidentielles. Cela signifie que les données que vous transmettez à l'application par l'intermédiaire de ces pages sont cryptées entre votre terminal et le serveur de l'application, et que seule l'application peut les comprendre et les enregistrer. Ainsi, vous pouvez donner ces indications en toute confiance : vos renseignements confidentiels transitent en toute sécurité. Veillez toutefois à effectuer vos saisies en toute discrétion : ne laissez pas votre écran à disposition de tous.";
        sTexte += "<br><br><font color=\"" + getResources().getString(R.string.total_string) + "\"><b> 6. Données personnelles</b></font>";
        sTexte += "<br>''Données personnelles''. Lors de la visite de cette application, vous êtes susceptibles de nous fournir un certain nombre de données personnelles vous concernant destinées à répondre à vos demandes d'informations et à mieux connaître vos attentes, ainsi qu'à profiter des services offerts par cette application. Ces données sont conservées de manières confidentielles et destinées exclusivement à la société éditrice de l'application ou ses filiales, à des fins d'analyses, d'enquêtes et d'opérations commerciales.";
        sTexte += "<br><br><font color=\"" + getResources().getString(R.string.total_string) + "\"><b>7. Droits de propriété intellectuelle, droits d'auteur</b></font>";
        sTexte += "<br>Toutes les informations ou documents contenus dans l'application ainsi que tous les éléments créés pour l'application sont soit la propriété de la société éditrice de l'application ou de ses filiales soit font l'objet de droit d'utilisation, de reproduction et de représentation consentis au profit des ces dernières. Ces informations, documents ou éléments, sont soumises aux lois protégeant le droit d'auteur dès lors qu'elles sont mises à la disposition du public sur cette application. Les copies des documents contenus dans cette application ne peuvent être faites qu'à titre d'information et exclusivement pour un seul usage strictement privé. Aucune licence, ni aucun droit autre que celui de consulter l'application, n'est conféré à quiconque au regard des droits de propriété intellectuelle.";
        sTexte += " La reproduction des documents de l'application est autorisée à des fins exclusives d'information pour un usage personnel et privé : toute reproduction et toute utilisation de copie réalisée à d'autres fins est expressément interdite et soumise à l'autorisation préalable et expresse de la société éditrice de l'application . Dans tous les cas, la reproduction autorisée des informations contenues dans cette application devra indiquer la source et la mention de propriété adéquates.";
        sTexte += " Signes distinctifs sauf mention contraire, les dénominations sociales, les logos, les produits et marques cités dans cette application sont la propriété de la société éditrice de l'application ou de ses filiales. Ils ne peuvent être utilisés sans l'autorisation écrite préalable de la société éditrice de l'application. Engagement de l'utilisateur, chaque visiteur de l'application qui fournit des informations consent à la société éditrice de l'application ou à ses filiales l'intégralité des droits transférables relatifs à cette information et autorise la société éditrice de l'application ou ses filiales à en faire usage.";
        sTexte += " Les informations ainsi fournies par les visiteurs seront considérées comme non confidentielles. Cette application respecte le droit d'auteur. Tous les droits des auteurs des œuvres protégées reproduites et communiquées sur cette application, sont réservés. Sauf autorisation, toute utilisation des œuvres autres que la reproduction et la consultation individuelles et privées sont interdites.";
        sTexte += "<br><br><font color=\"" + getResources().getString(R.string.total_string) + "\"><b>8. Limitations de responsabilité</b></font>";
        sTexte += "<br>Les informations et recommandations ('Informations') disponibles sur cette application vous sont proposées en toute bonne foi. Ces Informations sont censées être correctes au moment où vous en prenez connaissance. Toutefois, la société éditrice de l'application ou ses filiales n'est ni représentante ni garante du caractère exhaustif et de l'exactitude de ces Informations. Vous assumez pleinement les risques liés au crédit que vous leur accordez. Ces Informations vous sont fournies à la condition que vous ou toute autre personne qui les recevez puissiez déterminer leur intérêt pour un objectif précis avant de les utiliser. En aucun cas, la société éditrice de l'application ou ses filiales n'est responsable des dommages susceptibles de résulter du crédit accordé à ces Informations, de leur utilisation ou de l'utilisation d'un produit auquel elle fait référence. Ces Informations ne doivent pas être considérées comme des recommandations pour l'utilisation d'informations, de produits, de procédures, d'équipements ou de formulations qui seraient en contradiction avec un brevet, un copyright ou une marque déposée. La société éditrice de l'application ou ses filiales décline toute responsabilité, expresse ou implicite, si l'utilisation de ces Informations venait à contrevenir à un brevet, un copyright ou une marque déposée. La société éditrice de l'application ou ses filiales rejette catégoriquement toute interprétation qui viserait à assimiler le contenu de l'application à des offres d'achat ou des incitations à acquérir des actions ou autres valeurs mobilières cotées ou non cotées de la société éditrice de l'application, de l'une ou l'autre de ses filiales directes ou indirectes.";
        sTexte += " Aucune garantie, expresse ou implicite, n'est donnée quant à la nature marchande des Informations fournies, ni quant à leur adéquation à une finalité déterminée, ainsi qu'en ce qui concerne les produits ou services auxquels il est fait référence dans ces Informations. En aucun cas, la société éditrice de l'application ou ses filiales ne s'engage à mettre à jour ou à corriger les Informations qui seront diffusées sur cette application. De même, la société éditrice de l'application ou ses filiales se réserve le droit de modifier ou de corriger le contenu à tout moment sans préavis.";
        sTexte += "<br><br><font color=\"" + getResources().getString(R.string.total_string) + "\"><b>9. Mises à jour des conditions d'utilisation de l'application et loi applicable</b></font>";
        sTexte += "<br>La société éditrice de l'application peut procéder à la mise à jour de ces conditions d'utilisation de l'application à tout moment. En conséquence, vous êtes invités à vous référer régulièrement aux dernières conditions d'utilisation de l'application en vigueur. Ces conditions générales de l'application sont soumises au droit marocain et relèvent de la compétence des tribunaux marocains compétents.";
        sTexte += "<br><br><font color=\"" + getResources().getString(R.string.total_string) + "\"><b>10. Crédits</b></font>";
        // &copy; is already an entity; replace() never touches "&", so existing entities and tags
        // pass through unchanged.
        sTexte += "<br>&copy; EXEMPLE ENERGIE";
        sTexte += "<br>Crédits Photographiques";
        sTexte += "<br>Tous droits réservés : photothèque Exemple Energie";
        sTexte += "<br>";
        sTexte += "</small>";
        sTexte += "</p>";
    
        sTexte += "</body></html>";
        
	    // The WebView only displays the notice: clicks are disabled and long presses are swallowed
	    // below.
	    mTexte = (WebView) findViewById(R.id.Texte);
    	mTexte.setClickable(false);
    	mTexte.setLongClickable(false);
    	// Returning true marks each long press as handled, so the WebView starts no text selection
    	// or context menu.
    	mTexte.setOnLongClickListener(
    		    new View.OnLongClickListener() {
    		        @Override
    		        public boolean onLongClick(View v) {
    		          return true;
    		          }
    		    });
    	mTexte.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
               // progress runs from 0 to 100; anything below 100 keeps the bar visible, and at 100
               // it becomes INVISIBLE, which keeps its layout space instead of removing it as GONE
               // would.
               if(progress < 100)
                  mProgress.setVisibility(View.VISIBLE);
               else
            	  mProgress.setVisibility(View.INVISIBLE);
            }
        });
		
    	// getDimension returns pixels, and dividing by density turns them back into
    	// density-independent units as setDefaultFontSize expects, for example 16dp at density 2.0
    	// gives 32 px, then 32 / 2.0 = 16; the int cast drops any fraction.
    	mTexte.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.text_web) / getResources().getDisplayMetrics().density ));
	    // With a null base URL the page has no origin for relative links; the string is declared
	    // as text/html in utf-8 after replace() has converted its accents.
	    mTexte.loadDataWithBaseURL(null, this.replace(this.sTexte), "text/html", "utf-8", null);
	}

	/**
	 * Runs String.replace once per character, each call swapping every occurrence in the whole
	 * string, so "é" in "société" ends as "soci&eacute;t&eacute;". The entities produced contain
	 * only ASCII letters, "&" and ";", none of which any later rule matches, so the order of the
	 * calls does not change the result. Any character not listed is left as is and relies on the
	 * utf-8 encoding. Texte must not be null, or the first call throws NullPointerException.
	 */
	public String replace(String Texte) {
	    Texte = Texte.replace("À", "&Agrave;");
	    Texte = Texte.replace("À", "&Agrave;");
	    Texte = Texte.replace("À", "&Agrave;");
	    Texte = Texte.replace("Á", "&Aacute;");
	    Texte = Texte.replace("Â", "&Acirc;");
	    Texte = Texte.replace("Ã", "&Atilde;");
	    Texte = Texte.replace("Ä", "&Auml;");
	    Texte = Texte.replace("Å", "&Aring;");
	    Texte = Texte.replace("Æ", "&AElig;");
	    Texte = Texte.replace("Ç", "&Ccedil;");
	    Texte = Texte.replace("È", "&Egrave;");
	    Texte = Texte.replace("É", "&Eacute;");
	    Texte = Texte.replace("Ê", "&Ecirc;");
	    Texte = Texte.replace("Ë", "&Euml;");
	    Texte = Texte.replace("Ì", "&Igrave;");
	    Texte = Texte.replace("Í", "&Iacute;");
	    Texte = Texte.replace("Î", "&Icirc;");
	    Texte = Texte.replace("Ï", "&Iuml;");
	    Texte = Texte.replace("Ò", "&Ograve;");
	    Texte = Texte.replace("Ó", "&Oacute;");
	    Texte = Texte.replace("Ô", "&Ocirc;");
	    Texte = Texte.replace("Õ", "&Otilde;");
	    Texte = Texte.replace("Ö", "&Ouml;");
	    Texte = Texte.replace("Ù", "&Ugrave;");
	    Texte = Texte.replace("Ú", "&Uacute;");
	    Texte = Texte.replace("Û", "&Ucirc;");
	    Texte = Texte.replace("Ü", "&Uuml;");
	    Texte = Texte.replace("à", "&agrave;");
	    Texte = Texte.replace("á", "&aacute;");
	    Texte = Texte.replace("â", "&acirc;");
	    Texte = Texte.replace("ã", "&atilde;");
	    Texte = Texte.replace("ä", "&auml;");
	    Texte = Texte.replace("å", "&aring;");
	    Texte = Texte.replace("æ", "&aelig;");
	    Texte = Texte.replace("ç", "&ccedil;");
	    Texte = Texte.replace("è", "&egrave;");
	    Texte = Texte.replace("é", "&eacute;");
	    Texte = Texte.replace("ê", "&ecirc;");
	    Texte = Texte.replace("ë", "&euml;");
	    Texte = Texte.replace("ì", "&igrave;");
	    Texte = Texte.replace("í", "&iacute;");
	    Texte = Texte.replace("î", "&icirc;");
	    Texte = Texte.replace("ï", "&iuml;");
	    Texte = Texte.replace("ð", "&eth;");
	    Texte = Texte.replace("ñ", "&ntilde;");
	    Texte = Texte.replace("ò", "&ograve;");
	    Texte = Texte.replace("ó", "&oacute;");
	    Texte = Texte.replace("ô", "&ocirc;");
	    Texte = Texte.replace("õ", "&otilde;");
	    Texte = Texte.replace("ö", "&ouml;");
	    Texte = Texte.replace("œ", "&oelig;");
	    Texte = Texte.replace("ù", "&ugrave;");
	    Texte = Texte.replace("ú", "&uacute;");
	    Texte = Texte.replace("û", "&ucirc;");
	    Texte = Texte.replace("ü", "&uuml;");
	    // Both the straight and the curly apostrophe become &apos;. The markup built in onCreate
	    // quotes its attributes with double quotes, so this step leaves the tags intact.
	    Texte = Texte.replace("'", "&apos;");
	    Texte = Texte.replace("’", "&apos;");
	    return Texte;
	}
	
    
    @Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from another screen, so the fade-in and
		// fade-out animations replace the default transition each time.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
    
}
