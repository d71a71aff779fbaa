/*
 * Sends a user's station feedback form to a web service in a background thread. The form fields
 * are read from "FeedBack_*" entries in the shared "AppPreferences" file, with "Null" as the
 * default for any missing entry. They are posted as a URL-encoded body. After a 200 or 201
 * response, every field and "LAST_id_station" are reset to "Null". The HTTP status is always
 * broadcast as "FeedbackSent".
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class myFeedBack extends Service {

	private String TAG = "StationsApp";
	private SharedPreferences preferences;
	
	/**
	 * Written by the worker thread. It stays 0 when an exception occurs before a response code is
	 * read, so receivers can tell a network failure from an HTTP error.
	 */
	private int iHttpStatus;
	
	private Context mContext;

	/**
	 * Used when Android instantiates the service; mContext is set in onCreate.
	 */
	public myFeedBack() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		//---- Create a Context
		mContext = this.getApplicationContext();
	}

	/**
	 * For direct use without starting the service, which avoids onCreate.
	 */
	public myFeedBack(Context context) {
		super();

		//---- Create a Context
		mContext = context;
	}

	public void send() {
		// Submitted, not yet delivered: Activity_Main sends it again at the next start
		setPreferences("LAST_id_station", getPreferences("FeedBack_id_station","Null"));
		// Reset for every send, so a failed attempt never broadcasts a previous status.
		iHttpStatus = 0;

		//---- Get URL Content
		final Thread t = new Thread() {
			@Override
			public void run() {
				HttpURLConnection myURLConnection = null;				
				try {
					URL url = new URL("https://feedback.example/webservices/retour-experience/");
					myURLConnection=(HttpURLConnection)url.openConnection(); 
					myURLConnection.setRequestMethod("POST");
					myURLConnection.setConnectTimeout(15000);
					myURLConnection.setReadTimeout(10000);
					myURLConnection.setDoInput(true);
					myURLConnection.setDoOutput(true);

					// Uri.Builder is used only to build an encoded "key=value&..." string, which
					// becomes the form body.
					Uri.Builder builder01 = new Uri.Builder();
					builder01.appendQueryParameter("id_station", getPreferences("FeedBack_id_station","Null"));
					builder01.appendQueryParameter("station", getPreferences("FeedBack_station","Null"));
					builder01.appendQueryParameter("proprete", getPreferences("FeedBack_proprete","Null"));
					builder01.appendQueryParameter("accueil", getPreferences("FeedBack_accueil","Null"));
					builder01.appendQueryParameter("glaces", getPreferences("FeedBack_glaces","Null"));
					builder01.appendQueryParameter("produits", getPreferences("FeedBack_produits","Null"));
					builder01.appendQueryParameter("etat", getPreferences("FeedBack_etat","Null"));
					builder01.appendQueryParameter("com", getPreferences("FeedBack_com","Null"));
					builder01.appendQueryParameter("civilite", getPreferences("FeedBack_civilite","Null"));
					builder01.appendQueryParameter("nom", getPreferences("FeedBack_nom","Null"));
					builder01.appendQueryParameter("prenom", getPreferences("FeedBack_prenom","Null"));
					builder01.appendQueryParameter("tel", getPreferences("FeedBack_tel","Null"));
					builder01.appendQueryParameter("image", getPreferences("FeedBack_image","Null"));
					builder01.appendQueryParameter("image_name","Image_FeedBack");
					String query01 = builder01.build().getEncodedQuery();

					OutputStream os01 = myURLConnection.getOutputStream();
					BufferedWriter writer01 = new BufferedWriter(new OutputStreamWriter(os01, "UTF-8"));
					writer01.write(query01);
					writer01.flush();
					writer01.close();
					os01.close();

					myURLConnection.connect();

					iHttpStatus = myURLConnection.getResponseCode();
					Log.d(TAG,"Activity_Avis - SendFeedBack - iHttpStatus : " + iHttpStatus);

					// Only success clears the stored form. On any other status the values are kept
					// so the same feedback can be sent again.
					if (iHttpStatus == HttpURLConnection.HTTP_OK || iHttpStatus == HttpURLConnection.HTTP_CREATED){
						setPreferences("LAST_id_station", "Null");
						setPreferences("FeedBack_id_station", "Null");
						setPreferences("FeedBack_station", "Null");
						setPreferences("FeedBack_proprete", "Null");
						setPreferences("FeedBack_accueil", "Null");
						setPreferences("FeedBack_glaces", "Null");
						setPreferences("FeedBack_produits", "Null");
						setPreferences("FeedBack_etat", "Null");
						setPreferences("FeedBack_com", "Null");
						setPreferences("FeedBack_civilite", "Null");
						setPreferences("FeedBack_nom", "Null");
						setPreferences("FeedBack_prenom", "Null");
						setPreferences("FeedBack_tel", "Null");
						setPreferences("FeedBack_image", "Null");
					}else{
						Log.d(TAG,"Activity_Avis - SendFeedBack - iHttpStatus : " + iHttpStatus);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}finally{
					// Placed in finally so that the broadcast is sent even after an exception,
					// carrying 0 in that case.
					Intent intent = new Intent("FeedbackSent");
					intent.putExtra("iHttpStatus", iHttpStatus);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					if(myURLConnection != null){
						try{
							myURLConnection.disconnect();
						}catch (Exception ex){
							Log.e(TAG, "Activity_Avis - SendFeedBack - Exception disconnect : " +ex);
						}
					}                     
				}
			}
		};
		t.start();
	}
	
	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
	
	//---- Preferences Utils ----//	
	public void setPreferences(String sPreference, String sValue){
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putString(sPreference, sValue);
		prefEditor.commit();
	}
	public String getPreferences(String sPreference, String defValue){
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		return preferences.getString(sPreference, defValue);
	}
	
}
