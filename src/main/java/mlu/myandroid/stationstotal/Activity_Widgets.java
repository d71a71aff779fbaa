/*
 * Home screen that wires six image buttons to other screens, shows two auto-advancing card pagers
 * (a promotional carousel and up to five photo posts), and shows a map with the phone's position,
 * its nearest stations and a route to one of them. onCreate builds everything except the map,
 * which arrives later through getMapAsync and onMapReady. Location updates come from a local
 * broadcast that moves the user marker and redraws the route. onMapReady, marker clicks and the
 * receiver all share lSmartphone, lStation and sStatutGeoloc and draw routes through
 * calculItineraire. Both pagers advance on Handler timers that reschedule themselves until
 * removed.
 */
package mlu.myandroid.stationstotal;

import talvotia.BDD_Elements_Facebook;
import talvotia.Element_Talvotia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import club.Caroussel_BDD;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import database.BDD_Carousel;
import database.BDD_Stations;
import database.Element_Carousel;
import database.Element_Stations_Widget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loader.ImageLoader;

import services.myItineraire;

import tools.CirclePageIndicator;
import tools.MySupportMapFragmentScroll;

public class Activity_Widgets extends Activity implements OnMapReadyCallback
{
	/**
	 * Title given to the user's marker; the marker click handler compares titles against it so
	 * tapping the user's own marker never starts a route.
	 */
	private static final String MYPOSITION = "Vous êtes ici !";

	private GoogleMap map;
	/**
	 * Filled in onMapReady with every station row and its distance from the phone, then sorted so
	 * the first five become map markers.
	 */
	private List<Element_Stations_Widget> ListStations;

	private String TAG = "StationsApp";
	private Context mContext;
	private Application mApplication;
	private BDD_Stations elementBdd;
	private SharedPreferences preferences;
	private LinearLayout mapLayout;
	private ImageView bouton01,bouton02,bouton03,bouton04,bouton05,bouton06;
	public ScrollView sScrollView;
	private String sStatutGeoloc,sAccuracyTel;
	/**
	 * Pixel size that both marker bitmaps are scaled to, as a square.
	 */
	private int iDimenIcon;
	/**
	 * Route task currently drawing on the map; calculItineraire cancels it and removes its lines
	 * before creating the next one, so one route is shown at a time.
	 */
	private myItineraire Itineraire = null;
	/**
	 * Position read once in onMapReady and used as the origin of every station distance.
	 */
	private double dLatitude = 0 , dLongitude = 0;
	/**
	 * Phone position shown by the user marker; the broadcast receiver overwrites it on each
	 * location change.
	 */
	private double dLatitudeTel = 0 , dLongitudeTel = 0;

	/**
	 * lStation is the route destination: the first sorted station after onMapReady, then whichever
	 * station marker was clicked. calculItineraire does nothing while it is null.
	 */
	private LatLng lSmartphone,lStation;
	private LatLngBounds.Builder builder;
	private Marker myLocation,mStation;

	/**
	 * One cursor field is reused for the carousel, photo and station queries, and each query
	 * closes it before the next one reassigns it.
	 */
	private Cursor c;

	private ImageLoader imageLoader_Carrousel;
	private ImageLoader imageLoader_Talvotia;

	/**
	 * Backing list of the carousel adapter; its size drives getCount and the wrap-around in
	 * runnable_Carrousel.
	 */
	private List<Element_Carousel> List_Caroussel;
	private ViewPager mPager_Carrousel;
	private PagerAdapter mAdapter_Carrousel;
	private BDD_Carousel elementBdd_Carousel;

	private BDD_Elements_Facebook Elements_Facebook;
	/**
	 * Holds at most five photo posts, as limited by the loading loop in onCreate.
	 */
	private List<Element_Talvotia> List_Talvotia;
	private ViewPager mPager_Talvotia;
	private PagerAdapter mAdapter_Talvotia;

	private Handler handler_Carrousel = new Handler();
	/**
	 * Page the carousel timer selects next; swipes do not update it, and the touch listener stops
	 * the timer instead.
	 */
	private int iPosition_Carrousel = 0;

	private Handler handler_Talvotia = new Handler();
	private int iPosition_Talvotia = 0;

	/**
	 * Duration in milliseconds that FixedSpeedScroller forces on every page-change animation.
	 */
	private int iDurationAnnim = 400;
	/**
	 * Delay in milliseconds between automatic page advances, shared by both pagers.
	 */
	private int iDuration = 5000;

