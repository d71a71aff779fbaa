/*
 * Runs a sliding-tile picture puzzle whose grid size and built-in drawable come from intent
 * extras. onCreate waits for the first layout of the puzzle zone to work out a square side length
 * for each orientation, then initPuzzle builds the Puzzle model and its PuzzleView, sets the grid
 * size and loads the picture. setPuzzleSize reshuffles the tiles whenever the grid dimensions
 * change. A configuration change reattaches the existing view instead of rebuilding it. onFinish
 * stores per-grid statistics in private SharedPreferences and shows a result dialog, and onStop
 * saves the tile order, move count and image URI.
 */
package mlu.myandroid.stationstotal;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import puzzle.Puzzle;
import puzzle.PuzzleStats;
import puzzle.PuzzleView;

public class Activity_Jeux_Puzzle extends Activity {

	/**
	 * False until the first scramble, which then skips the shake animation, vibration and delayed
	 * redraw.
	 */
	private boolean isInitialized = false;
	/**
	 * Number of tiles on the short side of the grid; the long side is derived from the image
	 * aspect ratio in setPuzzleSize.
	 */
	private int						iPuzzleSize	= 3;
	private int						iImage		= 1;
	
	private Context mContext;
	
	private PuzzleView				view;
	private Puzzle					puzzle;
	/**
	 * Real grid dimensions, kept at 1 until setPuzzleSize runs; later comparisons decide whether a
	 * reshuffle is needed.
	 */
	private int						puzzleWidth		= 1;
	private int						puzzleHeight	= 1;
	private Uri						imageUri;
	private boolean					portrait;
	/**
	 * True when the view shows no tile numbers; it selects a separate statistics bucket in
	 * updateStats.
	 */
	private boolean					expert;
	private BitmapFactory.Options	bitmapOptions;
	
	protected static final String	KEY_MOVE_COUNT			= "moveCount";
	protected static final String	KEY_PUZZLE_SIZE			= "puzzleSize";
	protected static final String	KEY_PUZZLE				= "puzzle";
	protected static final String	KEY_IMAGE_URI			= "imageUri";
	
	protected static final String	KEY_PLAYS_PREFIX		= "plays_";
	protected static final String	KEY_MOVE_AVERAGE_PREFIX	= "moveAvg_";
	protected static final String	KEY_MOVE_BEST_PREFIX	= "moveBest_";
	
	private LinearLayout mLinearLayout;
	private FrameLayout mPuzzleZone;
	
