/*
 * Contact form screen that pre-fills civility, last name, first name and phone from the shared
 * preferences file "AppPreferences" and sends them, with a free-text message, as a plain-text
 * email. On a send click the four identity fields are first written back to preferences, then
 * checked in order, and only when all three text fields are non-empty is an ACTION_SEND intent
 * built and offered through a chooser. The four preference helpers each reopen the same private
 * file, so reads and writes from any of them see one shared store.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import tools.FullScreenResize;

public class Activity_Contact extends Activity {
	private Context mContext; //Déclaration de la variable - Contexte de l'application
    /**
     * Reassigned by every preference helper call, so it only holds the instance from the latest
     * read or write.
     */
    private SharedPreferences preferences;
	
	private TextView sTitre; // Déclaration de la variable - Titre de la Toolbar
	private Spinner spCivilite;
	/**
	 * Only edMessage is never saved to preferences, so the comment field starts empty on each
	 * visit.
	 */
	private EditText edNom,edPrenom,edPhone,edMessage;
	
	//------------------------------------ ON CREATE ------------------------------------//
		@SuppressLint("NewApi")
		
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState); //Création de l'objet
			setContentView(R.layout.layout_contact); //Définition de la vue associée
			mContext = this; //Définition du contexte
			
			// Activation du Reflow Ecran
			FullScreenResize.assistActivity(this);

	        if (getResources().getBoolean(R.bool.portrait_only)) {
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    } //Orientation portrait Uniquement
	        
	        // Analytics calls go through the application singleton on every creation, including
	        // re-creation after a configuration change.
	        myApplication.getInstance().trackScreen("Activity_Contact");
	    	myApplication.getInstance().trackEvent("Application","Activités", "Activity_Contact");
			
	        // Définition de la couleur de la barre de status
	        // lollipop ou plus => Couleur Total sinon noir
	        int iVersion=android.os.Build.VERSION.SDK_INT;
	        // Stays 0 below Lollipop, but it is only applied inside the Lollipop-or-later block,
	        // so older devices keep their default status bar.
	        int iCouleur = 0;
	        // From M the compat helper resolves the color; Lollipop and Lollipop MR1 use the older
	        // Resources.getColor, and both read the same resource.
	        if(iVersion >= android.os.Build.VERSION_CODES.M) {
	        	iCouleur=ContextCompat.getColor(mContext, R.color.StatusBarColor);
	        } else if(iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	        	iCouleur=mContext.getResources().getColor(R.color.StatusBarColor);
	        } 
	        if(iVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	            Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// The status bar color only takes effect with system bar backgrounds drawn and the
				// translucent status flag cleared.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(iCouleur);
			}

	        // Initialisation des variables
	        sTitre=(TextView) findViewById(R.id.titre_grand); //Récupération de la donnée TextView
	        sTitre.setText("Nous adresser un message"); //Définition de la donnée TextView
	       
	        spCivilite=(Spinner) findViewById(R.id.section_01); //Récupération de la donnée Spinner
	        // Adapter order fixes the stored index: "Mme" is 0 and "Mr" is 1, so the default of 0
	        // selects "Mme" on first use.
	        ArrayAdapter<String> adCivilites = new ArrayAdapter<String>(mContext,R.layout.spinner_texte_left);
	    	adCivilites.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	adCivilites.add("Mme");
	    	adCivilites.add("Mr");
	    	spCivilite.setAdapter(adCivilites);
	    	// Restores the spinner position saved by the last send click, as an index into the two
	    	// entries added above.
	    	spCivilite.setSelection(getIntPreferences("Civilite",0));
	    	
	        edNom=(EditText) findViewById(R.id.section_02);
	        edPrenom=(EditText) findViewById(R.id.section_03);
	        edPhone=(EditText) findViewById(R.id.section_05);
	        edMessage=(EditText) findViewById(R.id.message);

	        // Empty-string defaults leave the fields blank until a first send click has stored
	        // values.
	        edNom.setText(getPreferences("Nom", ""));
	        edPrenom.setText(getPreferences("Prenom", ""));
	        edPhone.setText(getPreferences("Phone", ""));
	        
	        // Définition Click du bouton ENVOYER du formulaire
			Button btEnvoyer = (Button) findViewById(R.id.envoyer); //Récupération du bouton ENVOYER
			btEnvoyer.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Values are saved before validation, so partly filled forms are still
					// remembered even when sending is refused; the saved text is trimmed.
					setIntPreferences("Civilite",spCivilite.getSelectedItemPosition());
					setPreferences("Nom", edNom.getText().toString().trim());
					setPreferences("Prenom", edPrenom.getText().toString().trim());
					setPreferences("Phone", edPhone.getText().toString().trim());
		        	
		        	// Traitements Nom obligatoire
		        	if(edNom.getText().toString().equals(""))
			        {
						// Checks run name, first name, then phone, and only the first empty field
						// is reported; the message field is optional.
						Toast toast = Toast.makeText(mContext, "Vous n'avez pas renseigné votre nom !", Toast.LENGTH_LONG); //Définition de la variable
						toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show(); //Affichage du message
			        } 
		        	else if(edPrenom.getText().toString().equals(""))
			        {
						Toast toast = Toast.makeText(mContext, "Vous n'avez pas renseigné votre Prénom !", Toast.LENGTH_LONG); //Définition de la variable
						toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show(); //Affichage du message
			        } 
		        	else if(edPhone.getText().toString().equals(""))
			        {
						Toast toast = Toast.makeText(mContext, "Vous n'avez pas renseigné votre numéro de téléphone !", Toast.LENGTH_LONG); //Définition de la variable
						toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
						toast.show(); //Affichage du message
			        } 
		        	else 
			        {
				        // Built only once the three required fields are non-empty; the recipient
				        // is left to whichever app the user picks.
				        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				        emailIntent.setType("text/plain");
				        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "contact@carburant.example" });
				        emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { "service@relais-client.example","clients@relais-client.example" });
				    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Formulaire Android : Total Maroc");
				        // Body is assembled from the untrimmed field text, e.g. civility "Mr",
				        // name "A", first name "B", phone "0600" give "Mr A B", then "Téléphone :
				        // 0600", a blank line, and "Commentaire : " with the message.
				        String sCorp = spCivilite.getSelectedItem().toString()+ " "+edNom.getText().toString()+" "+edPrenom.getText().toString()+"\n";
				        sCorp+="Téléphone : "+edPhone.getText().toString()+"\n";
				        sCorp+="\nCommentaire : "+edMessage.getText().toString()+"\n";
				        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sCorp);
				        // A chooser is used so the user picks the mail app each time instead of a
				        // stored default.
				        mContext.startActivity(Intent.createChooser(emailIntent,"Envoyer un eMail..."));
			        }
			    }
			});
		}
		
		/**
		 * commit() writes synchronously on the calling thread, so the value is on disk before the
		 * validation that follows.
		 */
		public void setPreferences(String sPreference, String sValue) {
		    preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
		    SharedPreferences.Editor prefEditor = preferences.edit();
		    prefEditor.putString(sPreference, sValue);
		    prefEditor.commit();
		}
		public String getPreferences(String sPreference, String DefValue) {
		    preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
		    return preferences.getString(sPreference, DefValue);
		}	
		public void setIntPreferences(String sPreference, int iValue) {
		    preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
		    SharedPreferences.Editor prefEditor = preferences.edit();
		    prefEditor.putInt(sPreference, iValue);
		    prefEditor.commit();
		}
		/**
		 * Returns DefValue when the key has never been written, as on first launch.
		 */
		public int getIntPreferences(String sPreference, int DefValue) {
		    preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
		    return preferences.getInt(sPreference, DefValue);
		}	
		
        //------------------------------------ ON RESUME ------------------------------------//
    	@Override
    	protected void onResume() {
    		super.onResume(); // Relancement de l'objet
    		// Applies the fade animation each time the screen comes back to the foreground.
    		overridePendingTransition(R.anim.fadein, R.anim.fadeout); //Overriding the transition animation
    	}
}
