/*
 * Main menu screen: on creation it may open a promoted link passed in the launching intent,
 * colours the status bar, starts a background version check, wires the menu buttons to other
 * screens and may show a rating prompt driven by stored counters. The version check runs on its
 * own thread, which writes sVersionMarket and noErreur and then posts an update dialog to the UI
 * thread when the server reports a higher number. A local broadcast receiver is registered in
 * onResume and removed in onPause; it updates the status line once the application-wide
 * geolocation status becomes "Localisé". Integer and string settings go through small helpers over
 * the "AppPreferences" file.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import club.Caroussel_BDD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tools.DialogExitApplication;

public class Activity_Menu_Principal extends Activity {
	/**
	 * Request code that onRequestPermissionsResult matches before re-running GPS initialisation.
	 */
	private static final int REQUEST_CODE_PERMISSION = 2;
	private ImageView bouton01;
	private ImageView bouton02;
	private ImageView bouton03;
	private ImageView bouton04;
	private ImageView bouton05;
	private ImageView bouton06;
	private TextView boutonWidget;
	private TextView bouton03Text;
	private FrameLayout boutonCall;
	private FrameLayout boutonOptions;
	private FrameLayout boutonInfos;
	private FrameLayout boutonTalvotia;
	private Application mApplication;
	private TextView mInfo;
	private ImageView imLogo;
	private ProgressBar mProgress;
	private String sGéoloc;
	/**
	 * Local version, parsed as a double and compared numerically with the value fetched from the
	 * server.
	 */
	private String sVersionApp = "4.3";
	/**
	 * Starts equal to the local version, so if no server value is ever stored the comparison finds
	 * no newer version.
	 */
	private String sVersionMarket = sVersionApp;
	/**
	 * Concatenated with ID to form the address of the version request.
	 */
	private String URL = "http://webservices.provider.example/ondemand/";
	private String ID = "Version_TOTAL_Maroc";
	/**
	 * Cleared by the version thread on a non-200 response or a caught exception; the update
	 * comparison runs only while it is still true.
	 */
	private boolean noErreur = true;
	private String sUrlPub;
	private Context mContext;
	private SharedPreferences preferences;
	private static final String TAG = "TotalMaroc";

	// Reception
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the "Localisé" status; any other status leaves the spinner and
			// message set by onResume unchanged.
			if (((myApplication) getApplication()).getStatutGeoloc().equals(
					"Localisé")) {
				mProgress.setVisibility(View.INVISIBLE);
				mInfo.setText("www.stations.example");
			}
		}
	};

	@SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_menu_principal);
		Log.d(TAG, "Activity_Menu_Principal : onCreate");
		mContext = this;
		mApplication = this.getApplication();
		// The portrait_only resource flag locks orientation; the same flag also decides below
		// whether the Talvotia button is shown.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		myApplication.getInstance().trackScreen(
				"Activity_Menu_Principal");
		myApplication.getInstance().trackEvent("Application", "Activités",
				"Activity_Menu_Principal");

		// The extras bundle may be null when the activity is started without extras, so both the
		// null check and the key check are needed before reading sUrlPub.
		Bundle objetbunble = this.getIntent().getExtras();
		if (objetbunble != null && objetbunble.containsKey("sUrlPub")) {
			sUrlPub = this.getIntent().getStringExtra("sUrlPub");
		} else {
			sUrlPub = "";
		}
		if (sUrlPub != null && !sUrlPub.equals("")) {
			if (isNetworkAvailable()) {
				// Network work is done off the UI thread; building the URL throws
				// MalformedURLException for an invalid string, which skips the browser launch.
				new Thread() {
					public void run() {
						try {
							URL url = new URL(sUrlPub);
							HttpURLConnection urlConnection = (HttpURLConnection) url
									.openConnection();
							urlConnection.setInstanceFollowRedirects(false);
							Intent browserIntent = new Intent(
									Intent.ACTION_VIEW);
							browserIntent
									.setData(Uri.parse(Activity_Menu_Principal.this.sUrlPub));
							// Starts a browser view of the link from the background thread, using
							// the activity context captured in onCreate.
							mContext.startActivity(browserIntent);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
			} else {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.message_internet_off),
						Toast.LENGTH_LONG).show();
			}
		}

		int version = Build.VERSION.SDK_INT;
		int iStatusBarColor = 0;
		// API 23 and above read the colour through ContextCompat; API 21–22 use the older
		// Resources.getColor; below 21 the colour and window flags are skipped entirely.
		if (version >= Build.VERSION_CODES.M) {
			iStatusBarColor = ContextCompat.getColor(mContext,
					R.color.StatusBarColor);
		} else if (version >= Build.VERSION_CODES.LOLLIPOP) {
			iStatusBarColor = mContext.getResources().getColor(
					R.color.StatusBarColor);
		}
		if (version >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			// Drawing system bar backgrounds and clearing translucency are both required for
			// setStatusBarColor to take effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(iStatusBarColor);
		}
		// Internet
		if (isNetworkAvailable()) {
			// The update check is only attempted when a connected network exists at creation time.
			versionVerification();
		}

		// Déclaration des actions dans la gestion des Interfaces
		imLogo = ((ImageView) findViewById(R.id.system_smallogo));
		mProgress = (ProgressBar) findViewById(R.id.mainprogress);
		bouton01 = (ImageView) findViewById(R.id.Bouton01);
		bouton02 = (ImageView) findViewById(R.id.Bouton02);
		bouton03 = (ImageView) findViewById(R.id.Bouton03);
		bouton03Text = (TextView) findViewById(R.id.Bouton03Text);
		bouton04 = (ImageView) findViewById(R.id.Bouton04);
		bouton05 = (ImageView) findViewById(R.id.Bouton05);
		bouton06 = (ImageView) findViewById(R.id.Bouton06);
		boutonCall = (FrameLayout) findViewById(R.id.bouton_call);
		boutonOptions = (FrameLayout) findViewById(R.id.bouton_options);
		mInfo = (TextView) findViewById(R.id.info);

		// Some layouts may lack this view; findViewById then returns null and the
		// NullPointerException is caught so the remaining setup still runs.
		try {
			boutonWidget = (TextView) findViewById(R.id.BoutonWidget);
			// The widget button is hidden here but still receives a click listener.
			boutonWidget.setVisibility(View.GONE);
			boutonWidget.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent inWidgets = new Intent(mContext,
							Activity_Widgets.class);

					// Each pair maps a view to a transition name so the widgets screen can animate
					// the logo and six buttons as shared elements.
					ActivityOptionsCompat options = ActivityOptionsCompat
							.makeSceneTransitionAnimation(
									Activity_Menu_Principal.this,
									new Pair<View, String>(imLogo, "Logo"),
									new Pair<View, String>(bouton01,
											"Bouton01"),
									new Pair<View, String>(bouton02,
											"Bouton02"),
									new Pair<View, String>(bouton03,
											"Bouton03"),
									new Pair<View, String>(bouton04,
											"Bouton04"),
									new Pair<View, String>(bouton05,
											"Bouton05"),
									new Pair<View, String>(bouton06,
											"Bouton06"));
					mContext.startActivity(inWidgets, options.toBundle());
				}
			});
		} catch (NullPointerException e) {
			Log.e(TAG, "No Widget button");
		}
		try {
			boutonTalvotia = (FrameLayout) findViewById(R.id.bouton_talvotia);
			// In configurations that are not portrait-only, the Talvotia button is hidden but
			// still wired.
			if (!getResources().getBoolean(R.bool.portrait_only)) {
				boutonTalvotia.setVisibility(View.GONE);
			}
			boutonTalvotia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inTalvotia = new Intent(mContext, Activity_Talvotia.class);
					mContext.startActivity(inTalvotia);
				}
			});
		} catch (NullPointerException e) {
			Log.e(TAG, "No Widget button");
		}
		try {
			boutonInfos = (FrameLayout) findViewById(R.id.bouton_infos);
			boutonInfos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inInfos = new Intent(mContext,
							Activity_Menu_Informations.class);
					mContext.startActivity(inInfos);
				}
			});
		} catch (NullPointerException e) {
			Log.e(TAG, "No Widget button");
		}

		// The rating dialog appears only when the stored run count equals the stored limit; with
		// nothing stored the defaults compare 0 with 10, so no dialog is shown.
		if (getIntPreferences("EXECUTIONS", 0) == getIntPreferences(
				"EXECUTIONSMAX", 10)) {

			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_evaluation);
			// Neither touching outside nor the back key closes the prompt, so one of the three
			// buttons must be used.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// This is a pixel width despite the name; the dialog is set to 90 percent of it, for
			// example 1080 px gives 972 px.
			int fWidthDp = dm.widthPixels;

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = (int) (fWidthDp * 0.9);

			dialog.getWindow().setAttributes(lp);

			TextView tTitre = (TextView) dialog.findViewById(R.id.tv_titre);
			tTitre.setText(R.string.app_name);

			TextView tDescription = (TextView) dialog
					.findViewById(R.id.tv_description);
			tDescription
					.setText("Vous aimez notre application ? Laissez nous un commentaire et une évaluation !");

			TextView valider = (TextView) dialog.findViewById(R.id.tv_oui);
			valider.setText(getResources().getString(R.string.popup_button_yes)
					.toUpperCase());
			valider.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myApplication.getInstance().trackEvent("Application",
							"Avis_start", "Oui");
					try {
						// The dialog is closed first; a device with no app for the market: scheme
						// throws ActivityNotFoundException, which is reported with a toast.
						dialog.cancel();
						String url = "market://details?id=mlu.myandroid.stationstotal";
						Intent inEval = new Intent(Intent.ACTION_VIEW);
						inEval.setData(Uri.parse(url));
						mContext.startActivity(inEval);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mContext,
								"Google Play Store inexistant !",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			});

			TextView annuler = (TextView) dialog.findViewById(R.id.tv_non);
			annuler.setText(getResources().getString(R.string.popup_button_no)
					.toUpperCase());
			annuler.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myApplication.getInstance().trackEvent("Application",
							"Avis_start", "Non");
					// Choosing "no" records an analytics event and changes no stored counter.
					dialog.dismiss();
				}
			});

			TextView plutard = (TextView) dialog.findViewById(R.id.tv_plutard);
			plutard.setText(getResources()
					.getString(R.string.popup_button_later).toUpperCase());
			plutard.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					myApplication.getInstance().trackEvent("Application",
							"Avis_start", "Plus tard");
					// "Later" doubles the limit: 10 becomes 20.
					setIntPreferences(
							"EXECUTIONSMAX",
							getIntPreferences("EXECUTIONSMAX", 10) * 2);
					// The doubled limit is committed before the dialog closes.
					dialog.dismiss();
				}
			});

			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The main_num flag picks one of two setups: without it the call button is hidden and
		// button 3 opens the Talvotia screen; with it the call button opens useful numbers and
		// button 3 offers to dial customer service.
		if (!getResources().getBoolean(R.bool.main_num)) {
			boutonCall.setVisibility(View.GONE);
			bouton03Text.setText(getString(R.string.menu_bouton_03_tab));
			bouton03.setImageResource(R.drawable.menu_main_news);
			bouton03.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					myApplication.getInstance().trackEvent("Application",
							"Activités", "Services");
					Intent inTalvotia = new Intent(mContext, Activity_Talvotia.class);
					mContext.startActivity(inTalvotia);
				}
			});
		} else {
			boutonCall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent inNumeros = new Intent(mContext,
							Activity_Menu_Numeros_Utiles.class);
					mContext.startActivity(inNumeros);
				}
			});
			bouton03Text.setText(getString(R.string.menu_bouton_03));
			bouton03.setImageResource(R.drawable.menu_main_serviceclients);
			bouton03.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					myApplication.getInstance().trackEvent("Application",
							"Contacter", "Appeler");
					final Dialog dialog = new Dialog(mContext);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_infos);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					int fWidthDp = dm.widthPixels;

					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					// Same 90 percent width rule as the rating prompt, applied each time the
					// customer-service dialog opens.
					lp.width = (int) (fWidthDp * 0.9);

					dialog.getWindow().setAttributes(lp);

					TextView tTitre = (TextView) dialog
							.findViewById(R.id.tv_titre);
					tTitre.setText("Service clients");

					TextView tDescription = (TextView) dialog
							.findViewById(R.id.tv_description);
					tDescription.setText("Voulez-vous composer le\n0 800 000 000 ?");

					TextView valider = (TextView) dialog
							.findViewById(R.id.tv_appliquer);
					valider.setText(getResources().getString(
							R.string.popup_button_yes).toUpperCase());
					valider.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							String sPhone = "tel: 0800000000";
							// ACTION_DIAL only opens the dialer with the number filled in; the
							// user still places the call.
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse(sPhone));
							mContext.startActivity(intent);
							dialog.cancel();
						}
					});

					TextView annuler = (TextView) dialog
							.findViewById(R.id.tv_annuler);
					annuler.setText(getResources().getString(
							R.string.popup_button_no).toUpperCase());
					annuler.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});

					try {
						dialog.show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		boutonOptions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inParametres = new Intent(mContext, Activity_Parametres.class);
				mContext.startActivity(inParametres);
			    Log.d(TAG, "setOnClickListener");
			}
		});
		bouton01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selon l'état de la géolocalisation
				String sStatus = ((myApplication) mApplication)
						.getStatutGeoloc();
				// With no fix yet, network-based location is started and the station filter opens
				// in "Reseau" mode.
				if (sStatus.equals("Non localisé")) {
					((myApplication) mApplication).myGPS
							.Initialization(false);
					Toast.makeText(mContext, "Géolocalisation en cours...",
							Toast.LENGTH_LONG).show();
					Bundle bunbleelement = new Bundle();
					bunbleelement.putString("sMode", "Reseau");
					Intent inStations = new Intent(mContext,
							Activity_Filtre_Stations.class);
					inStations.putExtras(bunbleelement);
					mContext.startActivity(inStations);
				} else if (sStatus.equals("GPS")) {
					if (((myApplication) mApplication).myGPS != null) {
						((myApplication) mApplication).myGPS
								.showSettingsAlert(Activity_Menu_Principal.this);
					}
				} else if (sStatus.equals("Google Play")) {
					if (((myApplication) mApplication).myGPS != null) {
						((myApplication) mApplication).myGPS
								.showGooglePlayAlert(mContext);
					}
					Toast.makeText(mContext, "Géolocalisation impossible...",
							Toast.LENGTH_LONG).show();
				} else {
					Bundle bunbleelement = new Bundle();
					bunbleelement.putString("sMode", "Proche");
					Intent inStations = new Intent(mContext,
							Activity_Filtre_Stations.class);
					inStations.putExtras(bunbleelement);
					mContext.startActivity(inStations);
				}
			}
		});
		bouton02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The local carousel count decides whether the club screen can open offline.
				Caroussel_BDD elementBdd = new Caroussel_BDD(mContext);
				elementBdd.openReable();
				// Récupere le nombre de pub en base
				int iNbrCarrousel = elementBdd.getNbrCarrousel();
				// The database is closed before any screen is started, so the handle is not held
				// open.
				elementBdd.close();

				// Si des pubs sont déjà enregistrées
				if (iNbrCarrousel > 0) {
					Intent inClub = new Intent(mContext,
							Activity_Total_Club.class);
					mContext.startActivity(inClub);
				} else {
					if (isNetworkAvailable()) {
						Intent inClub = new Intent(mContext,
								Activity_Total_Club.class);
						mContext.startActivity(inClub);
					} else {
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.message_internet_off),
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		bouton04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inPuzzle = new Intent(mContext,
						Activity_Jeux_choix.class);
				mContext.startActivity(inPuzzle);
			}
		});
		bouton05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inGaz = new Intent(mContext, Activity_Le_Bon_Gaz.class);
				mContext.startActivity(inGaz);
			}
		});
		bouton06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inAvis = new Intent(mContext, Activity_Avis.class);
				mContext.startActivity(inAvis);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only the GPS permission request code is handled; other codes fall through the switch and
		// are ignored.
		switch (requestCode) {
		case REQUEST_CODE_PERMISSION:
			((myApplication) mApplication).myGPS.Initialization(false);
			break;
		}
	}

	public boolean isNetworkAvailable() {
		// getActiveNetworkInfo returns null when no network is active, which yields false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Fetches the latest published version number and prompts for an update when it is higher than
	 * sVersionApp; all network work stays on a background thread.
	 */
	private void versionVerification() {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection myURLConnection = null;
				try {
					URL myURL = new URL(URL + ID);
					myURLConnection = (HttpURLConnection) myURL
							.openConnection();
					myURLConnection.setRequestMethod("GET");
					myURLConnection.setRequestProperty("Content-Type",
							"text/plain; charset=utf-8");
					// Only the connect phase has a 15-second timeout; no read timeout is set on
					// the response.
					myURLConnection.setConnectTimeout(15000);
					myURLConnection.connect();

					if (myURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStreamReader inStream = new InputStreamReader(
								myURLConnection.getInputStream());
						BufferedReader buReader = new BufferedReader(inStream);

						String output;
						StringBuilder sb = new StringBuilder();
						// readLine strips line endings, so lines are joined directly; a one-line
						// body such as "4.5" becomes the string "4.5".
						while ((output = buReader.readLine()) != null) {
							sb.append(output);
						}
						sVersionMarket = sb.toString().replace("\n", "");

						buReader.close();
						inStream.close();
					} else {
						// A non-200 status is treated as a failure, so no comparison or dialog
						// follows.
						noErreur = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					noErreur = false;
				} catch (NullPointerException e) {
					e.printStackTrace();
					noErreur = false;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					noErreur = false;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					noErreur = false;
				} finally {
					// The connection is released in every outcome; a failure while disconnecting
					// is only logged.
					if (myURLConnection != null) {
						try {
							myURLConnection.disconnect();
						} catch (Exception ex) {
							Log.e(TAG,
									"Activity_Menu_Principal - Exception disconnect : "
											+ ex);
						}
					}
				}
				if (noErreur) {
					double dVersionApp = 0;
					double dVersionMarket = 0;
					// If the server value does not parse, dVersionApp keeps 4.3 and dVersionMarket
					// stays 0, so no dialog is shown.
					try {
						dVersionApp = Double.parseDouble(sVersionApp);
						dVersionMarket = Double.parseDouble(sVersionMarket);
					} catch (NumberFormatException e) {
						Log.d(TAG, "sVersionMarket : NumberFormatException");
					}
					// Numeric comparison: a server value of "4.5" gives 4.3 < 4.5 and triggers the
					// dialog, while "4.3" does not.
					if (dVersionApp < dVersionMarket) {
						// Dialogs must be built and shown on the UI thread, so the result is
						// posted there from the worker thread.
						runOnUiThread(new Runnable() {
							public void run() {
								final Dialog dialog = new Dialog(mContext);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.popup_infos);
								dialog.setCanceledOnTouchOutside(false);
								dialog.setCancelable(false);

								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay()
										.getMetrics(dm);

								int fWidthDp = dm.widthPixels;

								WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
								lp.copyFrom(dialog.getWindow().getAttributes());
								lp.width = (int) (fWidthDp * 0.9);

								// The update dialog uses the same 90 percent screen-width rule as
								// the other popups.
								dialog.getWindow().setAttributes(lp);

								TextView tTitre = (TextView) dialog
										.findViewById(R.id.tv_titre);
								tTitre.setText(R.string.app_name);

								TextView tDescription = (TextView) dialog
										.findViewById(R.id.tv_description);
								tDescription
										.setText("Une mise à jour de l'application est disponible !");

								TextView valider = (TextView) dialog
										.findViewById(R.id.tv_appliquer);
								valider.setText(getResources().getString(
										R.string.popup_button_yes)
										.toUpperCase());
								valider.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										myApplication
												.getInstance().trackEvent(
														"Application",
														"App_Update", "Oui");
										try {
											// The dialog is closed before opening the store page;
											// without a handler for market: links a toast is
											// shown.
											dialog.cancel();
											String url = "market://details?id=mlu.myandroid.stationstotal";
											Intent inEval = new Intent(
													Intent.ACTION_VIEW);
											inEval.setData(Uri.parse(url));
											mContext.startActivity(inEval);
										} catch (ActivityNotFoundException e) {
											Toast.makeText(
													mContext,
													"Google Play Store inexistant !",
													Toast.LENGTH_LONG).show();
											e.printStackTrace();
										}
									}
								});

								TextView annuler = (TextView) dialog
										.findViewById(R.id.tv_annuler);
								// This button is labelled "later" but only records an event and
								// closes the dialog; nothing is stored.
								annuler.setText(getResources().getString(
										R.string.popup_button_later)
										.toUpperCase());
								annuler.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										myApplication
												.getInstance().trackEvent(
														"Application",
														"App_Update", "Non");
										dialog.cancel();
									}
								});

								try {
									dialog.show();
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						});
					}
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens an exit confirmation instead of finishing the activity; returning
		// true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogExitApplication dialogExit = new DialogExitApplication(
					mContext, this);
			dialogExit.ExiteApplicationPopUp();// Lance la popup de sortie de
												// l'application
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void setPreferences(String sPreference, String sValue) {
		preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putString(sPreference, sValue);
		// commit writes synchronously on the calling thread and returns only when the file is
		// written.
		prefEditor.commit();
	}

	/***
	 * Sert à récuper des préférences de l'application.
	 * <ul>
	 * <li>(String) sPreference = Clé unique pour la préférence</li>
	 * <li>(String) defValue = Valeur defaut associé à la clé.</li>
	 * </ul>
	 * Retourne un String
	 */
	public String getPreferences(String sPreference, String defValue) {
		preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
		return preferences.getString(sPreference, defValue);
	}

	public void setIntPreferences(String sPreference, int iValue) {
		// Uses the same "AppPreferences" file as the other helpers, so the rating counters written
		// here are read by getIntPreferences.
		preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putInt(sPreference, iValue);
		prefEditor.commit();
	}

	/***
	 * Sert à récuper des préférences de l'application.
	 * <ul>
	 * <li>(String) sPreference = Clé unique pour la préférence</li>
	 * <li>(int) defValue = Valeur defaut associé à la clé.</li>
	 * </ul>
	 * Retourne un int
	 */
	public int getIntPreferences(String sPreference, int defValue) {
		preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
		return preferences.getInt(sPreference, defValue);
	}

	@Override
	protected void onResume() {
		// The fade animations apply each time the screen returns to the foreground.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// Registered here and unregistered in onPause, so status updates are received only while
		// the screen is visible.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mMessageReceiver, new IntentFilter("locationChanged"));
		// Get info geoloc
		sGéoloc = ((myApplication) this.getApplication()).getStatutGeoloc();
		// With no fix the spinner and "in progress" message show until the receiver sees
		// "Localisé"; any other status shows the site text immediately.
		if (sGéoloc.equals("Non localisé")) {
			mProgress.setVisibility(View.VISIBLE);
			mInfo.setText("Géolocalisation en cours...");
		} else {
			mProgress.setVisibility(View.INVISIBLE);
			mInfo.setText("www.stations.example");
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Must mirror the registration in onResume; unregistering in onPause keeps the pair
		// balanced over repeated pause and resume.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				mMessageReceiver);
		super.onPause();
	}
}