	/**
	 * Square side lengths in pixels, both computed once in the layout listener so that a later
	 * rotation can resize without measuring again.
	 */
	private int iWidthPortrait;
	private int iWidthLandscape;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_jeux_puzzle);
		
		mContext = this;

		myApplication.getInstance().trackScreen("Activity_Jeux_Puzzle");
		myApplication.getInstance().trackEvent("Application", "Activit\u00e9s", "Activity_Jeux_Puzzle");
		
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		
		int iStatusBarColor = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			iStatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			iStatusBarColor = mContext.getResources().getColor(R.color.StatusBarColor);
		}
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(iStatusBarColor);
		}
		
		Bundle objetbunble  = this.getIntent().getExtras();
		
		// Both extras must be present, otherwise the defaults of a 3 x 3 grid and image 1 are
		// used.
		if (objetbunble != null && objetbunble.containsKey("iPuzzleSize") && objetbunble.containsKey("iImage")) {
			iPuzzleSize = this.getIntent().getIntExtra("iPuzzleSize",3);
			iImage = this.getIntent().getIntExtra("iImage",1);
		} else {
			iPuzzleSize = 3;
			iImage = 1;
		}
		
		myApplication.getInstance().trackEvent("Jeux", "PuzzleSize", String.valueOf(iPuzzleSize));
		myApplication.getInstance().trackEvent("Jeux", "Puzzle", String.valueOf(iImage));
		
		mPuzzleZone = (FrameLayout) findViewById(R.id.puzzleZone);
		// Sizes are only known after the first layout pass, so puzzle setup is deferred to this
		// listener.
		mPuzzleZone.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override 
            public void onGlobalLayout() { 
                // The listener removes itself first so that the setup below runs once, even though
                // later layouts also fire global layout events.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                	mPuzzleZone.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
				} else {
					mPuzzleZone.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				
				if (Activity_Jeux_Puzzle.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					
					// Portrait
					iWidthPortrait = mPuzzleZone.getWidth();
					int iHeightZone = mPuzzleZone.getHeight();
					
					// The smaller side is kept so the puzzle stays square and fits the zone.
					if (iWidthPortrait > iHeightZone) {
						iWidthPortrait = iHeightZone;
					}
					
					// Landscape
					iWidthLandscape = iWidthPortrait 
						- Activity_Jeux_Puzzle.this.getResources().getDimensionPixelSize(R.dimen.barre_top_hauteur) 
						- Activity_Jeux_Puzzle.this.getStatusBarHeight()
						- Activity_Jeux_Puzzle.this.getPermanentMenuKeyHeight();
				} else {
					// Landscape
					iWidthLandscape = mPuzzleZone.getWidth();
					int iHeightZone = mPuzzleZone.getHeight();
					
					if (iWidthLandscape > iHeightZone) {
						iWidthLandscape = iHeightZone;
					}
					
					// Portrait
					iWidthPortrait = iWidthLandscape 
						+ Activity_Jeux_Puzzle.this.getResources().getDimensionPixelSize(R.dimen.barre_top_hauteur)
						+ Activity_Jeux_Puzzle.this.getStatusBarHeight()
						+ Activity_Jeux_Puzzle.this.getPermanentMenuKeyHeight();
				}
				
				initPuzzle(true);
            } 
        });  
		
	}
	
	/**
	 * Returns 0 below Lollipop or when the system dimension cannot be found.
	 */
	public int getStatusBarHeight() {
		int height = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			int result = 0;
			int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = mContext.getResources().getDimensionPixelSize(resourceId);
			}
			height = result;
		}
		
		return height;
	}
	
	public int getPermanentMenuKeyHeight() {
		int height = 0;
		boolean hasMenuKey = ViewConfiguration.get(mContext).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		
		// The navigation bar height counts only when the device has neither a hardware menu key
		// nor a back key; otherwise 0 is returned.
		if (!hasMenuKey && !hasBackKey) {
			// This device has a navigation bar
			int result = 0;
			int resourceId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = mContext.getResources().getDimensionPixelSize(resourceId);
			}
			height = result;
		}
		
		return height;
	}
	
	@SuppressLint("NewApi")
	private void initPuzzle(boolean bFull) {
		
		TextView tTitre = (TextView) findViewById(R.id.barre_top_titre);
		// The title always shows iPuzzleSize on both sides, even when the grid is rectangular.
		tTitre.setText("Puzzle (" + String.valueOf(iPuzzleSize) + " x " + String.valueOf(iPuzzleSize) + ")");
		
		mLinearLayout = (LinearLayout) findViewById(R.id.puzzleView);
		
		Button btnRefresh = (Button) findViewById(R.id.bntRefresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scramble();
			}
		});
		
		// Applies the precomputed side for the current orientation, which resizes the zone on both
		// the first setup and on rotation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mPuzzleZone.getLayoutParams().height = iWidthPortrait;
			mPuzzleZone.getLayoutParams().width = iWidthPortrait;
		} else {
			mPuzzleZone.getLayoutParams().height = iWidthLandscape;
			mPuzzleZone.getLayoutParams().width = iWidthLandscape;
		}
		
		// The full path creates the model and view. The other path keeps the existing puzzle state
		// across a rotation.
		if (bFull == true) {
			// initialize image options
			bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inScaled = false;
			
			// initialize puzzle
			puzzle = new Puzzle();
			
			// initialize view
			view = new PuzzleView(this, puzzle);
			mLinearLayout.addView(view);
			
			// Set la taille du puzzle
			setPuzzleSize(iPuzzleSize, true);
			
			String packageName = getApplicationContext().getPackageName();
			// The drawable name is the prefix puzzle_00 followed by iImage, so image 1 gives
			// puzzle_001 and image 12 gives puzzle_0012.
			Uri uri = Uri.parse("android.resource://"+packageName+"/drawable/puzzle_00"+String.valueOf(iImage));
			
			loadBitmap(uri);
		} else {
			// A view can have only one parent, so it is detached before being added again.
			if (view.getParent() != null) {
				((ViewGroup)view.getParent()).removeView(view);
			}
			
			mLinearLayout.addView(view);
			setPuzzleSize(iPuzzleSize, false);
		}
		
		
	}
	
	@Override
	protected void onResume() {
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Re-sizes the zone for the new orientation and reattaches the current view. setPuzzleSize
		// is not forced, so the tiles stay in place unless the grid dimensions change.
		initPuzzle(false);
	}
	
	private void scramble() {
		
		// Later scrambles shake the board and vibrate. The redraw is delayed by 500 ms on a worker
		// thread, then posted back to the UI thread because the view may only be touched there.
		if (isInitialized) {
			// Shake it
			ObjectAnimator anim = ObjectAnimator.ofFloat(mLinearLayout, "translationX", 0, 25, -25, 25, -25,15, -15, 6, -6, 0);
			anim.setDuration(1000);
			anim.start();
			
			vibrate(100);
			
			// init must come before scramble so the model has the current dimensions.
			puzzle.init(puzzleWidth, puzzleHeight);
			puzzle.scramble();
				
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						synchronized (this) {
							// Waiting on the thread's own monitor acts as a plain sleep; an
							// interruption only shortens the delay.
							wait(500);
						}
					} catch (InterruptedException e) {
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.invalidate();
							expert = view.getShowNumbers() == PuzzleView.ShowNumbers.NONE;
						}
					});
				}
			};
			thread.start();
		} else {
			isInitialized = true;
			puzzle.init(puzzleWidth, puzzleHeight);
			puzzle.scramble();
			view.invalidate();
			expert = view.getShowNumbers() == PuzzleView.ShowNumbers.NONE;
		}

	}
	
	private void vibrate(long millis) {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null)
			vibrator.vibrate(millis);
	}
	
	/**
	 * Decodes in two passes: the first reads only the image bounds to pick a sample size, and the
	 * second decodes the pixels. The stream is reopened because the first pass consumes it.
	 */
	protected void loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			// Start decoding bounds only
			options.inJustDecodeBounds = true;
			InputStream imageStream = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(imageStream, null, options);
			if (imageStream != null)
				imageStream.close();
			// result is ignored, options.outWidth and options.outHeight are
			// set
			
			int targetWidth = view.getTargetWidth();
			int targetHeight = view.getTargetHeight();
			
			// Swap target height/width if image is landscape
			if (options.outWidth > options.outHeight && targetWidth < targetHeight) {
				int temp = targetWidth;
				targetWidth = targetHeight;
				targetHeight = temp;
			}
			
			if (targetWidth < options.outWidth || targetHeight < options.outHeight) {
				double widthRatio = (double) targetWidth / (double) options.outWidth;
				double heightRatio = (double) targetHeight / (double) options.outHeight;
				double maxRatio = Math.max(widthRatio, heightRatio);
				// The exponent is the ratio's logarithm in base 0.5, rounded to a power of two.
				// For a 2000x1500 image and a 500x500 target, the ratios are 0.25 and 0.333 and
				// the maximum is 0.333. The logarithm is about 1.58, which rounds to 2, so the
				// sample size is 4 and decoding gives 500x375.
				options.inSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(maxRatio) / Math.log(0.5)));
			} else {
				options.inSampleSize = 1;
			}
			options.inScaled = false;
			// Start full decoding now with a predetermined sample size for
			// optimum memory utilization
			options.inJustDecodeBounds = false;
			imageStream = getContentResolver().openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(imageStream, null, options);
			if (imageStream != null)
				imageStream.close();
			
			if (b == null) {
				Toast.makeText(this, getString(R.string.error_could_not_load_image), Toast.LENGTH_LONG).show();
			} else {
				// Rotate according to the stored orientation
				int rotate = 0;
				// Looks up a stored orientation for the URI. A missing cursor, an empty result or
				// -1 all leave the rotation at 0.
				Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
				try {
					if (c != null && c.moveToFirst()) {
						rotate = c.getInt(0);
						if (rotate == -1)
							rotate = 0;
					}
				} finally {
					if (c != null)
						c.close();
				}
				
				if (rotate != 0) {
					Matrix m = new Matrix();
					m.postRotate(rotate);
					// Creates a rotated copy so that the dimensions used for the aspect ratio
					// match what is drawn.
					b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
				}
				
				setBitmap(b);
				// Recorded only after a successful load, so savePreferences never stores a URI
				// that failed to decode.
				imageUri = uri;
			}
		} catch (IOException e) {
			Toast.makeText(this, MessageFormat.format(getString(R.string.error_could_not_load_image_error), e.getMessage()), Toast.LENGTH_LONG).show();
		}
	}
	
	private void setBitmap(Bitmap b) {
		// Records whether the picture is taller than wide, which decides in setPuzzleSize whether
		// width or height is the short grid side.
		portrait = b.getWidth() < b.getHeight();
		view.setBitmap(b);
		// Passes the current short side so that the tile count is kept while the long side adapts
		// to the new aspect ratio.
		setPuzzleSize(Math.min(puzzleWidth, puzzleHeight), false);
	}
	
	private float getImageAspectRatio() {
		Bitmap b = view.getBitmap();
		if (b == null) {
			// A ratio of 1 means a square grid until a bitmap is set.
			return 1;
		} else {
			float w = b.getWidth();
			float h = b.getHeight();
			float ar = w / h;
			return ar;
		}
	}
	
	protected void setPuzzleSize(int size, boolean force) {
		// The ratio is inverted below 1 so it is always at least 1 and only scales the long side.
		float ar = getImageAspectRatio();
		if (ar < 1) {
			ar = 1 / ar;
		}
		
		int w, h;
		if (portrait) {
			w = size;
			// The long side is truncated. For example, size 3 with a 1600x1200 landscape image
			// gives a ratio of 1.333, so w is 4 and h is 3.
			h = (int) (size * ar);
		} else {
			w = (int) (size * ar);
			h = size;
		}
		
		// Reshuffles only when forced or when the dimensions actually change, so a repeated call
		// with the same values keeps the current game.
		if (force || w != puzzleWidth || h != puzzleHeight) {
			puzzleWidth = w;
			puzzleHeight = h;
			
			scramble();
		}
	}

	protected SharedPreferences getPreferences() {
		return this.getSharedPreferences(Activity_Jeux_Puzzle.class.getName(), MODE_PRIVATE);
	}
	
	public PuzzleStats updateStats() {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		
		// Packs the mode and grid into one bucket number: a non-expert 3 x 4 game gives 304, and
		// the expert version gives 10304.
		int key = (expert ? 10000 : 0) + 100 * Math.min(puzzle.getWidth(), puzzle.getHeight()) + Math.max(puzzle.getWidth(), puzzle.getHeight());
		
		String keyS = String.valueOf(key);
		
		int plays = prefs.getInt(KEY_PLAYS_PREFIX + keyS, 0);
		int best = prefs.getInt(KEY_MOVE_BEST_PREFIX + keyS, 0);
		float avg = prefs.getFloat(KEY_MOVE_AVERAGE_PREFIX + keyS, 0f);
		
		plays++;
		
		// A stored best of 0 means no game has been recorded yet, so the first result always
		// becomes the best.
		boolean newBest = best == 0 || best > puzzle.getMoveCount();
		if (newBest)
			best = puzzle.getMoveCount();
		// Running mean: with 3 plays, a previous average of 40 and 31 moves, the result is
		// (2*40+31)/3 = 37.
		avg = ((plays - 1) * avg + puzzle.getMoveCount()) / plays;
		
		editor.putInt(KEY_PLAYS_PREFIX + keyS, plays);
		editor.putInt(KEY_MOVE_BEST_PREFIX + keyS, best);
		editor.putFloat(KEY_MOVE_AVERAGE_PREFIX + keyS, avg);
		
		// commit writes synchronously, so the returned stats match what is stored.
		editor.commit();
		
		return new PuzzleStats(plays, best, avg, newBest);
	}
	
	protected void savePreferences() {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		
		if (imageUri == null) {
			editor.remove(KEY_IMAGE_URI);
		} else {
			editor.putString(KEY_IMAGE_URI, imageUri.toString());
		}
		
		StringBuilder sb = null;
		// Serialises the tiles as a semicolon-separated list in model order.
		for (int t : puzzle.getTiles()) {
			if (sb == null) {
				sb = new StringBuilder();
			} else {
				sb.append(';');
			}
			sb.append(t);
		}
		
		// Stores the short side as the size, matching how setPuzzleSize takes its size argument.
		editor.putInt(KEY_PUZZLE_SIZE, Math.min(puzzleWidth, puzzleHeight));
		editor.putString(KEY_PUZZLE, sb.toString());
		editor.putInt(KEY_MOVE_COUNT, puzzle.getMoveCount());
		
		editor.commit();
	}
	
	/**
	 * Statistics are written before the dialog is shown, so the dialog reports the updated counts.
	 */
	public void onFinish() {
		PuzzleStats stats = updateStats();
		showStats(stats);
	}
	
	public void showStats(PuzzleStats stats) {
		
		int iMove = puzzle.getMoveCount();
		int iBest = stats.getBest();
		int iGames = stats.getPlays();
		
		String msg;
		msg = "Difficult\u00e9 : " + iPuzzleSize + " x " + iPuzzleSize;
		msg += "\nVotre score : " + iMove + " d\u00e9placements";
		// The best score is shown only when this game did not set a new record. In that case the
		// current score above is the record.
		if (!stats.isNewBest()) {
			msg += "\nMeilleur score : " + iBest + " d\u00e9placements";
		}
		// Switches between singular and plural French wording for the attempt count.
		if (iGames > 1) {
			msg += "\nNombre de tentatives : " + iGames;
		} else {
			msg += "\nNombre de tentative : " + iGames;
		}
		
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_infos);
		// The dialog cannot be dismissed by back or an outside touch, so the player must choose
		// either restart or exit.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int fWidthDp = dm.widthPixels;
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		// The dialog width is 90% of the screen width in pixels, despite the dp in the variable
		// name.
		lp.width = (int) (fWidthDp * 0.9);
		dialog.getWindow().setAttributes(lp);
		
		// Titre
		TextView tTitre = (TextView) dialog.findViewById(R.id.tv_titre);
		tTitre.setText((stats.isNewBest() ? R.string.title_new_record : R.string.title_solved));
		
		TextView tDescription = (TextView) dialog.findViewById(R.id.tv_description);
		tDescription.setText(msg);
		
		TextView valider = (TextView) dialog.findViewById(R.id.tv_appliquer);
		valider.setText(this.getResources().getString(R.string.popup_button_restart).toUpperCase());
		valider.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				scramble();
			};
		});
		
		TextView annuler = (TextView) dialog.findViewById(R.id.tv_annuler);
		annuler.setText(this.getResources().getString(R.string.popup_button_exit).toUpperCase());
		annuler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			};
		});
		
		// A failure to show the dialog is only printed, leaving the finished board on screen.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// Saves the state on every stop, after the superclass call.
		savePreferences();
	}
	
}
