/*
 * Runs a club screen with four parts: a pager of "cadeau" or "bonus" slides read from a local
 * database, a card-number field or a stored points balance, a fixed HTML description, and a button
 * that calls customer service. onCreate registers four local broadcast receivers before it calls
 * getCatalogue, and onDestroy unregisters them. Replies to the card check and to the catalogue
 * refresh arrive through those receivers and update the views. setCarrousel builds a new list and
 * a new CardPagerAdapterUnivers each time it runs. The card number and balance are read from the
 * "AppPreferences" file through the preference helpers at the end.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import club.Caroussel_BDD;
import club.Element_Caroussel;
import club.myCaroussels;
import club.myPoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loader.ImageLoader;

import tools.CirclePageIndicator;

/**
 * The receivers below are fields created with the activity, so they already exist when onCreate
 * registers them and when onDestroy unregisters them.
 */
public class Activity_Total_Club extends FragmentActivity {

	/**
	 * Déclaration des variables générales.
	 */

	private Context mContext;

	private static String TAG = "Total Club";

	/**
	 * Header title view, filled once from a string resource.
	 */
	private TextView sTitre;

	/**
	 * Tab labels and their underline views, recoloured and shown or hidden together by the two tab
	 * listeners in onCreate.
	 */
	private TextView tv_Cadeaux;
	private TextView tv_Bonus;
	private View inter_Cadeaux;
	private View inter_Bonus;
	private TextView tv_Commander;
	/**
	 * userAction is the single button of the card area, and its icon and click handler are swapped
	 * by setVisibility.
	 */
	private ImageView userAction;
	private TextView userMessage;
	private TextView userPoints;
	private EditText userCardNumber;
	/**
	 * Shown while a card check is running and hidden again by whichever of the three reply
	 * receivers fires.
	 */
	private ProgressBar progressBar;

	private myCaroussels myCaroussels;
	private myPoints myPoints;
	/**
	 * Card number read from preferences in onCreate, with the literal "None" used as the
	 * not-yet-saved value.
	 */
	private String siDCarte;
	/**
	 * Replaced with a new adapter on every setCarrousel call, never updated in place.
	 */
	private PagerAdapter mAdapterUnivers;
	private ViewPager mPager;
	/**
	 * Rebuilt from the database on every setCarrousel call and handed to the adapter, which keeps
	 * its own reference to it.
	 */
	private List<Element_Caroussel> ListCaroussel;
	private ImageLoader imageLoader;
	/**
	 * Reassigned by every preference helper call, so it only holds the last SharedPreferences
	 * handle fetched.
	 */
	private SharedPreferences preferences;

	/**
	 * Holds the static club text built in onCreate and passed through replace() before loading.
	 */
	private WebView mTexte;

	private String sText;

	/**
	 * Declaration des receveurs broadcast
	 * 
	 */

	private BroadcastReceiver BadID = new BroadcastReceiver() {
		// A card-check reply saying the number was refused: shows a toast and stops the spinner,
		// leaving the entry field visible for a retry.
		@Override
		public void onReceive(Context context, Intent intent) {

			// Numéro de carte refusé
			Toast.makeText(mContext, "Numéro de carte innexistant !", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		}
	};
	/**
	 * A card-check reply saying the request failed: gives the same spinner handling as a refused
	 * number, with a connection message instead.
	 */
	private BroadcastReceiver Error = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Erreur de connexion
			Toast.makeText(mContext, "Problème de connexion !", Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Reloads the "cadeau" list, which is the same list onCreate shows first.
	 */
	private BroadcastReceiver setCaroussel = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Chargement des informations de la base
			setCarrousel("cadeau");
		}
	};

