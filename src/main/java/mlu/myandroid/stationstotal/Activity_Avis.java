/*
 * Runs a station review form: a station picker built from the local station database, five 1–5
 * rating spinners, contact fields, a comment and an optional camera photo. The whole form is
 * stored under FeedBack_* keys in the "AppPreferences" SharedPreferences before the camera opens
 * or a send starts, and setEditText rebuilds it from there on each onResume. A photo is written to
 * one fixed file: onActivityResult shrinks and rotates it, then loadImage shows it and keeps a
 * Base64 copy for the send. Sending goes through myFeedBack, and the result comes back as a local
 * "FeedbackSent" broadcast carrying an HTTP status.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import database.BDD_Stations;
import database.Element_Stations_Name;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import services.myFeedBack;

import tools.FullScreenResize;

/**
 * Activity for one review at a time; all state lives in the fields below and in the shared
 * preferences.
 */
public class Activity_Avis extends Activity {
	
	private Context mContext;
	/**
	 * sClef is the key of the picked station, set by the station spinner listener; sFile is the
	 * single photo path, reused for every photo.
	 */
	private String sClef, sFile;
	/**
	 * sOrdre is rebuilt for each cursor row; sStatutGeoloc decides whether distances are computed
	 * at all.
	 */
	private String sOrdre, sStatutGeoloc;
	private double dLatitude, dLongitude;
	private ImageView imPhoto;
	private TextView imPhotoText, tvTitre;
	private ArrayAdapter<String> adEvals, adCivilites;
	private BDD_Stations elementBdd;
	/**
	 * Request code for the camera intent; onActivityResult does not check it.
	 */
	int TAKE_PHOTO_CODE = 0;
	/**
	 * Base64 text of the current photo, set by loadImage and cleared after a successful send; null
	 * means no photo.
	 */
	private String sPhoto64;
	private EditText edNom, edPrenom, edPhone, edMessage;
	private SharedPreferences preferences;
	private ProgressBar mProgress;
	private Spinner spStations, spCivilite, spEval01, spEval02, spEval03, spEval04, spEval05;
	private myFeedBack myFeedBack;
	private List<Element_Stations_Name> ListStations;
	private LinearLayout FormulaireLayout;
	/**
	 * Sample sizes start at 1 and are only ever doubled on OutOfMemoryError, so a reduction lasts
	 * for the rest of the activity's life.
	 */
	private int iSampleSizeCamera = 1;
	private int iSampleSizeLoading = 1;
	private File cacheDir;
	private String FOLDER = "Smarteez/TOTAL Maroc/Avis";
	private String TAG = "TotalMaroc";
			
