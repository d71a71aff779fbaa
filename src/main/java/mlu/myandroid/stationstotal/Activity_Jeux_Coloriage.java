/*
 * Runs a coloring game: one of three line drawings is copied into a mutable bitmap shown in a
 * zoomable image view, a palette list sets the pen color, and a short tap flood-fills the tapped
 * region on a background task. At first layout the drawing area is measured once into a square
 * side for each orientation, and initColoriage applies the side and palette placement for the
 * current orientation, again on each configuration change. The palette adapter writes argb and
 * indexSelectedColor, which onTouch reads. fillTask both stops a second fill from starting and
 * stops initImage from recycling a bitmap that a fill is still writing. Save encodes the shown
 * bitmap as PNG into external storage, share saves a new file and sends it, and erase reloads the
 * untouched drawing.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tools.QueueLinearFloodFiller;
import tools.TouchImageView;

public class Activity_Jeux_Coloriage extends Activity implements View.OnTouchListener{

	/**
	 * Log tag used by initImage and shareDrawing; SaveDrawing logs under its own literal tag.
	 */
	private String TAG = "ExampleCo";
	
	/**
	 * Picture number from the launching intent; initImage sets a drawable only for 1, 2 or 3.
	 */
	private int iImage = 1;
	
	private LinearLayout lLayoutZone;
	
	private TouchImageView img;
	/**
	 * bitmap is refreshed from the view before each save and each tap; _alteredBitmap is the
	 * mutable copy that fills paint into.
	 */
	private Bitmap bitmap, _alteredBitmap;
	private BitmapDrawable drawable;
	
	 /**
	  * Current fill color; it starts as white while no palette pen is highlighted, so a tap on a
	  * white area does nothing until another pen is chosen.
	  */
	 private int argb;
	 private Context   mContext;

	private RecyclerView recyclerView;
	private ColorAdapter colorAdapter;
	/**
	 * Palette colors in display order; an index in this list is the adapter position stored in
	 * indexSelectedColor.
	 */
	private ArrayList<Integer> horizontalPenList;

	private FrameLayout fColoriageZone;
	private View vColoriageZone;

	/**
	 * Square side in pixels for each orientation, both set once in the layout listener and reused
	 * by initColoriage.
	 */
	private int iWidthPortrait;
	private int iWidthLandscape;

	/**
	 * Adapter position of the chosen pen, or -1 when none is highlighted; it lives in the activity
	 * so the highlight survives the new adapter made on each rotation.
	 */
	private int indexSelectedColor = -1;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jeux_coloriage);

		mContext = this;
		
		/*** Suivi de la page Activity ***/
		myApplication.getInstance().trackScreen("Activity_Jeux_Coloriage");

		/*** Suivi de l'Action ***/
		myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Jeux_Coloriage");

		/*** Verrouillage de l'orientation ***/
		if (getResources().getBoolean(R.bool.portrait_only)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		int iStatusBarColor = 0;

		int version = Build.VERSION.SDK_INT;

		// ContextCompat.getColor is used from M on; between Lollipop and M the Resources call is
		// used, and below Lollipop the value is left unused.
		if(version>=Build.VERSION_CODES.M){

			iStatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);

		}else if(version>=Build.VERSION_CODES.LOLLIPOP){

			iStatusBarColor = mContext.getResources().getColor(R.color.StatusBarColor);

		}

		if(version>=Build.VERSION_CODES.LOLLIPOP){

			Window window = getWindow();
			// setStatusBarColor only takes effect with system bar backgrounds drawn by the window
			// and translucent status cleared, so both flags are set first.
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(iStatusBarColor);

		}


		/*** Récupération des données ***/
		Bundle objetbunble  = this.getIntent().getExtras();

		// Without extras or without the key the first picture is shown; getIntExtra also falls
		// back to 1.
		if (objetbunble != null && objetbunble.containsKey("iImage")) {

			/*** Récupérations des paramètres ***/
			Intent iActivity = getIntent();

			/*** Paramètre 1 ***/
			iImage = iActivity.getIntExtra("iImage", 1);

		}else{

			iImage = 1;

		}

		/*** Suivi de l'Image ***/
		myApplication.getInstance().trackEvent("Jeux", "Coloriage", String.valueOf(iImage));


		/*** Changement de Titre ***/
		TextView iBarreTop_Titre    = (TextView) findViewById(R.id.barre_top_titre);
		iBarreTop_Titre.setText("Coloriage");

		
		lLayoutZone 			= (LinearLayout) findViewById(R.id.layoutZone);
		
		fColoriageZone = (FrameLayout) findViewById(R.id.coloriageZone);

		// The sizes depend on the laid-out zone, so they cannot be read in onCreate; this listener
		// runs on a later layout pass, by the time the palette list below has been filled.
		fColoriageZone.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// Removing the listener first makes the measurement happen once; otherwise the
				// size changes made by initColoriage would trigger it again on every layout.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fColoriageZone.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					fColoriageZone.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				// The drawing zone is a square whose side is the smaller of width and height; a
				// 1080x1500 portrait zone gives 1080.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

					iWidthPortrait = fColoriageZone.getWidth();

					int iHeightZone = fColoriageZone.getHeight();

					if(iWidthPortrait > iHeightZone){

						iWidthPortrait = iHeightZone;

					}

					// The other orientation's side subtracts the top bar, status bar and on-screen
					// navigation bar heights; with a side of 1080, a 150 bar, a 72 status bar and
					// no navigation bar this gives 858.
					iWidthLandscape = iWidthPortrait-getResources().getDimensionPixelSize(R.dimen.barre_top_hauteur)-getStatusBarHeight()-getPermanentMenuKeyHeight();

				}else{

					iWidthLandscape = fColoriageZone.getWidth();

					int iHeightZone = fColoriageZone.getHeight();

					if(iWidthLandscape > iHeightZone){

						iWidthLandscape = iHeightZone;

					}

					// Mirror of the portrait case: the same three heights are added back, so 858 +
					// 150 + 72 + 0 gives 1080.
					iWidthPortrait = iWidthLandscape+getResources().getDimensionPixelSize(R.dimen.barre_top_hauteur)+getStatusBarHeight()+getPermanentMenuKeyHeight();

				}

				// Runs only after both sides are known, so the first layout already uses the
				// square size.
				initColoriage();
			}
		});
		
		
        img				= (TouchImageView)findViewById(R.id.iv_coloring_figure);

		// Matches the initial value that onTouch compares tapped pixels against.
		argb = Color.WHITE;

        initImage();

		// Both branches add the same fifteen colors in the same order; only the color lookup call
		// differs by API level.
		horizontalPenList = new ArrayList<>();

		if(version >= Build.VERSION_CODES.M){

			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_white));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_gray));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_warm_gray));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_brown));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_darkred));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_red));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_orange));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_yellow));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_yellowgreen));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_green));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_bluegreen));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_blue));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_darkblue));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_violet));
			horizontalPenList.add(ContextCompat.getColor(mContext, R.color.color_pink));


		}else{

			horizontalPenList.add(getResources().getColor(R.color.color_white));
			horizontalPenList.add(getResources().getColor(R.color.color_gray));
			horizontalPenList.add(getResources().getColor(R.color.color_warm_gray));
			horizontalPenList.add(getResources().getColor(R.color.color_brown));
			horizontalPenList.add(getResources().getColor(R.color.color_darkred));
			horizontalPenList.add(getResources().getColor(R.color.color_red));
			horizontalPenList.add(getResources().getColor(R.color.color_orange));
			horizontalPenList.add(getResources().getColor(R.color.color_yellow));
			horizontalPenList.add(getResources().getColor(R.color.color_yellowgreen));
			horizontalPenList.add(getResources().getColor(R.color.color_green));
			horizontalPenList.add(getResources().getColor(R.color.color_bluegreen));
			horizontalPenList.add(getResources().getColor(R.color.color_blue));
			horizontalPenList.add(getResources().getColor(R.color.color_darkblue));
			horizontalPenList.add(getResources().getColor(R.color.color_violet));
			horizontalPenList.add(getResources().getColor(R.color.color_pink));

		}

		Button iBoutonShare 		= (Button) findViewById(R.id.bouton_share);
		iBoutonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDrawing();
			}//fin onClick
		});//fin de l'OnclickListener
		
		Button iBoutonSave   = (Button) findViewById(R.id.bouton_save);
		iBoutonSave.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {

			// A null return covers unmounted storage, a file that could not be opened and a failed
			// write alike.
			File iFichierSauvegarde = SaveDrawing();
			
			if(iFichierSauvegarde != null) {

				Toast.makeText(getApplicationContext(), "Votre coloriage a été enregistré avec succès", Toast.LENGTH_LONG).show();

			} else {

				Toast.makeText(getApplicationContext(), "Erreur d'enregistrement...", Toast.LENGTH_LONG).show();

			}
			
		    }//fin onClick
		});//fin de l'OnclickListener

		Button iBoutonErase   = (Button) findViewById(R.id.bouton_erase);
		iBoutonErase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reloading the picture resource and making a fresh copy discards every fill done
				// so far.
				initImage();

			}//fin onClick
		});//fin de l'OnclickListener
		
	}//fin onCreate

	private void initImage(){

		// A missing drawable or bitmap is only logged, so the picture still loads. A fill still
		// running writes into the current bitmap, so that one is left to the garbage collector.
		try{

			if (fillTask == null || fillTask.getStatus() == AsyncTask.Status.FINISHED)
				((BitmapDrawable)img.getDrawable()).getBitmap().recycle();

		}catch(NullPointerException em){

			Log.d(TAG, "Activity_Jeux_Coloriage - initImage - NullPointerException");

		}
		
        // These checks are independent, so only one of them matches for a given iImage.
        if(iImage == 1) {

            img.setImageResource(R.drawable.coloriage_001);

        }

        if(iImage == 2) {

            img.setImageResource(R.drawable.coloriage_002);

        }

        if(iImage == 3) {

            img.setImageResource(R.drawable.coloriage_003);

        }


        BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
        Bitmap bmp = drawable.getBitmap();
        // A bitmap made with a width, height and config is mutable, unlike a decoded resource
        // bitmap may be, so the flood filler can write pixels into this copy.
        _alteredBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(_alteredBitmap);
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        canvas.drawBitmap(bmp, matrix, paint);

        // From here on the view shows the copy, so onTouch and SaveDrawing read and change the
        // copy rather than the resource.
        img.setImageBitmap(_alteredBitmap);

		// Registered again on each reload; the activity stays the only touch listener.
		img.setOnTouchListener(this);

	}


	@Override
	protected void onResume() {
	
		// Sets fade animations for the transition into this screen.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);	
		
		super.onResume();
	
	}//fin onResume
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

		// Reuses the two sides measured at first layout; nothing is measured again here.
		initColoriage();

	}//fin onConfigurationChanged
	
	//sauvegarde le dessin dans un répertoire sur la carte de stockage
	private File SaveDrawing(){

		// Stays null unless the file is fully written and closed.
		File iSauvegarde = null;
		
		Log.v("Example Co ", "SaveDrawing");
	
		BitmapDrawable drawable = (BitmapDrawable) img.getDrawable();
	    bitmap = drawable.getBitmap();

	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

	    	File sdCard = Environment.getExternalStorageDirectory();
			File traceDir = new File(sdCard.getAbsolutePath()+"/ExampleStudio/EXAMPLE Co/Images");
	    	  
	        // The result of mkdirs is not checked; a directory that cannot be made surfaces as
	        // FileNotFoundException below, which leaves the result null.
	        traceDir.mkdirs();     

	        Calendar c = Calendar.getInstance();
	    	// The timestamp has second precision, so two saves within the same second share a name
	    	// and the later one replaces the earlier file.
	    	SimpleDateFormat df = new SimpleDateFormat("_yyyyMMdd_HHmmss");
	 
	    	String formattedDate = df.format(c.getTime());
	   
		    String sFileName = "image" + formattedDate + ".png";
	    	
	    	File file = new File(traceDir, sFileName);
	    	              
	        //Convert bitmap to byte array
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // The whole PNG is encoded in memory before the file is opened; PNG is lossless, so
	        // the quality argument of 100 has no effect.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	        	      
	        FileOutputStream f = null;
	        
			try {
				// When opening fails the stack trace is printed and f stays null, so the write
				// step is skipped.
				f = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
	        
	        // On a write or flush error the stream is closed in the catch block and the method
	        // still returns null.
	        if(f!=null){
	            try {
					f.write(baos.toByteArray());

		    	
					f.flush();
					f.close();
					
					iSauvegarde = file;
					
				} catch (IOException e) {
					e.printStackTrace();
					try { f.close(); } catch (IOException e2) { e2.printStackTrace(); }
				}        	
	        }
	
	    }else{

			Log.v("Example Co ", "SaveDrawing - media not mounted");
		}
	    
	    return iSauvegarde;
	    
	}//fin SaveDrawing

	/**
	 * @return : Rien
	 * @fonction : Partager le dessin vers une autre application.
	 */
	private void shareDrawing(){

		// Each share writes a new file, so sharing also leaves a saved copy on storage.
		File fDrawing = SaveDrawing();

		if(fDrawing != null){

			Uri uriFile = null;

			// From M on a content URI is made through FileProvider under the given authority;
			// earlier levels send a plain file URI.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){

				try{

					uriFile = FileProvider.getUriForFile(mContext, "mlu.total.fileprovider", fDrawing);

				}catch(NullPointerException fm){

					Log.d(TAG, "NullPointerException : "+fm);

				}

			}else{

				try{

					uriFile = Uri.fromFile(fDrawing);

				}catch(NullPointerException fm){

					Log.d(TAG, "NullPointerException : "+fm);

				}

			}

			if(uriFile != null) {

				Intent intent = new Intent(Intent.ACTION_SEND);

				// setFlags replaces any flags; the read grant lets the receiving app open the
				// content URI.
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				intent.putExtra(Intent.EXTRA_STREAM, uriFile);
				intent.setType("image/*");
				// Starts the send intent directly, without a chooser.
				startActivity(intent);

			}

		}

	}//fin shareDrawing
	
	/**
	 * Get the width of the widest View provided by the specified Adapter.
	 * @param context Valid Context object
	 * @param adapter Valid Adapter object
	 * @return width of the widest View
	 */
	public static int getWidestView(Context context, Adapter adapter) {
	    // Returns 0 when the adapter has no items.
	    int maxWidth = 0;
	    View view = null;
	    FrameLayout fakeParent = new FrameLayout(context);
	 
	    int count = adapter.getCount();
	    for (int i = 0; i < count; i++) {
	        // The previous view is passed back as the convert view, so an adapter that recycles
	        // measures one view for every item.
	        view = adapter.getView(i, view, fakeParent);
	        // Unspecified specs give each item its natural width, which is then compared with the
	        // running maximum.
	        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        int width = view.getMeasuredWidth();
	        if (width > maxWidth) {
	            maxWidth = width;
	        }
	    }
	    return maxWidth;
	}

	/**
	 * @return : Rien
	 * @fonction : Créer une vue en fonction de l'orientation du téléphone.
	 */
	private void initColoriage(){

		// Views are looked up on each call because the method is used both from the first layout
		// and on configuration changes.
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		vColoriageZone = findViewById(R.id.pager_zone);

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			// Setting the zone and pager to the same side keeps the drawing area square.
			fColoriageZone.getLayoutParams().height = iWidthPortrait;
			fColoriageZone.getLayoutParams().width = iWidthPortrait;

			vColoriageZone.getLayoutParams().height = iWidthPortrait;
			vColoriageZone.getLayoutParams().width = iWidthPortrait;

			// A new adapter is made for each orientation but reads indexSelectedColor from the
			// activity, so the chosen pen stays highlighted.
			colorAdapter = new ColorAdapter(horizontalPenList);

			LinearLayoutManager horizontalLayoutManagaer
					= new LinearLayoutManager(Activity_Jeux_Coloriage.this, LinearLayoutManager.HORIZONTAL, false);
			recyclerView.setLayoutManager(horizontalLayoutManagaer);
			recyclerView.setAdapter(colorAdapter);
			colorAdapter.notifyDataSetChanged();

			// These params assume the palette's parent is a FrameLayout; in portrait the palette
			// sits at the bottom, centered horizontally.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

			recyclerView.setLayoutParams(params);

			// Portrait stacks the drawing above the palette; landscape puts them side by side.
			lLayoutZone.setOrientation(LinearLayout.VERTICAL);
			lLayoutZone.invalidate();

		} else {

			fColoriageZone.getLayoutParams().height = iWidthLandscape;
			fColoriageZone.getLayoutParams().width = iWidthLandscape;

			vColoriageZone.getLayoutParams().height = iWidthLandscape;
			vColoriageZone.getLayoutParams().width = iWidthLandscape;

			colorAdapter = new ColorAdapter(horizontalPenList);

			LinearLayoutManager VerticalLayoutManagaer
					= new LinearLayoutManager(Activity_Jeux_Coloriage.this, LinearLayoutManager.VERTICAL, false);
			recyclerView.setLayoutManager(VerticalLayoutManagaer);
			recyclerView.setAdapter(colorAdapter);
			colorAdapter.notifyDataSetChanged();

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			// In landscape the palette is a vertical list at the end edge, centered vertically.
			params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;

			recyclerView.setLayoutParams(params);

			lLayoutZone.setOrientation(LinearLayout.HORIZONTAL);
			lLayoutZone.invalidate();

		}

	}

	/**
	 * @return : Un integer.
	 * @fonction : return the status bar height.
	 */
	public int getStatusBarHeight() {

		int result = 0;

		// Below Lollipop it returns 0, so the orientation math then ignores the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// Looks up the platform dimension by name; an id of 0 means it is absent and the
			// result stays 0.
			int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");

			if (resourceId > 0) {

				result = mContext.getResources().getDimensionPixelSize(resourceId);

			}

		}

		return result;

	}//fin getStatusBarHeight

	/**
	 * @return : Un integer.
	 * @fonction : return permanent Menu Key Height.
	 */
	@SuppressWarnings("deprecation")
	public int getPermanentMenuKeyHeight() {

		int result = 0;

		// The navigation bar height is counted only when the device has neither a hardware menu
		// key nor a hardware back key, that is when navigation is drawn on screen; otherwise it
		// returns 0.
		if(!ViewConfiguration.get(mContext).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)){

			int resourceId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

			if (resourceId > 0) {

				result = mContext.getResources().getDimensionPixelSize(resourceId);

			}

		}

		return result;

	}//fin getPermanentMenuKeyHeight

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int action = event.getAction();
		switch (action) {
			// Returning true on down is what makes the view deliver the matching up event to this
			// listener.
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				// Move events are ignored; all other actions fall through to return false.
				return true;
			}
			case MotionEvent.ACTION_MOVE: {

				break;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				upY = event.getY();

				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// A tap is a press and release less than 100 pixels apart on both axes: down at
				// (200,300) and up at (250,310) gives deltas of -50 and -10 and fills, while up at
				// (350,300) gives -150 on x and is taken as a pan.
				if (Math.abs(deltaX) < MIN_DISTANCE && Math.abs(deltaY) < MIN_DISTANCE) {

					drawable = (BitmapDrawable) img.getDrawable();
					bitmap = drawable.getBitmap();

					// The down point, not the up point, is mapped from view coordinates to bitmap
					// pixels, so zoom and pan are taken into account.
					PointF point = img.transformCoordTouchToBitmap(downX, downY, true);
					int originalImageOffsetX = Math.round(point.x);
					int originalImageOffsetY = Math.round(point.y);

					// The four reads cover the 2x2 block whose top-left is the tapped pixel; on the
					// last column or row the block stays inside the picture. Only exact opaque
					// black (0xFF000000) counts as outline, so a dark grey edge does not block the
					// fill.
					int iNextX = Math.min(originalImageOffsetX + 1, bitmap.getWidth() - 1);
					int iNextY = Math.min(originalImageOffsetY + 1, bitmap.getHeight() - 1);
					final int sourceColor = bitmap.getPixel(originalImageOffsetX, originalImageOffsetY);
					final int sourceColor02 = bitmap.getPixel(iNextX, originalImageOffsetY);
					final int sourceColor03 = bitmap.getPixel(iNextX, iNextY);
					final int sourceColor04 = bitmap.getPixel(originalImageOffsetX, iNextY);

					boolean iBlackFounded = false;

					// un contour noir sous le doigt bloque le remplissage
					if (sourceColor == 0xFF000000 || sourceColor02 == 0xFF000000
							|| sourceColor03 == 0xFF000000 || sourceColor04 == 0xFF000000) {

						iBlackFounded = true;

					}


					// Filling with the color already under the finger would change nothing, so
					// that case and a tap on outline are skipped.
					if (sourceColor != argb && !iBlackFounded) {

						// While a fill is running, new taps are ignored, so only one background
						// task writes into the bitmap at a time.
						if (fillTask == null
								|| fillTask.getStatus() == AsyncTask.Status.FINISHED) {

							QueueLinearFloodFiller floodfill = new QueueLinearFloodFiller(
									bitmap, sourceColor, argb);

							// Parameters are passed in order: filler, x, y and the view; the view
							// is returned only so onPostExecute can reach it.
							fillTask = new AsyncTask<Object, Void, Object>() {
								@Override
								protected Object doInBackground(Object... params) {
									((QueueLinearFloodFiller) params[0]).floodFill(
											(Integer) params[1], (Integer) params[2]);
									return params[3];
								}

								// The filler changed the shown bitmap in place on the worker
								// thread; invalidating the view on the UI thread redraws it with
								// the new pixels.
								@Override
								protected void onPostExecute(Object result) {
									((ImageView) result).invalidate();
								}
							}.execute(floodfill, originalImageOffsetX, originalImageOffsetY,
									img);

						}
					}
				}
				break;
			}
		}
		// Returning false on up and move leaves the event to the view's own handling too.
		return false;
	}
	private float downX;
	private float downY;

	private float upX;
	private float upY;

	/**
	 * Shared by onTouch and initImage; null before the first fill.
	 */
	private AsyncTask fillTask;
	/**
	 * Tap threshold in raw touch pixels, not scaled by screen density.
	 */
	static final int MIN_DISTANCE = 100;

	/**
	 * Inner class, so clicks write the activity's argb and indexSelectedColor directly.
	 */
	public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

			private List<Integer> horizontalList;

			public class MyViewHolder extends RecyclerView.ViewHolder {
					public ImageView imgPen;

					public MyViewHolder(View view) {

						super(view);
						imgPen = (ImageView) view.findViewById(R.id.imgPen);

					}
			}


			public ColorAdapter(List<Integer> horizontalList) {
					this.horizontalList = horizontalList;
			}

			@Override
			public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					View itemView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.horizontal_item_view, parent, false);

					return new MyViewHolder(itemView);
			}



			@Override
			public void onBindViewHolder(final MyViewHolder holder, final int position) {

				// Each pen shows its color as background, with a pen image drawn on top.
				holder.imgPen.setBackgroundColor(horizontalList.get(position));

				// Only the position matching indexSelectedColor gets the selected pen image; with
				// -1 every pen shows the unselected one.
				if (indexSelectedColor == position) {

					holder.imgPen.setImageResource(R.drawable.coloriage_pen_on);

				}else{

					holder.imgPen.setImageResource(R.drawable.coloriage_pen_off);

				}

				holder.imgPen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The new color applies to the next tap; a fill already running keeps the
						// color it started with.
						argb = horizontalList.get(position);
						indexSelectedColor = position;
						// Rebinding every item moves the highlight from the previous pen to this
						// one.
						notifyDataSetChanged();

					}

				});


			}

			@Override
			public int getItemCount() {
					// Fifteen with the palette built in onCreate.
					return horizontalList.size();
			}


	}

}//fin Activity_Jeux_Coloriage
