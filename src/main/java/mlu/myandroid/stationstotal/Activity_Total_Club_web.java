/*
 * Shows a fixed external site inside a full-screen WebView with a themed status bar, a slim
 * loading bar and a title bar that slides away after the first page finishes. onCreate wires
 * everything and starts the load. The WebViewClient then sends mailto links to an email chooser
 * and hides the loading strip on each finished page. On a load error it swaps in a local French
 * error page, built as a string and escaped by replace. The isError flag set there changes how
 * onKeyDown treats the back key, and BarreTopHidden makes the slide-out run once.
 */
package mlu.myandroid.stationstotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_Total_Club_web extends Activity
{
	private Button bHome;
	private String url;
	private Animation aBarreTop;
	private WebView webview;
	private TextView BigTitre;
	private ProgressBar pProgressBar;
	private LinearLayout lChargement;
	private FrameLayout BarreTop;
	private Context mContext;
	
	/**
	 * Set on the first finished page so that later pages do not restart the slide-out animation of
	 * the title bar.
	 */
	private boolean BarreTopHidden=false;
	/**
	 * Set by onReceivedError and not cleared anywhere in this class; once true, the back key no
	 * longer walks the WebView history.
	 */
	private boolean isError=false;
	
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView (R.layout.layout_total_club_web);
		
		mContext = this;
		
		// Whether orientation is locked is decided by a boolean resource rather than in code.
		if(this.getResources().getBoolean(R.bool.portrait_only))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		myApplication.getInstance().trackScreen("Activity_Total_Club_web");
		myApplication.getInstance().trackEvent("Application", "Activités", "Activity_Total_Club_web");
		
		int version = Build.VERSION.SDK_INT;
		// Stays 0 below Lollipop, where it is never applied because the window block below needs
		// the same API level.
		int iStatusBarColor = 0;
		
		// From M on, the ContextCompat getter is used; on Lollipop and Lollipop MR1 the older
		// Resources.getColor is used instead.
		if(version>=Build.VERSION_CODES.M)
		{
			iStatusBarColor = ContextCompat.getColor(mContext, R.color.StatusBarColor);
		}
		else if(version>=Build.VERSION_CODES.LOLLIPOP)
		{
			iStatusBarColor = mContext.getResources().getColor(R.color.StatusBarColor);
		}
		
		if(version>=Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = this.getWindow();
			// The window has to draw the system bar background and drop translucency for
			// setStatusBarColor to take effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(iStatusBarColor);
		}


		
		webview = (WebView)findViewById (R.id.Browser);
		BarreTop = (FrameLayout)findViewById(R.id.barre_top);
		BigTitre = (TextView)findViewById(R.id.Element);
		BigTitre.setText(R.string.menu_bouton_02);
	    
	    bHome = (Button)findViewById(R.id.bouton_home);
	    // The home button only closes this activity, returning to whatever started it.
	    bHome.setOnClickListener(new View.OnClickListener() {   
            @Override
            public void onClick(View v) {
            	finish();
            }
        });

		/* Animation Out Barre Titre*/
		aBarreTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		// Moves the bar by -1 times its own height, fully upward, over 2000 ms; setFillAfter keeps
		// it at the end position instead of snapping back.
		aBarreTop.setDuration(2000);
		aBarreTop.setFillAfter(true);
		
		// All eight radii are zero, so the fill is a plain rectangle.
		float[] roundedCorners = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(roundedCorners, null,null));
		// The color resource is read as text and parsed, so it must hold a form parseColor
		// accepts, such as #RRGGBB.
		pgDrawable.getPaint().setColor(Color.parseColor(getResources().getString(R.color.total)));
		// A horizontal ClipDrawable anchored at the start shows a share of the fill matching its
		// level, which ProgressBar sets from its progress; with a max of 100, a progress of 50
		// shows the left half.
		ClipDrawable progress = new ClipDrawable(pgDrawable, Gravity.START,ClipDrawable.HORIZONTAL);
		lChargement = (LinearLayout)findViewById(R.id.progress);
		pProgressBar = (ProgressBar)findViewById(R.id.WebProgressBar);
		pProgressBar.setProgressDrawable(progress);
	        
		url = "http://www.totalclub.ma";
	
	    webview.setVerticalScrollBarEnabled(false);
	    
	   /*Zoom*/
	    WebSettings webSettings = webview.getSettings();
	    // Wide viewport together with overview mode fits the page width to the screen on first
	    // load.
	    webSettings.setUseWideViewPort(true);
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSaveFormData(false);
	    webSettings.setSupportZoom(true);
	    webSettings.setLoadWithOverviewMode(true);
	    // Honeycomb and later keep pinch zoom but hide the on-screen zoom buttons; older versions
	    // turn built-in zoom off altogether.
	    if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
	    {	
	    	webSettings.setDisplayZoomControls(false);
	    	webSettings.setBuiltInZoomControls(true);
	    }
	    else
	    {
			webSettings.setBuiltInZoomControls(false);
	    }

	    webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning false lets the WebView load the URL itself; only mailto links are
				// taken out of it.
				boolean ret = false;
				
				if(url.startsWith("mailto:"))
		        {
		            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		            emailIntent.setType("text/plain");
		            // The recipient is everything after the 7-character prefix "mailto:", taken as
		            // is with no parsing of what follows.
		            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {url.substring(7)});
		            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"TOTAL Club : Contact");
		            mContext.startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		            ret = true;
		        }
				
				return ret;
		    }
			
			@Override
			public void onPageFinished(WebView view, String url)
			{	
				super.onPageFinished(view, url);	
				
				// Runs for every finished page, including the local error page, but the flag
				// limits the animation to the first one.
				if(BarreTopHidden == false)
				{
					try
					{
						BarreTop.startAnimation(aBarreTop);
						BarreTopHidden=true;
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}	
				}
				
				// The loading strip is hidden after each page, and nothing in this class shows it
				// again for later navigations.
				lChargement.setVisibility(View.GONE);
			}
			
			/* Redirection si erreur: PAGE NON DISPONIBLE*/
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Marks the session as failed so that onKeyDown stops navigating back into the
				// failed history.
				isError=true;
				
				String sTexte = "<html><body>";
				sTexte = sTexte + "<p align=\"justify\"><b><br><br><br>";
				sTexte = sTexte + "Page non disponible";
				sTexte = sTexte + "</b></p>";
				sTexte = sTexte + "<p align=\"justify\">";
				sTexte = sTexte + "Voici quelques suggestions :<br> - Assurez-vous que votre appareil dispose d'une connexion de données,<br> - Rechargez cette page Web ultérieurement.";
				sTexte = sTexte + "</p>";
				sTexte = sTexte + "</body></html>";
				// The accented letters and apostrophes are turned into HTML entities before
				// loadData. For example, "données" becomes "donn&eacute;es".
				sTexte = replace(sTexte);
				
				// The error page is loaded as data into the same WebView, replacing the failed
				// page, and its own finish also goes through onPageFinished.
				webview.loadData(sTexte, "text/html", "utf-8");

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	    
	    webview.setWebChromeClient(new WebChromeClient()
		{
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress arrives as 0 to 100 and drives the clip level of the custom drawable.
                pProgressBar.setProgress(progress);
            }
		});
	    
	    // Loading starts only after both clients are set, so the first page's callbacks reach
	    // them.
	    webview.loadUrl(url);
	}
	
	//CONVERSION DES ACCENTS EN ENTITES HTML
	public String replace(String texte)
	{
		// Only the characters listed here are converted. Any other non-ASCII character passes
		// through unchanged. Both the straight and the curly apostrophe become &apos;.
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
		texte = texte.replace("ù", "&ugrave;");
		texte = texte.replace("ú", "&uacute;");
		texte = texte.replace("û", "&ucirc;");
		texte = texte.replace("ü", "&uuml;");
		texte = texte.replace("'", "&apos;");
		texte = texte.replace("’", "&apos;");
		
		return texte;
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isHandled;

		// Back steps through the WebView history only while history exists and no load error has
		// happened; otherwise the default key handling runs, which leads to the normal back
		// action.
		if((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack() && isError == false)
		{
			webview.goBack();
			isHandled = true;
		} 
		else
		{
			isHandled = super.onKeyDown(keyCode, event);
		} 

		return isHandled;
	}

    @Override
    protected void onResume()
    {   
        super.onResume();
        // Applies the fade pair each time the activity comes to the front, not only on first
        // start.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