	/**
	 * Order matters here: views must be found before listeners are set, the map is requested
	 * asynchronously, and the pager heights are set last, once both pagers and the map layout
	 * exist.
	 */
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_widgets);
		mContext = this;
		mApplication = getApplication();
		
		int iStatusBarColor = 0;
		// The colour is read with ContextCompat on API 23 and later and with Resources.getColor on
		// API 21–22; below 21 it stays 0 and is never used.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M)
		{
			iStatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			iStatusBarColor = mContext.getResources().getColor(R.color.StatusBarColor);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			// setStatusBarColor has a visible effect only while the window draws system bar
			// backgrounds and the translucent status flag is cleared, hence both flags first.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(iStatusBarColor);
		}

		elementBdd = new BDD_Stations(mContext);
		// getDimension returns pixels as a float; the cast drops the fraction.
		iDimenIcon = (int) getResources().getDimension(R.dimen.widget_marker_dimen);


		bouton01 = (ImageView)findViewById(R.id.Bouton01);
		bouton02 = (ImageView)findViewById(R.id.Bouton02);
		bouton03 = (ImageView)findViewById(R.id.Bouton03);
		bouton04 = (ImageView)findViewById(R.id.Bouton04);
		bouton05 = (ImageView)findViewById(R.id.Bouton05);
		bouton06 = (ImageView)findViewById(R.id.Bouton06);
		sScrollView = (ScrollView)findViewById(R.id.ScrollView);
		mapLayout = (LinearLayout)findViewById(R.id.map_layout);


		// A boolean resource picks the third button's role: the news screen when false, a
		// confirmation dialog for dialling the customer service number when true.
		if (!getResources().getBoolean(R.bool.main_num))
		{
			bouton03.setImageResource(R.drawable.menu_main_news);
			bouton03.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {

					myApplication.getInstance().trackEvent("Application", "Activités","Services");

					Intent inTalvotia = new Intent(mContext, Activity_Talvotia.class);
					mContext.startActivity(inTalvotia);
				}
			});	
		}else
		{			
			bouton03.setImageResource(R.drawable.menu_main_serviceclients);
			bouton03.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {

					myApplication.getInstance().trackEvent("Application", "Contacter","Appeler");

					final Dialog dialog = new Dialog(mContext);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.popup_infos);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);

					// The dialog is 90% of the screen width in pixels, e.g. 1080 px wide gives
					// (int)(1080 * 0.9) = 972 px.
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int fWidthDp = dm.widthPixels;

					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					lp.width = (int) (fWidthDp * 0.9);
					dialog.getWindow().setAttributes(lp);

					TextView tTitre = (TextView) dialog.findViewById(R.id.tv_titre);
					tTitre.setText("Service clients");

					TextView tDescription = (TextView) dialog.findViewById(R.id.tv_description);
					tDescription.setText("Voulez-vous composer le\n0 800 000 000 ?");

					TextView valider = (TextView) dialog.findViewById(R.id.tv_appliquer);
					valider.setText(getResources().getString(R.string.popup_button_yes).toUpperCase());
					valider.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v)
						{
							String sPhone = "tel: 0800000000";
							// ACTION_DIAL only opens the dialler with the number filled in; the
							// user still places the call.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(sPhone));
							mContext.startActivity(intent);
							dialog.cancel();
						}
					});

					TextView annuler = (TextView) dialog.findViewById(R.id.tv_annuler);
					annuler.setText(getResources().getString(R.string.popup_button_later).toUpperCase());
					annuler.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v)
						{
							dialog.cancel();
						}});

					// An exception while showing the dialog is only printed, so the click then has
					// no visible result.
					try {
						dialog.show();
					} 
					catch (Exception e){e.printStackTrace();}
				}
			});
		}

		bouton01.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				// The application's status string selects one of four paths: "Non localisé",
				// "GPS", "Google Play", or anything else.
				final String sStatus = ((myApplication) mApplication).getStatutGeoloc();
				// When not located, location is restarted through Initialization(false) and the
				// filter screen opens in "Reseau" mode.
				if (sStatus.equals("Non localisé"))
				{//Localisé par Wifi ou 3G uniquement
					((myApplication) mApplication).myGPS.Initialization(false);
					Toast.makeText(mContext, "Géolocalisation en cours...", Toast.LENGTH_LONG).show();
					Bundle bunbleelement = new Bundle();
					bunbleelement.putString("sMode", "Reseau");
					Intent inStations = new Intent(mContext, Activity_Filtre_Stations.class);
					inStations.putExtras(bunbleelement);
					mContext.startActivity(inStations);
				}
				else if (sStatus.equals("GPS"))
				{//GPS désactivé par l'utilisateur
					if (((myApplication) mApplication).myGPS != null)
						((myApplication) mApplication).myGPS.showSettingsAlert(Activity_Widgets.this);
				}
				else if (sStatus.equals("Google Play"))
				{//Google non installé sur le mobile
					if (((myApplication) mApplication).myGPS != null)
						((myApplication) mApplication).myGPS.showGooglePlayAlert(mContext);
						Toast.makeText(mContext, "Géolocalisation impossible...", Toast.LENGTH_LONG).show();
				}
				else
				{//Géolocalisé par GPS
					Bundle bunbleelement = new Bundle();
					bunbleelement.putString("sMode", "Proche");
					Intent inStations = new Intent(mContext, Activity_Filtre_Stations.class);
					inStations.putExtras(bunbleelement);
					mContext.startActivity(inStations);
				}
			}
		});	

		bouton02.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				// This local elementBdd is a club carousel database and hides the station database
				// field of the same name. The club screen opens when carousel rows exist locally
				// or a network is available; otherwise only a toast shows.
				Caroussel_BDD elementBdd = new Caroussel_BDD(mContext);
				elementBdd.openReable();
				int iNbrCarrousel = elementBdd.getNbrCarrousel();
				elementBdd.close();
				if (iNbrCarrousel > 0)
				{
					Intent inClub = new Intent(mContext, Activity_Total_Club.class);
					mContext.startActivity(inClub);
				}else
				{						
					if (isNetworkAvailable())
					{
						Intent inClub = new Intent(mContext, Activity_Total_Club.class);
						mContext.startActivity(inClub);
					}else
					{
						Toast.makeText(mContext, "Une connexion Internet est requise !", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		bouton04.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				Intent inPuzzle = new Intent(mContext, Activity_Jeux_choix.class);
				mContext.startActivity(inPuzzle);
			}
		});

		bouton05.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				Intent inGaz = new Intent(mContext, Activity_Le_Bon_Gaz.class);
				mContext.startActivity(inGaz);
			}
		});

		bouton06.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				Intent inAvis = new Intent(mContext, Activity_Avis.class);
				mContext.startActivity(inAvis);
			}
		});


		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		((MySupportMapFragmentScroll)mapFragment).setListener(new MySupportMapFragmentScroll.OnTouchListener() {
			@Override
			public void onTouch() {
				sScrollView.requestDisallowInterceptTouchEvent(true);
			}
		});

		// Monitor the Broadcast Receiver to handle location changes
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,new IntentFilter("locationChanged"));
		// Snapshot of the status used by the receiver and calculItineraire; onMapReady reads it
		// again.
		sStatutGeoloc = myApplication.getInstance().getStatutGeoloc();

		//************ Gestion Carrousel ***************//

		List_Caroussel = new ArrayList<Element_Carousel>();
		List_Caroussel.clear();
		elementBdd_Carousel = new BDD_Carousel(mContext);
		elementBdd_Carousel.openReadableDatabase();
		// Columns are read by index 0 to 8 in the order the Element_Carousel constructor takes
		// them.
		c = elementBdd_Carousel.getCarousel();

		// When the table is empty the application's ListCarousel is copied as is, without the
		// typology filter below.
		if (c.getCount() != 0)
		{
			c.moveToPosition(-1);
			while (c.moveToNext()) 
			{
				int iOrdre = c.getInt(0);
				String sTitre = c.getString(1);
				String sDescription = c.getString(2);
				String sTypologie = c.getString(3);
				String sURL = c.getString(4);
				String sActivite = c.getString(5);
				String sCreationDate = c.getString(6);
				String sModificationDate = c.getString(7);
				String sImage = c.getString(8);
				// Video and web operation rows are always kept. Mobile operation rows are kept
				// only when sActivite names one of the eleven screens the page click handler can
				// open; e.g. "Opération Mobile" with "Activity_X" is dropped, as is any other
				// typology.
				if (sTypologie.startsWith("Vidéo") || sTypologie.startsWith("Opération Web") || (sTypologie.startsWith("Opération Mobile")
						&& (sActivite.equals("Activity_Total_Club") || sActivite.equals("Activity_Menu_Numeros_Utiles") || sActivite.equals("Activity_Le_Bon_Gaz")
						|| sActivite.equals("Activity_Jeux_choix") || sActivite.equals("Activity_Infos_Total") || sActivite.equals("Activity_Filtre_Stations")
						|| sActivite.equals("Activity_Faq") || sActivite.equals("Activity_Contact") || sActivite.equals("Activity_Conseils")
						|| sActivite.equals("Activity_Avis") || sActivite.equals("Activity_Talvotia")))) 
				{
					List_Caroussel.add(new Element_Carousel(iOrdre,sTitre,sDescription,sTypologie,sURL,sActivite,sCreationDate,sModificationDate,sImage));
				}
			}
		}else
		{
			for (int i = 0; i < myApplication.getInstance().ListCarousel.size(); i++) 
			{
				List_Caroussel.add(myApplication.getInstance().ListCarousel.get(i)); 
			}	
		}
		c.close();
		elementBdd_Carousel.close();

		mAdapter_Carrousel = new CardPagerAdapter_Carrousel();
		mPager_Carrousel = (ViewPager)findViewById(R.id.pager_carrousel);
		mPager_Carrousel.setAdapter(mAdapter_Carrousel);
		mPager_Carrousel.setCurrentItem(0);
		mPager_Carrousel.setPageMargin(0);

		//Gestion de la vitesse de défilement
		try
		{
			// Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller so
			// setCurrentItem(..., true) animates in iDurationAnnim ms. If the field is missing or
			// cannot be set, the exception is swallowed and the default scroller stays.
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mPager_Carrousel.getContext(), new AccelerateDecelerateInterpolator());
			mScroller.set(mPager_Carrousel, scroller);
		}
		catch (NoSuchFieldException e){}
		catch (IllegalArgumentException e){}
		catch (IllegalAccessException e){}

		// Any touch cancels the pending auto-advance. This class does not post it again until the
		// next onCreate, so a touched carousel stays where the user leaves it. Returning false
		// lets the pager still handle the swipe.
		mPager_Carrousel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{ 
				if (handler_Carrousel != null)
					handler_Carrousel.removeCallbacks(runnable_Carrousel); 
				return false;
			}
		});

		//Gestion du défilement du carrousel
		if (mPager_Carrousel.getCurrentItem() == 0)
		{
			// getCurrentItem is 0 right after setCurrentItem(0), so the timer is started here and
			// the first advance comes iDuration ms later.
			handler_Carrousel.postDelayed(runnable_Carrousel, iDuration);
		}
		CirclePageIndicator CirclePageIndicator_Carrousel = (CirclePageIndicator) findViewById(R.id.indicatorBas_carrousel);
		CirclePageIndicator_Carrousel.setViewPager(mPager_Carrousel);
		CirclePageIndicator_Carrousel.setCurrentItem(0);


		//************ Gestion Facebook ***************//

		List_Talvotia = new ArrayList<Element_Talvotia>();
		List_Talvotia.clear();
		Elements_Facebook = new BDD_Elements_Facebook(mContext);
		Elements_Facebook.openReadableDatabase();
		c = Elements_Facebook.getFacebook();

		if (c.getCount() != 0)
		{
			int iCount = 0;
			c.moveToPosition(-1);
			// Rows are read until five photo posts are kept or the cursor ends; rows of any other
			// type are skipped without counting.
			while (c.moveToNext() && List_Talvotia.size() < 5) 
			{ 
				iCount++;
				String sID = c.getString(5);
				// The picture URL is built from the post ID in column 5.
				String sImage = "https://graph.facebook.com/"+ sID +"/picture?type=normal";
				String sDescription = c.getString(1);
				String sLink = c.getString(2);
				String sPubDate = c.getString(3);
				String sType = c.getString(4);
				if (sType.equals("photo"))
				{
					List_Talvotia.add(new Element_Talvotia(sImage, sDescription, sLink, sPubDate, sType, sID,false));
				}
			}
		}
		c.close();
		Elements_Facebook.close();

		mAdapter_Talvotia = new CardPagerAdapter_Talvotia();
		mPager_Talvotia = (ViewPager)findViewById(R.id.pager_talvotia);
		mPager_Talvotia.setAdapter(mAdapter_Talvotia);
		mPager_Talvotia.setCurrentItem(0);
		mPager_Talvotia.setPageMargin(0);

		//Gestion de la vitesse de défilement
		try
		{
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(mPager_Talvotia.getContext(), new AccelerateDecelerateInterpolator());
			mScroller.set(mPager_Talvotia, scroller);
		}
		catch (NoSuchFieldException e){}
		catch (IllegalArgumentException e){}
		catch (IllegalAccessException e){}

		mPager_Talvotia.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{ 
				if (handler_Talvotia != null)
					handler_Talvotia.removeCallbacks(runnable_Talvotia); 
				return false;
			}
		});

		//Gestion du défilement du carrousel
		if (mPager_Talvotia.getCurrentItem() == 0)
		{
			handler_Talvotia.postDelayed(runnable_Talvotia, iDuration);
		}
		CirclePageIndicator CirclePageIndicator_Talvotia = (CirclePageIndicator) findViewById(R.id.indicatorBas_talvotia);
		CirclePageIndicator_Talvotia.setViewPager(mPager_Talvotia);
		CirclePageIndicator_Talvotia.setCurrentItem(0);


		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int fWidthDp = dm.widthPixels;
		int fHeightDp = dm.heightPixels;

		// The shorter screen side is used, so the cards keep the same height in landscape.
		if (fWidthDp > fHeightDp)
		{
			fWidthDp = fHeightDp;
		}

		// Height is 4/7 of the shorter side less two padding_xl margins, in integer pixels; e.g.
		// 1080 px with 48 px padding gives 1080 - 96 = 984 and 984 * 4 / 7 = 562. The same height
		// goes to both pagers and the map so the three cards match.
		fWidthDp = fWidthDp -  (int)getResources().getDimension(R.dimen.padding_xl) * 2;
		mPager_Carrousel.getLayoutParams().height = (fWidthDp * 4) / 7;
		mapLayout.getLayoutParams().height = (fWidthDp * 4) / 7;
		mPager_Talvotia.getLayoutParams().height = (fWidthDp * 4) / 7;
	}

	/**
	 * Advances one page and wraps to 0 after the last one, e.g. with three pages 0, 1, 2, 0. With
	 * an empty list size - 1 is -1, so it keeps selecting 0. It reposts itself every iDuration ms
	 * until removeCallbacks stops it.
	 */
	private Runnable runnable_Carrousel = new Runnable()
			{
		public void run() {

			if (iPosition_Carrousel >= List_Caroussel.size() - 1) 
			{
				iPosition_Carrousel = 0; 
			} 
			else 
			{
				iPosition_Carrousel = iPosition_Carrousel + 1; 
			}
			mPager_Carrousel.setCurrentItem(iPosition_Carrousel, true);
			handler_Carrousel.postDelayed(runnable_Carrousel, iDuration); 
		}
			};

			/**
			 * Same cycle as the carousel timer, over List_Talvotia with its own position and
			 * handler.
			 */
			private Runnable runnable_Talvotia = new Runnable()
			{
		public void run() {

			if (iPosition_Talvotia >= List_Talvotia.size() - 1) 
			{
				iPosition_Talvotia = 0; 
			} 
			else 
			{
				iPosition_Talvotia = iPosition_Talvotia + 1; 
			}
			mPager_Talvotia.setCurrentItem(iPosition_Talvotia, true);
			handler_Talvotia.postDelayed(runnable_Talvotia, iDuration); 
		}
			};

			//Gestion de la vitesse de défilement
			public class FixedSpeedScroller extends Scroller 
			{

				/**
				 * onCreate builds it with the two-argument constructor and an
				 * AccelerateDecelerateInterpolator. As an inner class it reads iDurationAnnim from
				 * the activity, so changing that field changes every later scroll.
				 */
				public FixedSpeedScroller(Context context) {
					super(context);
				}

				public FixedSpeedScroller(Context context, Interpolator interpolator) {
					super(context, interpolator);
				}

				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					// Ignore received duration, use fixed one instead
					super.startScroll(startX, startY, dx, dy, iDurationAnnim);
				}

				@Override
				public void startScroll(int startX, int startY, int dx, int dy) {
					// Ignore received duration, use fixed one instead
					super.startScroll(startX, startY, dx, dy, iDurationAnnim);
				}
			}

			/**
			 * One page per List_Caroussel entry, inflated from viewpager_menu. The page view
			 * itself is the key object that isViewFromObject compares and destroyItem removes.
			 * POSITION_NONE makes the pager rebuild every page when the data set changes.
			 */
			public class CardPagerAdapter_Carrousel extends PagerAdapter 
			{

				LayoutInflater Inflater = null;

				private FrameLayout fOnClick;				
				private ImageView iBackground,iPlayer;
				private TextView tTitre,tDescription;

				public CardPagerAdapter_Carrousel() 
				{
					super();
					Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}

				@Override
				public Object instantiateItem(ViewGroup container, final int position) {

					FrameLayout layout = (FrameLayout)Inflater.inflate(R.layout.viewpager_menu, container, false);

					// These view fields are overwritten on each instantiateItem and refer only to
					// the last page built; the click listener reads List_Caroussel by the captured
					// position instead.
					fOnClick = (FrameLayout)layout.findViewById(R.id.onclick);
					iBackground = (ImageView) layout.findViewById(R.id.background);
					tTitre = (TextView)layout.findViewById(R.id.titre);
					tDescription = (TextView)layout.findViewById(R.id.text);

					iPlayer = (ImageView) layout.findViewById(R.id.player);

					final String sTypologie = List_Caroussel.get(position).getsTypologie();
					final String sImage = List_Caroussel.get(position).getsImage();
					final String sURL = List_Caroussel.get(position).getsURL();

					// These two typologies name a bundled drawable through sImage, looked up by
					// name with getIdentifier, which gives 0 when no such drawable exists. Every
					// other typology loads sImage through an ImageLoader.
					if (sTypologie.contains("Internet OFF") || sTypologie.contains("Slide conseil"))
					{
						String uri = "@drawable/" + sImage;
						int imageResource = getResources().getIdentifier(uri, null, mContext.getPackageName());
						iBackground.setImageResource(imageResource);
					}else
					{
						// A new loader is created for each page and replaces the one in the field;
						// R.drawable.talvotia is passed along with the cache folder.
						imageLoader_Carrousel = new ImageLoader(mContext,3000,"ExampleStudio/StationsApp/Carousel",R.drawable.talvotia);
						imageLoader_Carrousel.DisplayImage(sImage,iBackground,false,false);
					}

					// Title and description are hidden on every page; only video pages show the
					// player icon.
					if (sTypologie.contains("Vidéo"))
					{
						tTitre.setVisibility(View.GONE);
						tDescription.setVisibility(View.GONE);
						iPlayer.setVisibility(View.VISIBLE);
					}
					else  if (sTypologie.contains("Opération Web") && sURL.equals(""))
					{
						tTitre.setVisibility(View.GONE);
						tDescription.setVisibility(View.GONE);
						iPlayer.setVisibility(View.GONE);
					}
					else
					{
						tTitre.setVisibility(View.GONE);
						tDescription.setVisibility(View.GONE);
						iPlayer.setVisibility(View.GONE);
					}

					fOnClick.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							final String sTitre = List_Caroussel.get(position).getsTitre();
							final String sTypologie = List_Caroussel.get(position).getsTypologie();
							final String sURL = List_Caroussel.get(position).getsURL();
							final String sActivite = List_Caroussel.get(position).getsActivite();

							Log.d(TAG,"Activity_Widgets - sTitre : " + sTitre);
							Log.d(TAG,"Activity_Widgets - sTypologie : " + sTypologie);
							Log.d(TAG,"Activity_Widgets - sURL : " + sURL);
							Log.d(TAG,"Activity_Widgets - sActivite : " + sActivite);
							myApplication.getInstance().trackEvent("Carrousels", sTypologie,sTitre);

							// The click action depends on the typology prefix, matching the
							// startsWith tests of the filter in onCreate.
							if (sTypologie.startsWith("Opération Web"))
							{
								Log.d("sURL", sURL);
								if (!sURL.equals("null") && !sURL.equals(""))
								{
									String url = sURL;
									if (!url.startsWith("http://") && !url.startsWith("https://"))
										url = "http://" + url;
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(browserIntent);
								}
							}else if (sTypologie.startsWith("Opération Mobile"))
							{
								// All eleven intents are built first; since sActivite equals at
								// most one of the names, at most one is started.
								Intent inTalvotia = new Intent(mContext, Activity_Talvotia.class);
								Intent inAvis = new Intent(mContext, Activity_Avis.class);
								Intent inClub = new Intent(mContext, Activity_Total_Club.class);
								Intent inConseils = new Intent(mContext, Activity_Conseils.class);
								Intent inContact = new Intent(mContext, Activity_Contact.class);
								Intent inFaq = new Intent(mContext, Activity_Faq.class);
								Intent inStations = new Intent(mContext, Activity_Filtre_Stations.class);
								Intent inInfos = new Intent(mContext, Activity_Infos_Total.class);
								Intent inJeux = new Intent(mContext, Activity_Jeux_choix.class);
								Intent inGaz = new Intent(mContext, Activity_Le_Bon_Gaz.class);
								Intent inNumeros = new Intent(mContext, Activity_Menu_Numeros_Utiles.class);


								if (sActivite.equals("Activity_Talvotia"))
								{
									startActivity(inTalvotia);
								}
								if (sActivite.equals("Activity_Avis"))
								{
									startActivity(inAvis);
								}
								if (sActivite.equals("Activity_Total_Club"))
								{
									startActivity(inClub);
								}
								if (sActivite.equals("Activity_Conseils"))
								{
									startActivity(inConseils);
								}
								if (sActivite.equals("Activity_Contact"))
								{
									startActivity(inContact);
								}
								if (sActivite.equals("Activity_Faq"))
								{
									startActivity(inFaq);
								}
								if (sActivite.equals("Activity_Filtre_Stations"))
								{
									startActivity(inStations);
								}
								if (sActivite.equals("Activity_Infos_Total"))
								{
									startActivity(inInfos);
								}
								if (sActivite.equals("Activity_Jeux_choix"))
								{
									startActivity(inJeux);
								}
								if (sActivite.equals("Activity_Le_Bon_Gaz"))
								{
									startActivity(inGaz);
								}
								if (sActivite.equals("Activity_Menu_Numeros_Utiles"))
								{
									startActivity(inNumeros);
								}
							}else if (sTypologie.startsWith("Vidéo"))
							{
								Bundle bunbleelement = new Bundle();
								// The URL goes to Activity_Video under the extra key
								// "sYoutubeUrl".
								bunbleelement.putString("sYoutubeUrl", sURL);
								Intent inVideo = new Intent(mContext, Activity_Video.class);
								inVideo.putExtras(bunbleelement);
								mContext.startActivity(inVideo);
							}
						}});

					container.addView(layout);
					return layout;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					((ViewPager) container).removeView((View) object);
				}

				@Override
				public int getCount() {
					return List_Caroussel.size();
				}

				@Override
				public boolean isViewFromObject(View view, Object obj) {
					return view.equals(obj);
				}

				@Override
				public int getItemPosition(Object object) {
					return POSITION_NONE;
				}
			}

			/**
			 * Same page layout as the carousel, filled from List_Talvotia. Every page opens the news
			 * screen.
			 */
			public class CardPagerAdapter_Talvotia extends PagerAdapter 
			{

				LayoutInflater Inflater = null;

				private FrameLayout fOnClick;				
				private ImageView iBackground,iPlayer;
				private TextView tTitre,tDescription;

				public CardPagerAdapter_Talvotia() 
				{
					super();
					Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}

				@Override
				public Object instantiateItem(ViewGroup container, final int position) {

					FrameLayout layout = (FrameLayout)Inflater.inflate(R.layout.viewpager_menu, container, false);

					fOnClick = (FrameLayout)layout.findViewById(R.id.onclick);
					iBackground = (ImageView) layout.findViewById(R.id.background);
					tTitre = (TextView)layout.findViewById(R.id.titre);
					tDescription = (TextView)layout.findViewById(R.id.text);

					iPlayer = (ImageView) layout.findViewById(R.id.player);

					// The typology is the constant "Facebook", so every page takes the else branch
					// below: description shown, player icon hidden.
					final String sTypologie = "Facebook";
					final String sImage = List_Talvotia.get(position).getImage();
					final String sDescription = List_Talvotia.get(position).getDescription();

					// Same loading pattern as the carousel, with its own cache folder and a new
					// loader per page.
					imageLoader_Talvotia = new ImageLoader(mContext,3000,"ExampleStudio/StationsApp/Facebook",R.drawable.talvotia);
					imageLoader_Talvotia.DisplayImage(sImage,iBackground,false,false);

					if (sTypologie.contains("Youtube"))
					{
						tTitre.setVisibility(View.GONE);
						tDescription.setVisibility(View.GONE);
						iPlayer.setVisibility(View.VISIBLE);
					}
					else
					{
						tTitre.setVisibility(View.GONE);
						tDescription.setVisibility(View.VISIBLE);
						tDescription.setText(sDescription);
						iPlayer.setVisibility(View.GONE);
					}

					fOnClick.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Bundle bunbleelement = new Bundle();
							// iChoix 0 is passed to Activity_Talvotia on every page click.
							bunbleelement.putInt("iChoix",0);
							Intent inTalvotia = new Intent(mContext, Activity_Talvotia.class);
							inTalvotia.putExtras(bunbleelement);
							mContext.startActivity(inTalvotia);
						}});

					container.addView(layout);
					return layout;
				}

				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					((ViewPager) container).removeView((View) object);
				}

				@Override
				public int getCount() {
					return List_Talvotia.size();
				}

				@Override
				public boolean isViewFromObject(View view, Object obj) {
					return view.equals(obj);
				}

				@Override
				public int getItemPosition(Object object) {
					return POSITION_NONE;
				}
			}

			/**
			 * Called once the map is ready. It places the user's marker and up to five station
			 * markers, fits the camera to them and starts a route to the first station.
			 */
			@Override
			public void onMapReady(GoogleMap googleMap) 
			{
				// Origin for the distance of each station; read once, so later location broadcasts
				// do not reorder the stations.
				dLatitude = myApplication.getInstance().getLatitude();
				dLongitude = myApplication.getInstance().getLongitude();
				sStatutGeoloc = myApplication.getInstance().getStatutGeoloc();

				map = googleMap;
				ListStations = new ArrayList<Element_Stations_Widget>();

				if(map != null)
				{
					//Désactive les boutons d'administration de la carte de Google
					map.getUiSettings().setMapToolbarEnabled(false);
					map.getUiSettings().setRotateGesturesEnabled(false);
					map.getUiSettings().setTiltGesturesEnabled(false);

					map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
					{
						public boolean onMarkerClick(final Marker marker)
						{
							marker.showInfoWindow();
							final String sTitle = marker.getTitle();
							// Untitled markers and the user's own marker only show their info
							// window. A station marker re-routes unless its coordinates exactly
							// equal the current destination. Returning false also keeps the map's
							// default marker click behaviour.
							if (sTitle != null && !sTitle.equals(MYPOSITION))
							{	
								boolean bNewDestination = true;
								if (lStation.latitude == marker.getPosition().latitude && lStation.longitude == marker.getPosition().longitude)
								{//Cas où l'utilisateur clique sur le marker correspond au chemin déjà affiché
									bNewDestination = false;
								}
								lStation = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);

								if (bNewDestination)
								{
									calculItineraire("", false, false, marker);
								}
							}
							return false;
						}
					});

					final List<Marker> markersList = new ArrayList<Marker>();

					dLatitudeTel = myApplication.getInstance().getLatitude();
					dLongitudeTel = myApplication.getInstance().getLongitude();
					sAccuracyTel = myApplication.getInstance().getAccuracy();
					lSmartphone = new LatLng(dLatitudeTel, dLongitudeTel);
					// The user marker uses the car icon scaled to iDimenIcon and shows the
					// accuracy string in its snippet.
					myLocation = map.addMarker(new MarkerOptions().position(lSmartphone).title(MYPOSITION).snippet("Précision : " + sAccuracyTel).icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_pointeur_car), iDimenIcon, iDimenIcon, false))));
					markersList.add(myLocation);

					elementBdd.openReadableDatabase();

					String sTypologie = "Indifférent";
					// Station rows are queried with the typology "Indifférent"; columns 0, 2, 3
					// and 4 give name, address, latitude and longitude.
					c = elementBdd.getElements(sTypologie,null);


					c.moveToPosition(-1);
					while (c.moveToNext())
					{
						String sElement = c.getString(0);
						String sAdresse = c.getString(2);

						Double dLatitudeStation = c.getDouble(3);
						Double dLongitudeStation = c.getDouble(4);

						float[] results = new float[1];
						// distanceBetween writes the distance in metres into results[0] as a
						// float, which is widened to double.
						Location.distanceBetween(dLatitude, dLongitude, dLatitudeStation, dLongitudeStation, results);
						double dDistance = results[0];

						ListStations.add(new Element_Stations_Widget(sElement,sAdresse,dLatitudeStation,dLongitudeStation,dDistance));
					}


					// Sorted with Element_Stations_Widget.DistanceComparator before the first five
					// entries are taken.
					Collections.sort(ListStations,new Element_Stations_Widget.DistanceComparator());
					c.close();
					elementBdd.close();

					String sElementAutres,sAdresseAutres;

					// Affiche 5 stations les plus proches
					for (int i = 0; i < 5 && i < ListStations.size(); i++)
					{
						sElementAutres = ListStations.get(i).getsElement();
						sAdresseAutres = ListStations.get(i).getsAdresse();
						lStation = new LatLng(ListStations.get(i).getLatitude(), ListStations.get(i).getLongitude());
						mStation = map.addMarker(new MarkerOptions().position(lStation).title(sElementAutres).snippet(sAdresseAutres).icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_pointeur_station), iDimenIcon, iDimenIcon, false))));
						markersList.add(mStation);
					}


					// The loop left lStation on the last station shown. It is reset to the first
					// entry, which is the initial route destination. Without stations it stays null.
					if (!ListStations.isEmpty())
						lStation = new LatLng(ListStations.get(0).getLatitude(),ListStations.get(0).getLongitude());
					// The bounds cover the user marker and up to five station markers.
					builder = new LatLngBounds.Builder();
					for (Marker m : markersList)
					{
						builder.include(m.getPosition());
					}

					final int padding = getResources().getDimensionPixelSize(R.dimen.padding_xxxl);
					final LatLngBounds bounds = builder.build();
					final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

					// The camera first jumps to the phone at zoom 8. Fitting the bounds waits for
					// onMapLoaded, because newLatLngBounds with padding needs the map view to be
					// laid out; it then animates over 2000 ms.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(lSmartphone, 8));
					map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

						@Override
						public void onMapLoaded() {
							map.animateCamera(cu,2000, null);
						}
					});

					// The first route to the nearest station runs silently: empty toast text and
					// no missing-network toast.
					calculItineraire("", false, false, null);

					c.close(); 
					elementBdd.close(); 
				}
			}

			// Monitor location changes
			private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
			{
				// Acts only when the status captured earlier is "Localisé": moves the user marker,
				// updates its accuracy snippet, then redraws the route with a progress toast and
				// bToMyPosition set.
				public void onReceive(Context context, Intent intent)
				{
					try 
					{
						if (sStatutGeoloc.equals("Localisé"))
						{
							// Read the new position from the application
							dLatitudeTel = myApplication.getInstance().getLatitude();
							dLongitudeTel = myApplication.getInstance().getLongitude();
							sAccuracyTel = myApplication.getInstance().getAccuracy();
							lSmartphone = new LatLng(dLatitudeTel, dLongitudeTel);

							myLocation.setPosition(lSmartphone);
							myLocation.setSnippet("Précision : " + sAccuracyTel);

							// An open info window keeps its old content, so it is hidden and shown
							// again to display the new snippet.
							if (myLocation.isInfoWindowShown())
							{	
								myLocation.hideInfoWindow();
								myLocation.showInfoWindow();
							}

							calculItineraire("Mise à jour de l'itinéraire...", true, false, null);

						}
					} catch 
					(IllegalStateException e) {e.printStackTrace();
					}catch (NullPointerException e) {e.printStackTrace();
					}
				}
			};

			/**
			 * Does nothing unless the status is "Localisé" and a station is chosen. Otherwise it
			 * cancels the running route task and removes its lines before starting one from
			 * lSmartphone to lStation. Without a network the old route is still removed, and the
			 * toast shows only when bToastInternet is set.
			 */
			private void calculItineraire(String sToast,boolean bToMyPosition,boolean bToastInternet,Marker marker)
			{
				if (sStatutGeoloc.equals("Localisé") && lStation != null)
				{
					if (Itineraire != null)
					{
						Itineraire.Cancel();
						Itineraire.removePolilines();
					}
					if (isNetworkAvailable())
					{	
						// The new task gets the current phone and station positions; execute
						// starts it, and the next call cancels it.
						Itineraire = new myItineraire(mContext,map,lSmartphone,lStation,sToast,bToMyPosition,null,null,null);
						Itineraire.execute();
					}
					else
					{
						if(bToastInternet)
						{
							Toast.makeText(mContext,"Une connexion Internet est requise !",Toast.LENGTH_LONG).show();
						}
					}
				}
			}

			public boolean isNetworkAvailable() 
			{
				// True only when an active network exists and reports itself connected; used by
				// the club button and by calculItineraire.
				ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				return activeNetworkInfo != null && activeNetworkInfo.isConnected();
			}

			protected void onResume() 
			{
				// No timer is posted again here, so a carousel stopped in onPause stays stopped
				// after resuming.
				super.onResume();

			}

			/**
			 * Only the carousel timer is removed here. runnable_Talvotia keeps rescheduling itself
			 * until onDestroy.
			 */
			public void onPause() 
			{
				super.onPause();
				if (handler_Carrousel != null)
				{
					handler_Carrousel.removeCallbacks(runnable_Carrousel); 
				}
			}

			/**
			 * Stops the photo timer and the location receiver registered in onCreate.
			 */
			protected void onDestroy()
			{
				handler_Talvotia.removeCallbacks(runnable_Talvotia);
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
				super.onDestroy();
			}

			public void setPreferences(String sPreference,String sValue) 
			{
				// Stores a string in the private "AppPreferences" file; commit writes it
				// synchronously and its boolean result is not checked.
				preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = preferences.edit();
				prefEditor.putString(sPreference,sValue);
				prefEditor.commit();
			}

			public String getPreferences(String sPreference,String defValue) 
			{
				// Returns defValue when the key is absent from "AppPreferences".
				preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
				return preferences.getString(sPreference,defValue);	
			}
}