	@Override
	@SuppressLint({ "NewApi", "InlinedApi" })
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_avis);
        mContext = this;
        
        myApplication.getInstance().trackScreen("Activity_Avis");
        myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Avis");
        
        
        // iColor stays 0 below Lollipop, where no status bar colour is applied anyway.
        int iColor = 0;
	    if (android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
	    	iColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
	    } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    	iColor = mContext.getResources().getColor(R.color.StatusBarColor);
	    }
	    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(iColor);	            
        }
        

		FullScreenResize.assistActivity(this);
                
        if (getResources().getBoolean(R.bool.portrait_only)) {
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
                    
        // The sizes are in pixels. Taking the shorter side keeps the photo the same height in
        // either orientation: 1080x1920 gives 1080, so iDimen is 540.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int fWidthDp  = dm.widthPixels;
	    int fHeightDp = dm.heightPixels;
	    
	    if  (fWidthDp > fHeightDp) {
	    	fWidthDp = fHeightDp;
	    }
	    
	    int iDimen = (int)(fWidthDp*0.5);
	    
        imPhotoText = (TextView) findViewById(R.id.Image_Text);
        imPhoto = (ImageView) findViewById(R.id.Image);
        imPhoto.getLayoutParams().height = iDimen;
        
        FormulaireLayout = (LinearLayout) findViewById(R.id.Formulaire_Layout);
        // The form gets a top padding equal to the photo height, so its fields start below the
        // picture.
        FormulaireLayout.setPadding(0, iDimen, 0, 0);
        
        tvTitre = (TextView) findViewById(R.id.Element);
        tvTitre.setText(getResources().getString(R.string.menu_bouton_06).replace("\n", " "));
        
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mProgress.setVisibility(View.GONE);
        
        adCivilites = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left);
        adCivilites.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adCivilites.add("Mme");
        adCivilites.add("Mr");
        spCivilite = (Spinner) findViewById(R.id.section_01);
        spCivilite.setAdapter(adCivilites);
        
        adEvals = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_center);
        adEvals.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The blank first entry means "not rated" and is position 0, which setEditText uses as the
		// reset state; scores follow from 5 down to 1.
		adEvals.add("");
		adEvals.add("5");
		adEvals.add("4");
		adEvals.add("3");
		adEvals.add("2");
		adEvals.add("1");
		
		spEval01 = (Spinner) findViewById(R.id.eval_01);
		spEval02 = (Spinner) findViewById(R.id.eval_02);
		spEval03 = (Spinner) findViewById(R.id.eval_03);
		spEval04 = (Spinner) findViewById(R.id.eval_04);
		spEval05 = (Spinner) findViewById(R.id.eval_05);
		// All five rating spinners share one adapter, so changing its entries changes every rating
		// list.
		spEval01.setAdapter(adEvals);
		spEval02.setAdapter(adEvals);
		spEval03.setAdapter(adEvals);
		spEval04.setAdapter(adEvals);
		spEval05.setAdapter(adEvals);
		
		edNom = (EditText) findViewById(R.id.section_02);
		edPrenom = (EditText) findViewById(R.id.section_03);
		edPhone = (EditText) findViewById(R.id.section_05);		
		edMessage = (EditText) findViewById(R.id.section_06);
		
		// The hint is cleared while the field has focus and restored when focus leaves.
		edMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edMessage.setHint("");
				} else {
					edMessage.setHint(getString(R.string.selfi_description_02));
				}
			}
		});
		
		// formatm prints whole metres, format100 two decimals, format1000 one decimal and
		// format10000 none; all use the default locale, so the decimal mark can be a comma.
		NumberFormat formatm = NumberFormat.getInstance();
	    formatm.setMaximumFractionDigits(0);
	    formatm.setMinimumFractionDigits(0);
	    formatm.setGroupingUsed(false);
	    
	    NumberFormat format100 = NumberFormat.getInstance();
	    format100.setMaximumFractionDigits(2);
	    format100.setMinimumFractionDigits(2);
	    format100.setGroupingUsed(false);
	    
	    NumberFormat format1000 = NumberFormat.getInstance();
	    format1000.setMaximumFractionDigits(1);
	    format1000.setMinimumFractionDigits(1);
	    format1000.setGroupingUsed(false);
	    
	    NumberFormat format10000 = NumberFormat.getInstance();
	    format10000.setMaximumFractionDigits(0);
	    format10000.setMinimumFractionDigits(0);
	    format10000.setGroupingUsed(false);
	    
	    
        // Blocks in 10 ms steps until the application clears isBDDBusy, before the database is
        // opened below.
        while (((myApplication) this.getApplication()).isBDDBusy) {
	    	try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
        ListStations = new ArrayList<Element_Stations_Name>();
	    ListStations.clear();
	    
	    dLatitude = ((myApplication) this.getApplication()).getLatitude();
		dLongitude= ((myApplication) this.getApplication()).getLongitude();
		sStatutGeoloc = ((myApplication) getApplication()).getStatutGeoloc();
		
	    elementBdd = new BDD_Stations(mContext);
	    elementBdd.openReadableDatabase();
		// Columns used from each row: 17 is the station key, 0 the name, 1 the city, 3 and 4 the
		// latitude and longitude.
		Cursor c = elementBdd.getElements("Indifférent", null);
		// With no rows the activity finishes here, so nothing below, including the receiver
		// registration, is set up.
		if (c.getCount() == 0) {
			Toast.makeText(mContext, "Problème de données veuillez réessayer...", Toast.LENGTH_LONG).show();
			c.close();
			elementBdd.close();
            finish();
		} else {
			float[] results = new float[1];
			c.moveToPosition(-1);
			while (c.moveToNext()) {		
				String sClef_Tmp = c.getString(17);
				String sName_Tmp = c.getString(0);
				String sVille_Tmp = c.getString(1);
					
				// The letter grows from A to G with each tenfold distance band and precedes the
				// formatted distance. Example: 850 m gives "C850 m"; 12 345.6 m falls in band E
				// and gives "E12.35 Km".
				if (sStatutGeoloc.equals("Localisé")) {
					
					Location.distanceBetween(dLatitude, dLongitude, c.getDouble(3), c.getDouble(4), results);
					double dDistance = results[0];
					long lDistanceVerif = (long) dDistance;
					
					if (lDistanceVerif < 10) {
						sOrdre = "A" + formatm.format(dDistance) + " m";
					} 
										
					if (lDistanceVerif >= 10 && lDistanceVerif < 100) {
						sOrdre = "B" + formatm.format(dDistance)+ " m";		
					}
					
					if (lDistanceVerif >= 100 && lDistanceVerif < 1000) {
						sOrdre = "C" + formatm.format(dDistance)+ " m";		
					}	
									
					if (lDistanceVerif >= 1000 && lDistanceVerif < 10000) {
						sOrdre = "D" + format100.format(dDistance/1000) + " Km";		
					}
					
					if (lDistanceVerif >= 10000 && lDistanceVerif < 100000) {
						sOrdre = "E" + format100.format(dDistance/1000) + " Km";		
					}
					
					if (lDistanceVerif >= 100000 && lDistanceVerif < 1000000) {
						sOrdre = "F" + format1000.format(dDistance/1000) + " Km";		
					}
					
					if (lDistanceVerif >= 1000000) {
						sOrdre = "G" + format10000.format(dDistance/1000) + " Km";		
					}
				} else {
					// Without a fix every station gets an empty order string and the list keeps
					// cursor order, since sorting is skipped below.
					sOrdre = "";
				}
					
					
				// The label shown to the user is "name (city)"; the key travels alongside it.
				ListStations.add(new Element_Stations_Name(sClef_Tmp, sName_Tmp + " (" + sVille_Tmp + ")", sOrdre));
			}
			
			if (sStatutGeoloc.equals("Localisé")) {
	            Collections.sort(ListStations, new Element_Stations_Name.StationsComparator());
			}
			
			c.close();
			elementBdd.close();
			
			ArrayAdapter<String> adStations = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left);
			adStations.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for ( int i= 0; i < ListStations.size(); i ++ ){
				adStations.add(ListStations.get(i).getName());
			}
			spStations = (Spinner) findViewById(R.id.stations);
			spStations.setAdapter(adStations);
			spStations.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The adapter holds the names in ListStations' order.
					sClef = ListStations.get(position).getsClef();
				}   
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}    
			});
					
			// Make sure the photo directory exists.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// Uses a folder on external storage when it is mounted, otherwise the app's
				// private cache directory.
				cacheDir=new File(Environment.getExternalStorageDirectory(),FOLDER);
			} else{			
				cacheDir=mContext.getCacheDir();
			}
			if(!cacheDir.exists()) {
				cacheDir.mkdirs();
			}	
			// One fixed file name, so each new photo replaces the previous one.
			sFile = cacheDir.getPath()+"/TOTAL_Maroc.jpg";
						
			Button btEnvoyer = (Button) findViewById(R.id.envoyer);
			btEnvoyer.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View arg0) {	
					// Contact details are saved before validation, so they persist even when this
					// send is refused; setEditText falls back to them when no FeedBack_* value
					// exists.
					setIntPreferences("Civilite", spCivilite.getSelectedItemPosition());	
					setPreferences("Nom", edNom.getText().toString().trim());
					setPreferences("Prenom", edPrenom.getText().toString().trim());
					setPreferences("Phone", edPhone.getText().toString().trim());
					
					// Checks run in this order: all five ratings, then name, first name and phone.
					// The first failure shows a centred toast and nothing is stored or sent.
					if  (spEval01.getSelectedItem().toString().equals("") || 
						 spEval02.getSelectedItem().toString().equals("") || 
						 spEval03.getSelectedItem().toString().equals("") || 
						 spEval04.getSelectedItem().toString().equals("") ||
						 spEval05.getSelectedItem().toString().equals("")) {
						Toast toast = Toast.makeText(mContext, "Vous n'avez pas effectué l'évaluation !", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
				    } else if (edNom.getText().toString().equals("")) {
				    	Toast toast = Toast.makeText(mContext, "Vous n'avez pas renseigné votre nom !", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();	
				    } else if (edPrenom.getText().toString().equals("")) {
				    	Toast toast = Toast.makeText(mContext, "Vous n'avez pas renseigné votre Prénom !", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();	
				    } else if (edPhone.getText().toString().equals("")) {
				    	Toast toast = Toast.makeText(mContext, "Vous n'avez pas renseigné votre téléphone !", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();		    	
				    } else {
				    	
						// Stores the whole form before the send starts; setEditText restores it
						// from these same keys on the next resume.
						setPreferences("FeedBack_id_station", sClef);
						setPreferences("FeedBack_station", spStations.getSelectedItem().toString());
						setPreferences("FeedBack_proprete", spEval01.getSelectedItem().toString());
						setPreferences("FeedBack_accueil", spEval02.getSelectedItem().toString());
						setPreferences("FeedBack_glaces", spEval03.getSelectedItem().toString());
						setPreferences("FeedBack_produits", spEval04.getSelectedItem().toString());
						setPreferences("FeedBack_etat", spEval05.getSelectedItem().toString());
						setPreferences("FeedBack_com", edMessage.getText().toString());
						setPreferences("FeedBack_civilite", spCivilite.getSelectedItem().toString());
						setPreferences("FeedBack_nom", edNom.getText().toString());
						setPreferences("FeedBack_prenom", edPrenom.getText().toString());
						setPreferences("FeedBack_tel", edPhone.getText().toString());					
						// When sPhoto64 is null, putString with null removes the key instead of
						// storing a value.
						setPreferences("FeedBack_image", sPhoto64);
						
						// The progress bar stays visible until mMessageReceiver hides it. If
						// myFeedBack cannot be loaded, the catch below hides it again.
						if (isNetworkAvailable()) {
							mProgress.setVisibility(View.VISIBLE);
							try {	
								myFeedBack = new myFeedBack(mContext);
								myFeedBack.send();
							}catch (NoClassDefFoundError e) {
								Log.i(TAG, "NoClassDefFoundError");
								mProgress.setVisibility(View.GONE);
							}
					    } else {
					    	Toast.makeText(mContext, "Une connexion internet est nécessaire !", Toast.LENGTH_LONG).show();
					    }				
					}
				}
			});
			
			ImageView btPhoto = (ImageView) findViewById(R.id.BoutonPhoto);
			btPhoto.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The form is saved before the camera opens because the activity can be
					// destroyed while the camera app is in front. onResume then restores it.
					setPreferences("FeedBack_id_station", sClef);
					setPreferences("FeedBack_station", spStations.getSelectedItem().toString());
					setPreferences("FeedBack_proprete", spEval01.getSelectedItem().toString());
					setPreferences("FeedBack_accueil", spEval02.getSelectedItem().toString());
					setPreferences("FeedBack_glaces", spEval03.getSelectedItem().toString());
					setPreferences("FeedBack_produits", spEval04.getSelectedItem().toString());
					setPreferences("FeedBack_etat", spEval05.getSelectedItem().toString());
					setPreferences("FeedBack_com", edMessage.getText().toString());
					setPreferences("FeedBack_civilite", spCivilite.getSelectedItem().toString());
					setPreferences("FeedBack_nom", edNom.getText().toString());
					setPreferences("FeedBack_prenom", edPrenom.getText().toString());
					setPreferences("FeedBack_tel", edPhone.getText().toString());					
					setPreferences("FeedBack_image", sPhoto64);
					
					File newfile = new File(sFile);
					Uri outputFileUri = null;
					// From Android M on, a content Uri from FileProvider is passed to the camera;
					// its authority must match a FileProvider the app declares. Older versions
					// pass a plain file Uri.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						try {
							outputFileUri = FileProvider.getUriForFile(mContext, "mlu.total.fileprovider", newfile);
						}
						catch (NullPointerException e) {
							Log.d(TAG, "NullPointerException : " + e);			
						} 
					} else {
						try {
							outputFileUri = Uri.fromFile(newfile);
						}
						catch (NullPointerException e) {
							Log.d(TAG, "NullPointerException : " + e);			
						}
					}
					
					// With no Uri the button does nothing.
					if (outputFileUri != null) {
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
						// The camera writes straight to sFile; the result arrives in
						// onActivityResult.
						startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
					}
				}
			});
			
			// Registered until onDestroy, so a FeedbackSent answer that comes while the screen is
			// paused still ends the send.
			LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
				      new IntentFilter("FeedbackSent"));
		}
		
    }
	
	
	/**
	 * Runs after onActivityResult when coming back from the camera, so setEditText reads the
	 * already rescaled file.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		setEditText();
				
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  mProgress.setVisibility(View.GONE);
			  // getInt yields 0 when the extra is missing, which takes the failure branch.
			  int iHttpStatus = intent.getExtras().getInt("iHttpStatus");
			  // 200 and 201 count as success. The photo file is deleted and its text forgotten, so
			  // the reload below shows the placeholder image and the next review carries no photo.
			  if (iHttpStatus == HttpURLConnection.HTTP_OK || iHttpStatus == HttpURLConnection.HTTP_CREATED ) {
				  Toast.makeText( mContext, "Total Maroc vous remercie pour votre partage d'expérience !",Toast.LENGTH_LONG ).show();
				  File file = new File(sFile); 
				    if(new File(sFile).exists()) {
				    	file.delete();
				    }
				  sPhoto64 = null;
				  setEditText();
			  } else {
					// On failure the photo file and the stored form are kept, so the user can
					// retry without retyping.
					Toast.makeText(mContext, "Un problème est survenu, veuillez réessayer ultérieurement !", Toast.LENGTH_LONG).show();
			  }
		  }
	};
	
	/**
	 * Shows the photo, then restores each field. A stored FeedBack_* value wins; the string "Null"
	 * from the getters marks a missing key, so a field whose text is literally "Null" counts as
	 * absent.
	 */
	private void setEditText() {
		loadImage();
		
		if (!getPreferences("FeedBack_id_station", "Null").equals("Null")) {
			// When no station key matches, the selection is left as it was; when several match,
			// the last one wins.
			for ( int i= 0; i < ListStations.size(); i ++ ){
				if (ListStations.get(i).getsClef().equals(getPreferences("FeedBack_id_station", "Null"))) {
					spStations.setSelection(i);
				}
			}
		} else {
			 spStations.setSelection(0);
		}
		
		if (!getPreferences("FeedBack_civilite", "Null").equals("Null")) {
			 spCivilite.setSelection(adCivilites.getPosition(getPreferences("FeedBack_civilite", "Null")));
		} else {
			 // The civility position saved at the last send attempt is the fallback, defaulting to
			 // the first entry.
			 spCivilite.setSelection(getIntPreferences("Civilite", 0));
		}
		
		if (!getPreferences("FeedBack_nom", "Null").equals("Null")) {
			edNom.setText(getPreferences("FeedBack_nom", "Null"));
		} else {
			edNom.setText(getPreferences("Nom", ""));
		}
		
		if (!getPreferences("FeedBack_prenom", "Null").equals("Null")) {
			edPrenom.setText(getPreferences("FeedBack_prenom", "Null"));
		} else {
			edPrenom.setText(getPreferences("Prenom", ""));
		}
		
		if (!getPreferences("FeedBack_tel", "Null").equals("Null")) {
			edPhone.setText(getPreferences("FeedBack_tel", "Null"));
		} else {
			edPhone.setText(getPreferences("Phone", ""));
		}
		
		// The comment has no fallback and is emptied when absent.
		if (!getPreferences("FeedBack_com", "Null").equals("Null")) {
			edMessage.setText(getPreferences("FeedBack_com", "Null"));
		} else {
			edMessage.setText("");
		}
        
		// The ratings are stored as the adapter's strings, so getPosition maps them back. A stored
		// blank maps to position 0.
		if (!getPreferences("FeedBack_proprete", "Null").equals("Null")) {
			spEval01.setSelection(adEvals.getPosition(getPreferences("FeedBack_proprete", "Null")));
		} else {
			spEval01.setSelection(0);
		}
		
		if (!getPreferences("FeedBack_accueil", "Null").equals("Null")) {
			spEval02.setSelection(adEvals.getPosition(getPreferences("FeedBack_accueil", "Null")));
		} else {
			spEval02.setSelection(0);
		}
		
		if (!getPreferences("FeedBack_glaces", "Null").equals("Null")) {
			spEval03.setSelection(adEvals.getPosition(getPreferences("FeedBack_glaces", "Null")));
		} else {
			spEval03.setSelection(0);
		}
		
		if (!getPreferences("FeedBack_produits", "Null").equals("Null")) {
			spEval04.setSelection(adEvals.getPosition(getPreferences("FeedBack_produits", "Null")));
		} else {
			spEval04.setSelection(0);
		}
		
		if (!getPreferences("FeedBack_etat", "Null").equals("Null")) {
			spEval05.setSelection(adEvals.getPosition(getPreferences("FeedBack_etat", "Null")));
		} else {
			spEval05.setSelection(0);
		}
	}
	
	/**
	 * Pairs with the registration at the end of onCreate.
	 */
	@Override
	  protected void onDestroy() {
	    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
	    super.onDestroy();
	  }
	
	/**
	 * Calls scaleImage for any result, cancelled or not. scaleImage does nothing when the file is
	 * absent, and the onResume that follows displays whatever is on disk.
	 */
	@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			scaleImage();
	}
	
	/**
	 * Decodes the photo once at iSampleSizeLoading for display, hides the placeholder text, and
	 * stores Base64 text in sPhoto64. Without a file it shows the placeholder drawable and leaves
	 * sPhoto64 as it was.
	 */
	private void loadImage() {
		try {
			if (new File(sFile).exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = iSampleSizeLoading;
				Bitmap bm = BitmapFactory.decodeFile(sFile, options);
				imPhoto.setImageBitmap(bm);
				imPhotoText.setVisibility(View.GONE);
				
				// Decodes the full file again and re-encodes it as JPEG at quality 85. Base64 flag
				// DEFAULT inserts line breaks.
				Bitmap bm64 = BitmapFactory.decodeFile(sFile);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm64.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			    sPhoto64= Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT); 
			} else {
				imPhotoText.setVisibility(View.VISIBLE);
				imPhoto.setImageResource(R.drawable.evaluation);
			}
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Retries with the sample size doubled: 2, 4, 8, 16, 32, 64. After six failures it
			// reaches 128 and gives up, leaving the view as it was. Each step keeps a quarter of
			// the pixels: at 4, one pixel in sixteen.
			iSampleSizeLoading = iSampleSizeLoading *2;
			if (iSampleSizeLoading <= 64) {
				loadImage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Rewrites sFile so its shorter side is 800 px, keeping the aspect ratio, then rotates it
	 * according to its EXIF orientation. Smaller photos are enlarged to that size.
	 */
	private void scaleImage() {
		
		try {
			File f = new File(sFile);
			
			if(f.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = iSampleSizeCamera;
				Bitmap photo = BitmapFactory.decodeFile(sFile, options);
				
				int photoHeight = photo.getHeight();
				int photoWith = photo.getWidth();		
				int iSize = 800;
				if (photoHeight > photoWith) {
					// Integer maths: a 3000 wide by 4000 high photo becomes 800 by 3 200 000 /
					// 3000 = 1066. A 4000 by 3000 photo becomes 1066 by 800, and a square photo
					// takes the else branch and becomes 800 by 800.
					photoHeight = iSize * photoHeight / photoWith;	     		
					photoWith = iSize;
				} else {
					photoWith = iSize * photoWith / photoHeight;
					photoHeight = iSize;
				} 
				photo = Bitmap.createScaledBitmap(photo, photoWith, photoHeight, false);	
				// EXIF is read from the file before it is overwritten. The JPEG written below
				// carries no EXIF, so a later pass reads the normal default and does not rotate
				// twice.
				photo = applyOrientation(photo, resolveBitmapOrientation(f));
				
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 85, bytes);
				f.createNewFile();
				
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());	
				fo.close();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Same doubling and 64 limit as loadImage, but with its own counter, so failures here
			// do not change display decoding.
			iSampleSizeCamera = iSampleSizeCamera *2;
			if (iSampleSizeCamera <= 64) {
				scaleImage();
			}
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns ORIENTATION_NORMAL when the tag is absent; a file EXIF cannot parse throws
	 * IOException into scaleImage's catch.
	 */
	private int resolveBitmapOrientation(File bitmapFile) throws IOException{
        ExifInterface exif = new ExifInterface(bitmapFile.getAbsolutePath());
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }
	
	private Bitmap applyOrientation(Bitmap bitmap, int orientation){
        int rotate = 0;

        // Only the three plain rotations are handled; mirrored and other values leave the bitmap
        // unchanged.
        switch (orientation) {
           case ExifInterface.ORIENTATION_ROTATE_90:
            rotate = 90;
               break;

           case ExifInterface.ORIENTATION_ROTATE_180:
            rotate = 180;
               break;

           case ExifInterface.ORIENTATION_ROTATE_270:
            rotate = 270;
               break;
       }

        if(rotate != 0){
           int w = bitmap.getWidth();
           int h = bitmap.getHeight();

           Matrix mtx = new Matrix();
           mtx.postRotate(rotate);

           // Builds a new rotated, filtered bitmap; a 90 or 270 degree turn swaps width and
           // height.
           bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
       }

       return bitmap;
    }
	
	
	/**
	 * True only when there is an active network and it reports itself connected; this does not
	 * prove the server can be reached.
	 */
	public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
		
	/**
	 * Each helper fetches the private "AppPreferences" file again. commit() writes synchronously,
	 * so values are on disk before the camera or send starts; its boolean result is ignored.
	 */
	public void setPreferences(String sPreference, String sValue) {
		preferences= getSharedPreferences("AppPreferences", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putString(sPreference, sValue);
		prefEditor.commit();
	}
	
	public String getPreferences(String sPreference, String defValue) {
		preferences= getSharedPreferences("AppPreferences", MODE_PRIVATE);
		return preferences.getString(sPreference, defValue); 
	}
	
	/**
	 * Integer values go under the same file, used only for the civility position.
	 */
	public void setIntPreferences(String sPreference, int iValue) {
		preferences= getSharedPreferences("AppPreferences", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putInt(sPreference, iValue);
		prefEditor.commit();
	}
	
	public int getIntPreferences(String sPreference, int defValue) {
		preferences= getSharedPreferences("AppPreferences", MODE_PRIVATE);
		return preferences.getInt(sPreference, defValue); 
	}
	
	

}
