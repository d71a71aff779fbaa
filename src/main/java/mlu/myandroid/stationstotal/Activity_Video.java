/*
 * Plays one video in an embedded player, taking it from the launching intent. onCreate reads an ID
 * extra and, if that is missing, extracts an ID from a URL extra with getYoutubeID. It then starts
 * player initialization with a key from resources, with this activity listening for both the
 * result and fullscreen changes. On success the player is kept in youtubePlayer and the video
 * loads; on failure a toast appears and the activity closes. A tap on the fullscreen image only
 * enters fullscreen, and onFullscreen then swaps the player's style and its own button.
 */
package mlu.myandroid.stationstotal;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Activity_Video extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener 
{
    private Context mContext;
    private SharedPreferences preferences;
    
    private String TAG = "TotalMaroc";
    
    /**
     * Both start empty, and onCreate leaves them empty when the matching extra is absent.
     */
    private String sYoutubeUrl = "";
    private String sYoutubeID = "";
    
    private YouTubePlayer youtubePlayer;
    private YouTubePlayerView youTubePlayerView;
    
    /**
     * Mirrors the player's state; only onFullscreen updates it.
     */
    private boolean isFullScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video);
        
        mContext = this;
        myApplication.getInstance().trackScreen("Activity_Video");
		myApplication.getInstance().trackEvent("Application","Activités","Activity_Video");
        
        Bundle objetbunble = this.getIntent().getExtras();
	    if((objetbunble != null) && (objetbunble.containsKey("sYoutubeUrl")))
	    {
	    	sYoutubeUrl = getIntent().getStringExtra("sYoutubeUrl");
	    }
	    else
	    {
	    	sYoutubeUrl = "";
		}
	    
	    if((objetbunble != null) && (objetbunble.containsKey("sYoutubeID")))
	    {
	    	sYoutubeID = getIntent().getStringExtra("sYoutubeID");
	    }
	    else
	    {
	    	sYoutubeID = "";
		}
        
	    ImageView iFullscreen = (ImageView) findViewById(R.id.fullscreen);
	    iFullscreen.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) {
				// Only a move into fullscreen is handled here, and only once the player exists;
				// leaving fullscreen relies on the player's own button, which onFullscreen turns
				// on.
				if((isFullScreen == false) && (youtubePlayer != null))
				{
					youtubePlayer.setFullscreen(!isFullScreen);
				}
			}
		});
	    
	    // An explicit ID wins, and the URL is parsed only when no ID came in; with neither, the
	    // empty string reaches loadVideo.
	    if(sYoutubeID.equals(""))
	    {
	    	sYoutubeID = getYoutubeID(sYoutubeUrl);
	    }
	    
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        // Initialization runs asynchronously, and youtubePlayer stays null until
        // onInitializationSuccess runs.
        youTubePlayerView.initialize(mContext.getString(R.string.YoutubeKey), this);
    }
    
    private String getYoutubeID(String sUrl)
    {
    	String sResult = sUrl;
    	// The lookbehind requires watch?v=, /videos/ or embed/ just before the match, which then
    	// runs up to the first #, & or ?. For "watch?v=abc123&t=5" the result is "abc123".
    	String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
    	Pattern compiledPattern = Pattern.compile(pattern);
    	Matcher matcher = compiledPattern.matcher(sUrl);

    	if(matcher.find())
    	{
    		 // Got it, strongly matched the String.
    		sResult = matcher.group();
    	}
    	else
    	{
    	   // No normalized form could be found.
    	}
    	
    	// Without a match the input comes back unchanged, so an empty URL gives an empty ID.
    	return sResult;
    }
    
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
	{
		Toast.makeText(mContext, getResources().getString(R.string.video_contenu), Toast.LENGTH_LONG).show();
		Log.i(TAG, "Activity_Video - YouTubeInitializationResult : " + result.toString());
		
		// Closing here keeps the activity from staying open without a working player.
		finish();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
	{
		youtubePlayer = player;
		
		// A restored player keeps its earlier state, so the style and the video are set up only on
		// a fresh player. The listener is this activity, so it is set each time.
		youtubePlayer.setOnFullscreenListener(this);
		if(!wasRestored)
		{
			youtubePlayer.setShowFullscreenButton(false);
			youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
			youtubePlayer.loadVideo(sYoutubeID);
		}
	}
	
	public boolean isNetworkAvailable()
	{
	    ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    
	    // True only when an active network exists and reports itself connected; no active network
	    // gives false.
	    return ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()));
	}

    /**
     * Both preference helpers reopen the private "AppPreferences" file on each call and store it
     * in the preferences field.
     */
    public void setPreferences(String sPreference, String sValue)
    {
    	// commit writes synchronously before returning.
    	preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefEditor = preferences.edit();
    	prefEditor.putString(sPreference, sValue);
 
    	prefEditor.commit();	
    }

    public String getPreferences(String sPreference, String defValue)
    {
    	String sResult = "";
    	
    	preferences =  getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    	// defValue is returned when the key is missing.
    	sResult = preferences.getString(sPreference,defValue);
    	
    	return sResult;
    }

    @Override
    public void onPause()
    { 
        super.onPause();
    }

	@Override
	public void onFullscreen(boolean _isFullScreen)
	{
		this.isFullScreen = _isFullScreen;
		Log.i(TAG, "Activity_Video - isFullScreen : " + isFullScreen);
		
		// In fullscreen the player's own button and full controls are shown so the user can leave.
		// Back in the small view, the button-less minimal style returns, matching the fresh setup
		// in onInitializationSuccess.
		if(isFullScreen)
		{
			youtubePlayer.setShowFullscreenButton(true);
			youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
		}
		else
		{
			youtubePlayer.setShowFullscreenButton(false);
			youtubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
		}
	}
}