	/**
	 * Switches to the balance view, which reads whatever "iPoints" value preferences hold at that
	 * moment.
	 */
	private BroadcastReceiver GoodID = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Numéro de carte accepté : affichage du solde
			setVisibility(true);
			progressBar.setVisibility(View.GONE);
		}
	};
	
	/**
	 * NewApi is suppressed because the window status-bar calls below are guarded by explicit
	 * SDK_INT checks.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		/**
		 * Settings de base de la vue
		 * 
		 */

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_total_club);

		// Resource flag that lets some configurations lock this screen to portrait.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		mContext = this;

		myApplication.getInstance().trackScreen("Activity_Total_Club");
		myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Total_Club");
		
		// On API 23+ the colour comes from ContextCompat, and on API 21–22 from the deprecated
		// Resources.getColor. Below 21 it stays 0, but the window block that uses it does not run
		// there.
		int iStatusBarColor = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			iStatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			@SuppressWarnings("deprecation")
			int iTemp =  mContext.getResources().getColor(R.color.StatusBarColor);
			iStatusBarColor = iTemp;
		}

		// Drawing the system bar background and clearing translucency are both needed for
		// setStatusBarColor to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(iStatusBarColor);
		}

		sTitre = (TextView) findViewById(R.id.Element);
		sTitre.setText(R.string.menu_bouton_02);

		/**
		 * Test de connectivité
		 * 
		 */

		if (!isNetworkAvailable()) {
			Toast.makeText(mContext, "Aucune connexion Internet disponible…", Toast.LENGTH_LONG).show();
		}

		// The points and catalogue helpers are built before the receivers are registered, and
		// getCatalogue runs only after all four are registered.
		myPoints = new myPoints(mContext);
		myCaroussels = new myCaroussels(mContext);
		// "DateSaved" refills the carousel with the "cadeau" list from the database. It listens
		// from before the download starts until the screen is destroyed.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(setCaroussel, new IntentFilter("DateSaved"));
		// The card-number receivers also listen until onDestroy, so a reply that comes while the
		// screen is paused still ends the check.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(GoodID, new IntentFilter("IDCorrète"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(BadID, new IntentFilter("ProblèmeID"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(Error, new IntentFilter("Problème"));
		myCaroussels.getCatalogue();

		/**
		 * Initialisation du imageLoader
		 * 
		 */

		imageLoader = new ImageLoader(mContext, 3000, "ExampleStudio/ExampleClient/Club", R.drawable.ic_noimage);

		/**
		 * Récupération des vues
		 *
		 */

		userAction = (ImageView) findViewById(R.id.userAction);
		userMessage = (TextView) findViewById(R.id.userMessage);
		userPoints = (TextView) findViewById(R.id.userPoints);
		userCardNumber = (EditText) findViewById(R.id.userCardNumber);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		tv_Cadeaux = (TextView) findViewById(R.id.tv_Cadeaux);
		inter_Cadeaux = findViewById(R.id.inter_Cadeaux);
		// This listener and the Bonus one use tv_Bonus and inter_Bonus, which are assigned a few
		// lines later. That works because clicks can only arrive after onCreate returns.
		tv_Cadeaux.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Chargement du caroussel Cadeaux
				setCarrousel("cadeau");

				// Android 6.0 (API 23) ou plus
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					tv_Cadeaux.setTextColor(ContextCompat.getColor(mContext, R.color.total));
					tv_Bonus.setTextColor(ContextCompat.getColor(mContext, R.color.gris));
				} else {
					@SuppressWarnings("deprecation")
					int iTemp = mContext.getResources().getColor(R.color.total);
					tv_Cadeaux.setTextColor(iTemp);
					@SuppressWarnings("deprecation")
					int iTemp1 = mContext.getResources().getColor(R.color.gris);
					tv_Bonus.setTextColor(iTemp1);
				}

				inter_Cadeaux.setVisibility(View.VISIBLE);
				inter_Bonus.setVisibility(View.INVISIBLE);

			}
		});

		tv_Bonus = (TextView) findViewById(R.id.tv_Bonus);
		inter_Bonus = findViewById(R.id.inter_Bonus);
		// Only the Cadeaux underline starts visible, matching the "cadeau" list loaded first.
		inter_Bonus.setVisibility(View.INVISIBLE);
		tv_Bonus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Chargement du caroussel Bonus
				setCarrousel("bonus");

				// Android 6.0 (API 23) ou plus
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					tv_Cadeaux.setTextColor(ContextCompat.getColor(mContext, R.color.gris));
					tv_Bonus.setTextColor(ContextCompat.getColor(mContext, R.color.total));
				} else {
					@SuppressWarnings("deprecation")
					int iTemp = mContext.getResources().getColor(R.color.gris);
					tv_Cadeaux.setTextColor(iTemp);
					@SuppressWarnings("deprecation")
					int iTemp1 = mContext.getResources().getColor(R.color.total);
					tv_Bonus.setTextColor(iTemp1);
				}

				inter_Cadeaux.setVisibility(View.INVISIBLE);
				inter_Bonus.setVisibility(View.VISIBLE);

			}
		});

		/*
		 * Récupération de la dimension de l'écran
		 */

		// Récupération des dimensions de l'écran
		Display mDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		mDisplay.getMetrics(dm);

		// Définition de la taille du carrousel
		int fWidthDp = dm.widthPixels;
		int fHeightDp = dm.heightPixels;

		// Takes the shorter screen side in pixels, so the pager height does not change with
		// orientation.
		if (fWidthDp > fHeightDp) {
			fWidthDp = fHeightDp;
		}

		/*
		 * Réglage du carrousel principal
		 */

		mPager = (ViewPager) findViewById(R.id.pagerBas);
		// The pager height is 4/7 of the shorter side, using integer division. For example, 1080 ×
		// 1920 gives 1080 × 4 / 7 = 4320 / 7 = 617 pixels.
		mPager.getLayoutParams().height = (fWidthDp * 4) / 7;

		/*
		 * Vérification de la carte de l'utilisateur
		 */

		setCarrousel("cadeau");
		siDCarte = getPreferences("sidCarte", "None");

		// The balance view is used only when a card number is stored and the stored points are
		// non-zero. A saved card with 0 points falls back to the entry field.
		if (siDCarte.equals("None") || (getIntPreferences("iPoints", 0) == 0)) {
			setVisibility(false);
		} else {
			setVisibility(true);
		}

		// The HTML is built as one string. Accented letters and apostrophes are turned into
		// entities by replace() before loading.
		sText = "<html><body>";

		sText = sText + "<p align=\"justify\"><small>";
		sText = sText + "<b><font color=" + getResources().getString(R.string.total_string)
				+ "><big>\u2776</big></font> COMMENT S'INSCRIRE ?</b><br>";
		sText = sText + "<br>\u2022 Demandez votre carte dans une station Total,";
		sText = sText + "<br>\u2022 Remplissez le formulaire en station,";
		sText = sText + "<br>\u2022 Présentez votre carte à chaque passage en station et collectez vos points.";
		sText = sText + "<br><br><b><font color=" + getResources().getString(R.string.total_string)
				+ "><big>\u2777</big></font> GAGNER DES POINTS CLUB :</b><br>";
		sText = sText + "<br>\u2022 1 Litre de carburant = 1 Point";
		sText = sText + "<br>\u2022 1 Dirham de lubrifiant = 1 Point";
		sText = sText + "<br>\u2022 1 Dirham en boutique et cafétéria = 1 Point";
		sText = sText + "</small></p>";

		sText = sText + "</body></html>";

		mTexte = (WebView) findViewById(R.id.Description);
		mTexte.setClickable(false);
		mTexte.setLongClickable(false);
		// Returning true consumes the long press, so the WebView shows no text-selection menu.
		mTexte.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				return true;
			}
		});

		// Converts the dimension from pixels back to density-independent units for the WebView's
		// font-size setting. For example, 28 px at density 2.0 gives 14.
		mTexte.getSettings().setDefaultFontSize(
				(int) (getResources().getDimension(R.dimen.text_web) / getResources().getDisplayMetrics().density));
		// A null base URL means the content has no origin to resolve relative links against. The
		// string is given as UTF-8 HTML.
		mTexte.loadDataWithBaseURL(null, replace(sText), "text/html", "utf-8", null);

		/*
		 * Bouton de commande
		 */

		tv_Commander = (TextView) findViewById(R.id.commander);
		tv_Commander.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// false routes through the confirmation dialog rather than dialling straight away.
				Commande(false);
			}
		});
	}

	/**
	 * Switches the card area between two states. Each call installs a new click handler on
	 * userAction that replaces the previous one.
	 */
	@SuppressWarnings("deprecation")
	private void setVisibility(boolean isUserCard) {

		// Balance state: the points text is formatted with grouping separators of the default
		// locale, for example 12345 as "12,345" or "12 345". The refresh icon switches back to the
		// entry state.
		if (isUserCard) {
			userMessage.setVisibility(View.VISIBLE);
			userPoints.setVisibility(View.VISIBLE);
			userCardNumber.setVisibility(View.GONE);
			userMessage.setText("Votre solde de points :");
			userPoints.setText(String.format("%,d", getIntPreferences("iPoints", 0)));
			userAction.setImageResource(R.drawable.icon_update);
			userAction.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					setVisibility(false);
				}
			});
		} else {
			// Entry state: the field is pre-filled with the stored card number, or left empty if
			// none is saved. The validation icon starts the card check.
			userMessage.setVisibility(View.GONE);
			userPoints.setVisibility(View.GONE);
			userCardNumber.setVisibility(View.VISIBLE);
			userCardNumber.setText(getPreferences("sidCarte", ""));
			userAction.setImageResource(R.drawable.icon_validation);
			userAction.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (!isNetworkAvailable()) {
						Toast.makeText(mContext, "Aucune connexion Internet disponible…", Toast.LENGTH_LONG).show();
					} else {
						// The answer comes back asynchronously through the "IDCorrète",
						// "ProblèmeID" or "Problème" broadcasts.
						myPoints.getPoints(userCardNumber.getText().toString().trim());
						progressBar.setVisibility(View.VISIBLE);
						// Hides the keyboard so the toast and spinner are visible while the reply
						// is pending.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(userCardNumber.getWindowToken(), 0);
					}
				}
			});
		}

	}

	/**
	 * Opens the phone dialer for the service number. bDirect true dials at once; false first asks
	 * in a non-cancelable dialog whose COMPOSER button dials and whose ANNULER button only closes
	 * it.
	 */
	private void Commande(boolean bDirect) {

		final String sNumero = "0800000000";

		if (bDirect) {
			// ACTION_DIAL only fills the dialer and does not place the call, so no call permission
			// is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + sNumero));
			mContext.startActivity(intent);
		} else {
			// Only the confirmation path is tracked. Direct dials from a gift slide are not.
			myApplication.getInstance().trackEvent("Application", "Contacter", "Appeler");

			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_club);
			// Non-cancelable, so back or outside touches do not close it and only the two buttons
			// do.
			dialog.setCancelable(false);

			TextView tTitre = (TextView) dialog.findViewById(R.id.tTitre);
			TextView tDescription = (TextView) dialog.findViewById(R.id.tDescription);
			TextView buttonFermer = (TextView) dialog.findViewById(R.id.buttonFermer);
			TextView buttonCommander = (TextView) dialog.findViewById(R.id.buttonCommander);

			tTitre.setText("Service clients");
			tDescription.setText("Voulez-vous composer le\n" + "0 800 000 000" + " ?");

			buttonFermer.setText("ANNULER");
			buttonCommander.setText("COMPOSER");

			buttonFermer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			buttonCommander.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();

					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + sNumero));
					mContext.startActivity(intent);
				}
			});

			// Showing a dialog over an activity that is finishing can fail because its window is
			// going away, so the dialog is skipped in that case.
			if (!((Activity) mContext).isFinishing()) {
				dialog.show();
			}
		}

	}

	/**
	 * Récupération des Caroussels
	 * 
	 * @param sTypologie
	 *            : typologie des caroussels à afficher ("cadeau" ou "bonus")
	 */

	public void setCarrousel(String sTypologie) {

		// The list is replaced instead of cleared, so the previous adapter keeps its old list
		// until it is discarded.
		ListCaroussel = new ArrayList<>();
		ListCaroussel.clear();

		Caroussel_BDD elementBdd = new Caroussel_BDD(mContext);
		// The database is opened for reading here and closed at the end of this method, after the
		// cursor is closed.
		elementBdd.openReable();

		// Rows are read by column position: 0 id, 1 title, 2 description, 3 photo, 4 order. A null
		// cursor gives an empty pager.
		Cursor c = elementBdd.geCaroussels(sTypologie);
		if (c != null) {

			// Resetting to -1 makes the first moveToNext land on row 0.
			c.moveToPosition(-1);
			while (c.moveToNext()) {

				String sId = c.getString(0);
				String sTitre = c.getString(1);
				String sDescription = c.getString(2);
				String sPhoto = c.getString(3);
				int iOrder = c.getInt(4);

				ListCaroussel.add(new Element_Caroussel(sId, sTypologie, sTitre, sDescription, sPhoto, iOrder));

			}

			c.close();
		}

		elementBdd.close();

		/**
		 * Trier les données
		 */

		Collections.sort(ListCaroussel, new Element_Caroussel.RangeComparatorOrder());

		// A new adapter is set instead of notifying the old one, and the pager and indicator are
		// reset to page 0.
		mAdapterUnivers = new CardPagerAdapterUnivers(ListCaroussel);
		mPager.setAdapter(mAdapterUnivers);
		mPager.setCurrentItem(0);
		mPager.setPageMargin(0);
		mPager.setPageMarginDrawable(null);
		// Keeping as many offscreen pages as there are slides keeps every slide alive once loaded.
		// The indicator is then rebound to the pager with its new adapter.
		mPager.setOffscreenPageLimit(ListCaroussel.size());

		CirclePageIndicator CirclePageIndicatorCatalogue = (CirclePageIndicator) findViewById(R.id.indicatorBas);
		CirclePageIndicatorCatalogue.setViewPager(mPager);
		CirclePageIndicatorCatalogue.setCurrentItem(0);

	}

	/**
	 * Classe permettant la gestion du carroussel
	 */

	public class CardPagerAdapterUnivers extends PagerAdapter {

		LayoutInflater Inflater = null;
		/**
		 * Overwritten by each instantiateItem call, so it only means something inside that call.
		 */
		private View fLayout;
		private List<Element_Caroussel> myListCaroussel;

		@SuppressWarnings("WeakerAccess")
		public CardPagerAdapterUnivers(List<Element_Caroussel> myCaroussel) {

			/**
			 * Déclaration de l'inflateur; Ajout du Caroussel traité
			 */

			Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			myListCaroussel = myCaroussel;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			/**
			 * Inflation du layout correspondant au slide
			 */
			fLayout = Inflater.inflate(R.layout.viewpager_total_club, container, false);

			/**
			 * Récupération de la vue
			 */

			FrameLayout fSlide = (FrameLayout) fLayout.findViewById(R.id.ClubLayout);
			ImageView iVisuel = (ImageView) fLayout.findViewById(R.id.ClubVisuel);
			ImageView iInfos = (ImageView) fLayout.findViewById(R.id.ClubInfos);

			/**
			 * Récupérer les valeurs du caroussel
			 */
			final String sUrlIMage = myListCaroussel.get(position).getsPhoto();
			final String sTitre = myListCaroussel.get(position).getsTitre();
			final String sDescription = myListCaroussel.get(position).getsDescription();
			final String sTypologie = myListCaroussel.get(position).getsTypologie();

			/**
			 * Affichage du visuel
			 */

			imageLoader.DisplayImage(sUrlIMage, iVisuel, false, false);

			/**
			 * Ajout du layout au container
			 */

			container.addView(fLayout);

			/**
			 * Ajout d'un listener au clic
			 */

			if(sTypologie.equals("cadeau")) {
				iInfos.setVisibility(View.VISIBLE);
			} else {
				iInfos.setVisibility(View.GONE);
            }

			fSlide.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

                    if(sTypologie.equals("cadeau")) {

                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_club);
                        dialog.setCancelable(false);

                        TextView tTitre = (TextView) dialog.findViewById(R.id.tTitre);
                        TextView tDescription = (TextView) dialog.findViewById(R.id.tDescription);
                        TextView buttonFermer = (TextView) dialog.findViewById(R.id.buttonFermer);
                        TextView buttonCommander = (TextView) dialog.findViewById(R.id.buttonCommander);

                        tTitre.setText(sTitre);
                        tDescription.setText(sDescription);

                        buttonFermer.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });

                        buttonCommander.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();

                                // Calls Commande(true), so ordering from a gift dialog skips the
                                // second confirmation and opens the dialer directly.
                                Commande(true);
                            }
                        });

                        if(!((Activity) mContext).isFinishing()){
                            dialog.show();
                        }
                    }

                }
            });

            return fLayout;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            /**
             * Destruction du slide si on sort du range
             */

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {

			/**
			 * Renvoi de la taille de la liste donnée au carroussel
			 */

			return myListCaroussel.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view.equals(obj);
		}

		@Override
		public int getItemPosition(Object object) {

			/**
			 * Rafraichir l'affichage du viewpager; Permet de sortir des données
			 * de leur ordre de s'afficher normalement.
			 */

			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * Permet de vérifier la disponibilité d'internet
	 */

	public boolean isNetworkAvailable() {

		/** Récupérer la gestion de la connectivité */
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the fade animations when the screen comes to the front.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);

	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(GoodID);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(BadID);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(Error);
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(setCaroussel);
		super.onDestroy();
	}

	/**
	 * Remplace les caractères accentués et les apostrophes par leurs entités HTML
	 */

	public String replace(String texte) {

		// This runs over the whole document, tags included. Attribute values here use double
		// quotes, so turning ' into &apos; leaves the markup intact. The replacements add only
		// '&', letters and ';', none of which is searched for, so their order doesn't matter.
		texte = texte.replace("À", "&Agrave;");
		texte = texte.replace("À", "&Agrave;");
		texte = texte.replace("À", "&Agrave;");
		texte = texte.replace("Á", "&Aacute;");
		texte = texte.replace("Â", "&Acirc;");
		texte = texte.replace("Ã", "&Atilde;");
		texte = texte.replace("Ä", "&Auml;");
		texte = texte.replace("Å", "&Aring;");
		texte = texte.replace("Æ", "&AElig;");
		texte = texte.replace("Ç", "&Ccedil;");
		texte = texte.replace("È", "&Egrave;");
		texte = texte.replace("É", "&Eacute;");
		texte = texte.replace("Ê", "&Ecirc;");
		texte = texte.replace("Ë", "&Euml;");
		texte = texte.replace("Ì", "&Igrave;");
		texte = texte.replace("Í", "&Iacute;");
		texte = texte.replace("Î", "&Icirc;");
		texte = texte.replace("Ï", "&Iuml;");
		texte = texte.replace("Ò", "&Ograve;");
		texte = texte.replace("Ó", "&Oacute;");
		texte = texte.replace("Ô", "&Ocirc;");
		texte = texte.replace("Õ", "&Otilde;");
		texte = texte.replace("Ö", "&Ouml;");
		texte = texte.replace("Ù", "&Ugrave;");
		texte = texte.replace("Ú", "&Uacute;");
		texte = texte.replace("Û", "&Ucirc;");
		texte = texte.replace("Ü", "&Uuml;");
		texte = texte.replace("à", "&agrave;");
		texte = texte.replace("á", "&aacute;");
		texte = texte.replace("â", "&acirc;");
		texte = texte.replace("ã", "&atilde;");
		texte = texte.replace("ä", "&auml;");
		texte = texte.replace("å", "&aring;");
		texte = texte.replace("æ", "&aelig;");
		texte = texte.replace("ç", "&ccedil;");
		texte = texte.replace("è", "&egrave;");
		texte = texte.replace("é", "&eacute;");
		texte = texte.replace("ê", "&ecirc;");
		texte = texte.replace("ë", "&euml;");
		texte = texte.replace("ì", "&igrave;");
		texte = texte.replace("í", "&iacute;");
		texte = texte.replace("î", "&icirc;");
		texte = texte.replace("ï", "&iuml;");
		texte = texte.replace("ð", "&eth;");
		texte = texte.replace("ñ", "&ntilde;");
		texte = texte.replace("ò", "&ograve;");
		texte = texte.replace("ó", "&oacute;");
		texte = texte.replace("ô", "&ocirc;");
		texte = texte.replace("õ", "&otilde;");
		texte = texte.replace("ö", "&ouml;");
		texte = texte.replace("œ", "&oelig;");
		texte = texte.replace("ù", "&ugrave;");
		texte = texte.replace("ú", "&uacute;");
		texte = texte.replace("û", "&ucirc;");
		texte = texte.replace("ü", "&uuml;");
		// Both the straight and the curly apostrophe become the same entity.
		texte = texte.replace("'", "&apos;");
		texte = texte.replace("’", "&apos;");

		return texte;
	}

	/**
	 * Enregistrer une valeur dans un fichier de préférence
	 * 
	 * @param sPreference
	 *            : nom de la préférence
	 * @param sValue
	 *            : valeur à enregistrer
	 */

	public void setPreferences(String sPreference, String sValue) {

		/* Lecture des préférences */
		preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

		/* Enregistrement des préférences dans un fichier */
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putString(sPreference, sValue);
		// commit writes synchronously on the calling thread. Its success result is not checked.
		prefEditor.commit();
	}

	/**
	 * Récupère une valeur dans un fichier de préférence
	 * 
	 * @param sPreference
	 *            : nom de la préférence
	 * @return String : valeur lue s'il y a lieu, et defValue dans le cas contraire
	 */

	public String getPreferences(String sPreference, String defValue) {

		/* Lecture des préférences */
		preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

		return preferences.getString(sPreference, defValue);
	}

	/**
	 * Enregistrer une valeur dans un fichier de préférence
	 * 
	 * @param sPreference
	 *            : nom de la préférence
	 * @param iValue
	 *            : valeur à enregistrer
	 */

	public void setIntPreferences(String sPreference, int iValue) {

		/* Lecture des préférences */
		preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

		/* Enregistrement des préférences dans un fichier */
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putInt(sPreference, iValue);
		prefEditor.commit();
	}

	/**
	 * Récupère une valeur dans un fichier de préférence
	 * 
	 * @param sPreference
	 *            : nom de la préférence
	 * @return int : valeur lue s'il y a lieu, et defValue dans le cas contraire
	 */

	public int getIntPreferences(String sPreference, int defValue) {

		/* Lecture des préférences */
		preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

		return preferences.getInt(sPreference, defValue);
	}
}
