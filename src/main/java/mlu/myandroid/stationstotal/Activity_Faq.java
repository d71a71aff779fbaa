/*
 * Shows a fixed French-language FAQ page inside a WebView. When the activity is created, it
 * inflates its layout and looks up the WebView. It then builds one HTML string that holds
 * seventeen numbered question-and-answer sections. Next it sets the view's click flags, default
 * font size, scrollbars and layout algorithm, and loads the string as the page content. The only
 * state is the single WebView field, which is assigned and used within the same creation callback,
 * and every setting is applied before the content is loaded.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The lint suppression is placed on the class, so it covers every member declared here rather than
 * one method. It only silences the lint warning about enabling JavaScript in a WebView and has no
 * effect at runtime.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Activity_Faq extends Activity
{       

	/**
	 * Holds the WebView looked up from the inflated layout. It is assigned once in onCreate and is
	 * used only there, so it is null until the layout has been set and the lookup has run.
	 */
	private WebView mWebView;

    /**
     * Runs each time the system creates this activity, and it rebuilds the whole page from the
     * hard-coded string every time. The saved instance state is only passed to the superclass, so
     * the WebView's scroll position is not restored here.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The superclass call has to come first, because Activity raises an error if onCreate
		// returns without it. The layout must then be set before the view lookup, because
		// findViewById searches the current content view, and before setContentView there is none
		// to search, so the WebView could not be found.
		super.onCreate(savedInstanceState);
		//affichage du layout de la page
		setContentView(R.layout.layout_faq);
		
		//recuperation de la zone texte
		mWebView =(WebView)findViewById(R.id.webview);
		//-----création du contenu
		String sTexte="<div id=\"content\" ><h1>Foire aux questions</h1>"
					+"<font color=\"#FF0000\"><h3>1. Comment puis-je m'inscrire au Club TOTAL&nbsp;?</h3></font>"
					+"<p>Pour s'inscrire au programme TOTAL Club, il suffit de retirer votre pack d'inscription au programme auprès d'une station-service Total participante*.<br>"
					+"Vous devez remplir et signer ce formulaire. Votre carte est alors immédiatement opérationnelle.<br>"
					+"Afin d'accélérer votre processus d'inscription, une fois votre carte en main, nous vous encourageons à compléter votre compte ou en appelant le service client .<br>"
					+"Afin de compléter votre inscription sur le site, vous aurez besoin de votre numéro de carte de fidélité et de votre code PIN.</p>"
					+"<font color=\"#FF0000\"><h3>2. Comment cumuler des points Club ?</h3></font>"
					+"<p>Les points sont cumulés lors de vos achats dans les stations-service TOTAL acceptant la carte TOTAL Club. Afin d'accéder à la liste des stations participantes.</p>"
					+"<font color=\"#FF0000\"><h3>3. J'ai perdu ma carte /on m'a volé ma carte/ Ma carte est cassée.</h3></font>"
					+"<p>En cas de perte ou de vol de votre carte TOTAL Club, vous pouvez faire opposition par simple appel au 0801 000&nbsp;023 (Numéro éco) du Lundi au Samedi de 8H à 19H. Une nouvelle carte vous sera envoyée par courrier.</p>"
					+"<font color=\"#FF0000\"><h3>4. En cas de perte de ma carte TOTAL Club, mes points sont-ils perdus ?</h3></font>"
					+"<p>En cas de perte de votre carte, vos points ne sont pas perdus. Lors de l'édition d'une nouvelle carte, le TOTAL Club transférera les points de votre ancienne carte sur la nouvelle.</p>"
					+"<font color=\"#FF0000\"><h3>5. Puis-je avoir plusieurs cartes à mon nom&nbsp;?</h3></font>"
					+"<p>La carte TOTAL Club est individuelle et limitée à une par personne (personne physique de plus de 18 ans).<br>Une personne ne peut posséder qu'une seule carte TOTAL Club.</p>"
					+"<font color=\"#FF0000\"><h3>6. J'ai perdu mon code PIN&nbsp;?</h3></font>"
					+"<p>En cas de perte du code pin, il faut appeler le centre d'appels pour déclarer la perte de votre code pin. Le chargé de clientèle vous demandera le montant et la quantité de vos 2 dernières consommations en carburant et en lubrifiant. Votre code PIN vous sera alors envoyé par SMS sur le numéro que vous avez renseigné lors de votre inscription.<br>En cas de changement de votre numéro de téléphone, n'oubliez pas de le signaler à la chargé de clientèle.</p>"
					+"<font color=\"#FF0000\"><h3>7. Comment changer mon login&nbsp;?</h3></font>"
					+"<p>Vous créez votre login lors de votre première connexion au site www.totalclub.ma. Ce login ne peut pas être changé.</p>"
					+"<font color=\"#FF0000\"><h3>8. J'ai perdu mon mot de passe&nbsp;?</h3></font>"
					+"<p>En cas de perte de mot de passe, vous pouvez le réinitialiser. Pour cela, il vous suffit de&nbsp;:</p><ul><li>aller sur le site www.totalclub.ma,</li><li>cliquer sur le bouton \"Mon espace personnel\"</li><li>cliquer sur \"Mot de passe oublié\"</li><li>saisir&nbsp;votre numéro de carte, code pin, nouveau mot de passe et confirmation du nouveau mot de passe</li><li>cliquer sur le bouton \"Valider\"</li><li>un message apparaitra pour vous informer que :<ul><li>le mot de passe a été changé avec succès</li><li>il y a des erreurs</li></ul></li></ul>"
					+"<font color=\"#FF0000\"><h3>9. Comment définir un bon mot de passe&nbsp;?</h3></font>"
					+"<p>Un \"bon\" mot de passe doit être :</p><ul><li>composé de lettres majuscules, minuscules, de chiffres et de caractères spéciaux;</li><li>long (dans la mesure du possible);</li><li>dénué de sens (les prénoms et noms propres célèbres sont abolis);</li><li>renouvelé régulièrement.</li></ul>"
					+"<font color=\"#FF0000\"><h3>10. Je souhaite modifier mes données personnelles (Adresse postale/Email/Numéro de téléphone...).</h3></font>"
					+"<p>Les informations relatives aux changements de coordonnées ou de nom de l'adhérent doivent être communiquées via le portail Internet www.totalclub.ma ou par simple appel au 0801 000&nbsp;023 (Numéro éco) du Lundi au Samedi de 8H à 19H.</p>"
					+"<font color=\"#FF0000\"><h3>11. Comment connaître mon solde de points ?</h3></font>"
					+"<p>Vous pouvez consulter votre solde de points à tout moment&nbsp;:</p><ul><li>via le portail Internet www.totalclub.ma&nbsp;:<ul><li>Si vous voulez simplement consulter vos points&nbsp;: en utilisant \"Accès rapide à mes points\"</li><li>Si vous voulez aussi modifier vos données, commander des cadeaux, consulter l'historique de vos consommations</li></ul></li><li>Par simple appel au 0801 000&nbsp;023 (Numéro éco) du Lundi au Samedi de 8H à 19H</li><li>Ou dans les stations-service</li></ul>"
					+"<p>Le solde de points affiché est toujours celui de la veille et ne prend pas en compte les transactions faites le jour de la consultation du solde.</p>"
					+"<font color=\"#FF0000\"><h3>12. Les points club ont-ils une durée de vie ?</h3></font>"
					+"<p>Les points sont valables pour une durée de trois ans, sauf si la carte TOTAL Club est restée inactive (dernière présentation de la carte TOTAL Club en station lors d'un achat de carburant, lubrifiant ou produits boutique et restaurant) depuis six mois. Dans ce cas, l'adhérent perd l'ensemble de ses points à cette échéance.<br>"
					+"                                                                                                          Pour connaître la date de la dernière présentation de sa carte TOTAL Club en stations-service, l'adhérent doit se munir de sa carte TOTAL Club et de son code confidentiel, et se présenter dans une station-service TOTAL adhérant au programme TOTAL Club ou par simple appel au 0801 000&nbsp;023 (Numéro éco) du Lundi au Samedi de 8H à 19H.</p>"
					+"                                                                                                                                                                                                                    <font color=\"#FF0000\"><h3>13. Comment pourrai-je commander un cadeau&nbsp;?</h3> </font>"
					+"                                                                                                         <p>La conversion des points en cadeaux est conditionnée par l'obtention de TOTAL des données personnelles de l'adhérent, à préciser dans les champs obligatoires du formulaire d'inscription, par simple appel au 0801 000&nbsp;023 (Numéro éco) du Lundi au Samedi de 8H à 19H, ou via le portail Internet www.totalclub.ma.<br>"
					+"                                                                                                          L'adhérent peut commander son cadeau via le portail Internet www.totalclub.ma, par simple appel au 0801 000&nbsp;023 (Numéro éco) du Lundi au Samedi de 8H à 19H ou en stations-service.<br>"
					+"                                                                                                          La conversion en station-service concerne uniquement les cadeaux à consommer en station&nbsp;: lavage, lubrifiant, boutique et restaurant bonjour, ...</p>"
					+"                                                                                                                                                                                                                    <font color=\"#FF0000\"><h3>14. Puis-je utiliser plusieurs cartes TOTAL Club pour retirer un cadeau ?</h3></font>"
					+"                                                                                                         <p>Non, le cadeau et la carte sont individuels, et une même personne ne doit pas avoir plusieurs cartes.</p>"
					+"                                                                                                                                                                                                                    <font color=\"#FF0000\"><h3>15. Je n'arrive pas à avoir mes cadeaux en station.</h3></font>"
					+"                                                                                                          <p>Vous pouvez faire une conversion par jour en station. Si vous faites une conversion dans une station et que vous voulez renouvelez l'opération, cela ne marchera pas.</p>"
					+"                                                                                                          <p>Par ailleurs, pour convertir en station, il faut avoir assez de points sur votre compte.</p>"
					+"                                                                                                          <p>Vous pouvez par ailleurs signaler votre réclamation en appelant le 0801 000&nbsp;023 (Numéro éco) du Lundi au Samedi de 8H à 19H.</p>"
					+"                                                                                                                                                                                                                    <font color=\"#FF0000\"><h3>16. Mon solde de points n'est pas correct.</h3></font>"
					+"                                                                                                          <p>Toutes réclamations relatives à l'attribution de points devront être adressées dans un délai maximum de trois mois à compter de la date de la dernière transaction.<br>"
					+"                                                                                                          Vous pouvez par ailleurs signaler votre réclamation en appelant le 0801 000&nbsp;023 (Numéro éco) du Lundi au Samedi de 8H à 19H.</p>"
					+"                                                                                                                                                                                                                    <font color=\"#FF0000\"><h3>17. Comment être sûr que mes points correspondent bien à mes achats&nbsp;?</h3> </font>"
					+"                                                                                                         <p>Pour vérifier si vos points correspondent à vos achats&nbsp;:</p>"
					+"                                                                                                          <ul>"
					+"                                                                                                          <li>rendez-vous sur le site www.totalclub.ma,</li>"
					+"                                                                                                          <li>renseignez votre login et mot de passe</li>" 
					+"                                                                                                          <li>choisissez la rubrique&nbsp;\"Accéder à votre compte club\"</li>"
					+"                                                                                                          <li>puis la sous rubrique \"mon relevé de points\"</li>"
					+"                                                                                                          </ul>                                                                                                             </ul></div>";
	

		
		// Clears the view's clickable flag so the WebView itself does not report ordinary taps as
		// clicks. The page holds only headings, paragraphs and lists and has no links, so nothing
		// on it needs tap handling.
		mWebView.setClickable(false);
		// Clears the long-clickable flag as well, so a long press is not delivered as a long-click
		// event on the view.
		mWebView.setLongClickable(false);

		// Converts a dimension resource into the unit that setDefaultFontSize expects.
		// getDimension returns physical pixels, already multiplied by the screen density, and
		// WebView applies the density again when it draws. Dividing by density undoes the first
		// scaling. For example, a value of 16dp on a density-2.0 screen gives 32.0 pixels, and
		// 32.0 / 2.0 = 16. If the resource is in sp, the user's font scale stays in the result:
		// 16sp at density 2.0 with a font scale of 1.3 gives 41.6 pixels, 41.6 / 2.0 = 20.8, and
		// the int cast truncates this to 20.
		mWebView.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.text_m)/ getResources().getDisplayMetrics().density));
		
		// Turns on the vertical scrollbar so the user can see where they are in the long list of
		// seventeen sections.
		mWebView.setVerticalScrollBarEnabled(true);
		// Also turns on the horizontal scrollbar, which only shows when the rendered content is
		// wider than the view.
		mWebView.setHorizontalScrollBarEnabled(true);
		// SINGLE_COLUMN tells WebView to lay out the content in one column that matches the view's
		// width. This way the long paragraphs wrap to the screen instead of making the page wider
		// than the view.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Loads the HTML string directly, so no network request is made for the page itself.
		// Passing null as the base URL makes WebView use about:blank as the document's origin, and
		// the null history URL also defaults to about:blank. This method is used rather than
		// loadData because loadData expects the data to be URL-encoded or base64. The explicit
		// utf-8 encoding lets the accented French characters and HTML entities such as the
		// non-breaking spaces render correctly. Because this call comes last, the font size and
		// layout settings above are already in place when the page first renders.
		mWebView.loadDataWithBaseURL (null, sTexte, "text/html", "utf-8", null);
			

	}

}
