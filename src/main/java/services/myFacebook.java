/*
 * Refreshes a cached list of Facebook page posts in a background thread and reports the outcome as
 * a local broadcast. getTalvotia first asks a fixed web service for the feed URL and stores it in
 * shared preferences; if that request fails, it reuses the last stored URL. It then downloads the
 * JSON feed, keeps only the page's own posts via ParseResult, and compares them with the rows in
 * the BDD_Elements_Facebook database using isEquals. When they differ, the table is rewritten.
 * Cached image files that are no longer referenced are then deleted by suppImages.
 */
package services;

import talvotia.BDD_Elements_Facebook;
import talvotia.Element_Talvotia;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import loader.FileCache;
import mlu.myandroid.stationstotal.myApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class myFacebook extends Service {

	private String TAG = "StationsApp";
	/**
	 * Database helper created in initObjects; it is opened for reading or writing and closed again
	 * around each use inside the worker thread.
	 */
	private BDD_Elements_Facebook elementBdd;

	/////////////////////////
	//// Facebook ////
	////////////////////////
	private static String URL = "http://webservices.example/ondemand/"; 
	/**
	 * Appended to URL to form the endpoint that returns the feed URL as plain text.
	 */
	private static String ID = "Facebook_Total";
	/**
	 * Compared with each post's "from" id in ParseResult, so only posts authored by this id are
	 * kept.
	 */
	public static String FacebookID = "YOUR_FACEBOOK_PAGE_ID";
	private String urlFacebook;
	private SharedPreferences preferences;

	/**
	 * Shared between the worker thread and ParseResult, and reset at several steps of getTalvotia,
	 * so it only reflects the most recent step.
	 */
	private boolean noErreur = true;

	private String sResultJson;
	private List<Element_Talvotia> ListTalvotiaRSS;
	private List<Element_Talvotia> ListTalvotiaBDD;
	private Cursor c;

	private FileCache fileCache;

	private Context mContext;

	/**
	 * Used when Android instantiates the service; mContext and the lists are set up later, in
	 * onCreate.
	 */
	public myFacebook() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		//---- Create a Context
		mContext = this.getApplicationContext();

		//---- Initialisation des variables globales
		initObjects();
	}

	/**
	 * Lets callers use the class as a plain object without starting it as a service; initObjects
	 * must run here because onCreate will not.
	 */
	public myFacebook(Context context) {
		super();

		//---- Create a Context
		mContext = context;

		//---- Initialisation des variables globales
		initObjects();
	}

	/**
	 * getTalvotia relies on both lists and elementBdd being non-null, so this must run before any
	 * call to it.
	 */
	private void initObjects() {
		ListTalvotiaBDD = new ArrayList<Element_Talvotia>();
		ListTalvotiaBDD.clear();
		ListTalvotiaRSS = new ArrayList<Element_Talvotia>();
		ListTalvotiaRSS.clear();
		elementBdd = new BDD_Elements_Facebook(mContext);
	}

	/**
	 * Returns at once; every result is delivered as a "FacebookUpdated" broadcast whose "status"
	 * extra is "Updated", "No Updates" or "Error".
	 */
	public void getTalvotia() {
		noErreur = true;

		sResultJson = null;
		ListTalvotiaRSS.clear();
		ListTalvotiaBDD.clear();

		//---- Get URL Content
		new Thread() {
			public void run() {

				//---- Get URL Facebook
				HttpURLConnection myURLConnection = null;
				// Step one fetches the feed URL as text; any failure, including a non-200 status,
				// only clears noErreur so the fallback below can run.
				try {
					URL url =  new URL(URL+ID);
					myURLConnection=(HttpURLConnection)url.openConnection();
					myURLConnection.setRequestMethod("GET");
					myURLConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
					myURLConnection.setConnectTimeout(15000);
					myURLConnection.connect();

					int HttpResult = myURLConnection.getResponseCode(); 
					if (HttpResult == HttpURLConnection.HTTP_OK){
						InputStreamReader inStream = new InputStreamReader(myURLConnection.getInputStream());
						BufferedReader buReader = new BufferedReader(inStream);
						StringBuilder sb = new StringBuilder();
						String output;
						while ((output = buReader.readLine()) != null) {
							sb.append(output);
						}
						// readLine already drops line ends; replacing "&amp;" turns an
						// HTML-escaped query string into a usable URL.
						urlFacebook = sb.toString().replace("\n","").replace("&amp;","&");
						// Saved so that a later run can still reach the feed when the first
						// request fails.
						setPreferences("urlFacebook", urlFacebook);
						buReader.close();
						inStream.close();
					}else{                           
						noErreur = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					noErreur = false;
				} catch (NullPointerException e){
					e.printStackTrace();
					noErreur = false;
				} catch (IllegalStateException e){
					e.printStackTrace();
					noErreur = false;
				} catch (IllegalArgumentException e){
					e.printStackTrace();
					noErreur = false;
				} catch (OutOfMemoryError e){
					e.printStackTrace();
					noErreur = false;
				} finally {
					if (myURLConnection != null){
						try{
							myURLConnection.disconnect();
						} catch (Exception ex){
							Log.e(TAG, "myFacebook - Exception disconnect : " +ex);
						}
					}
				}

				//---- get URL Preferences (Internet error)
				if (noErreur == false){
					//---- Get URL Preferences
					urlFacebook = getPreferences("urlFacebook", "null");
					// Reset so that step two always runs. If no URL was ever stored, the default
					// "null" cannot be parsed as a URL, and the resulting MalformedURLException is
					// caught below as an IOException.
					noErreur = true;
				}

				//---- Get JSON result
				try{
					URL url = new URL(urlFacebook);
					myURLConnection=(HttpURLConnection)url.openConnection();
					myURLConnection.setRequestMethod("GET");
					myURLConnection.setConnectTimeout(15000);
					myURLConnection.connect();

					int HttpResult = myURLConnection.getResponseCode(); 
					if (HttpResult == HttpURLConnection.HTTP_OK){
						InputStreamReader inStream = new InputStreamReader(myURLConnection.getInputStream());
						BufferedReader buReader = new BufferedReader(inStream);
						StringBuilder sb = new StringBuilder();
						String output;
						while ((output = buReader.readLine()) != null) {
							sb.append(output);
						}
						sResultJson = sb.toString();
						buReader.close();
						inStream.close();
					}else{                           
						noErreur = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					noErreur = false;
				} catch (NullPointerException e){
					e.printStackTrace();
					noErreur = false;
				} catch (IllegalStateException e){
					e.printStackTrace();
					noErreur = false;
				} catch (IllegalArgumentException e){
					e.printStackTrace();
					noErreur = false;
				} catch (OutOfMemoryError e){
					e.printStackTrace();
					noErreur = false;
				} finally {
					if (myURLConnection != null){
						try{
							myURLConnection.disconnect();
						} catch (Exception ex){
							Log.e(TAG, "myFacebook - Exception disconnect : " +ex);
						}
					}
				}

				// Covers the case where the request succeeded but no body was read, so later steps
				// never parse a null string.
				if (sResultJson == null){
					noErreur = false;
				}

				// Compares the fresh posts with the stored rows. The database is written only when
				// they differ and the fresh list is non-empty, so an empty or unparsable feed
				// never wipes the stored posts.
				if (noErreur == true){

					//---- Parse Result (Feed Rss Facebook)
					ListTalvotiaRSS = ParseResult(sResultJson);

					//---- ouvrir la  base de donnée
					elementBdd.openReadableDatabase();
					c = elementBdd.getFacebook();
					//---- remplir la liste avec les enregistrements stockés dans la BDD
					if (c.getCount() != 0){
						// Rewinds to before the first row so that the moveToNext loop visits row 0
						// first.
						c.moveToPosition(-1);
						while (c.moveToNext()){
							String sImage = c.getString(0);
							String sDescription = c.getString(1);
							String sLink = c.getString(2);
							String sPubDate = c.getString(3);
							String sType = c.getString(4);
							String sID = c.getString(5);
							// Column indexes 0 to 5 follow the constructor's argument order:
							// image, description, link, date, type, id.
							ListTalvotiaBDD.add(new Element_Talvotia(sImage, sDescription, sLink, sPubDate, sType, sID, false));
						}
					}
					//----- fermer le curseur et la base de données
					c.close();
					elementBdd.close();

					//---- fichier à jour ?
					if (!isEquals(ListTalvotiaBDD, ListTalvotiaRSS) && !ListTalvotiaRSS.isEmpty()){
						//---- ouvrir la base de données
						elementBdd.openWritableDatabase();
						//---- supprimer l'ancien contenu de la BDD
						elementBdd.removeEnregistrements();
						//---- mettre à jour
						elementBdd.insertEnregistrement(ListTalvotiaRSS);
						//---- fermer la base de données
						elementBdd.close();
						// The old rows are removed before the new list is inserted, so the table
						// holds exactly the fresh posts.
						sendBroadcast("Updated");
					}else{
						sendBroadcast(noErreur ? "No Updates" : "Error");
					}

					//---- delete Image Files
					suppImages(ListTalvotiaBDD ,ListTalvotiaRSS);
				}else{
					sendBroadcast("Error");
				}
			}
		}.start();
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers in this app registered for
	 * "FacebookUpdated" receive it.
	 */
	private void sendBroadcast(String sStatus){
		Intent intent = new Intent("FacebookUpdated");
		intent.putExtra("status", sStatus);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	//////////////////////////	
	//// JSON Parsing ////
	//////////////////////////
	public List<Element_Talvotia> ParseResult(String sResult){
		// Returns an empty list when the top-level object or its "data" array is missing. A post
		// lacking any required field is logged with its index and skipped. For example, five
		// entries with one missing "message" yield at most four posts.
		List<Element_Talvotia> lResult = new ArrayList<Element_Talvotia>();
		lResult.clear();

		try {

			JSONArray jArray = (new JSONObject(sResult)).getJSONArray("data");
			for(int i = 0; i < jArray.length(); i++){
				try{
					JSONObject oneObject = jArray.getJSONObject(i);

					Element_Talvotia currentFeed = new Element_Talvotia();

					currentFeed.setLink(oneObject.getString("link"));
					currentFeed.setDescription(oneObject.getString("message"));
					try{
						currentFeed.setImage(oneObject.getString("picture"));
					}catch (JSONException e){
						// "NoImage" marks posts without a "picture", so the element is still
						// added.
						currentFeed.setImage("NoImage");
					}
					currentFeed.setPubDate(getDate(oneObject.getString("created_time")));
					currentFeed.setType(oneObject.getString("type"));
					// Photo posts take their id from "object_id"; all other types use "id".
					if (oneObject.getString("type").equals("photo")){
						currentFeed.setID(oneObject.getString("object_id"));
					}else{
						currentFeed.setID(oneObject.getString("id"));
					}

					String sFromID = oneObject.getJSONObject("from").getString("id");

					//---- garder uniquement les posts de la page
					if(sFromID.equals(FacebookID))
						lResult.add(currentFeed);

				} catch (JSONException lJSONException) {
					Log.d(TAG, "lJSONException ("+i+") :" +lJSONException.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Clears the flag even after getTalvotia has checked it, so it does not change that
			// run's broadcast.
			noErreur = false;
		}

		return lResult;
	}

	///// Parsing Date ////
	public String getDate(String sDate){
		// Reformats a timestamp such as "yyyy-MM-dd'T'HH:mm:ss+0000" into the twelve-digit
		// yyyyMMddHHmm form, dropping the seconds. The output is in the device's default time
		// zone. Unparsable or null input is returned unchanged.
		String sResult;
		SimpleDateFormat formEN = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		SimpleDateFormat formFR = new SimpleDateFormat("yyyyMMddHHmm", Locale.FRANCE);
		try {
			Date dDate = formEN.parse(sDate);
			sResult = formFR.format(dDate);
		} catch (ParseException e) {
			e.printStackTrace();
			sResult = sDate;
		} catch (NullPointerException e){
			e.printStackTrace();
			sResult = sDate;
		}
		return sResult;
	}

	/////////////////////
	//// RSS Process ////
	////////////////////

	//// Tester si il y'a de nouveaux Talvotia ////
	public boolean isEquals(List<Element_Talvotia> Liste01, List<Element_Talvotia> Liste02){
		// Sizes are compared first, so lists of 3 and 2 elements are unequal at once. With equal
		// sizes, every element of Liste02 must match some element of Liste01 on all six fields,
		// with descriptions compared after stripping CR and LF.
		Boolean iEquals = true;
		if (Liste01.size() != Liste02.size()){
			iEquals = false;
		}else{
			for(int i = 0; i < Liste02.size(); i++) {
				boolean isNewArticle = true;
				for(int c = 0; c < Liste01.size(); c++) {
					if(Liste02.get(i).getImage().equals(Liste01.get(c).getImage()) && 
							Liste02.get(i).getDescription().replaceAll("[\n\r]", "").equals(Liste01.get(c).getDescription().replaceAll("[\n\r]", "")) && 
							Liste02.get(i).getLink().equals(Liste01.get(c).getLink()) && 
							Liste02.get(i).getPubDate().equals(Liste01.get(c).getPubDate()) && 
							Liste02.get(i).getType().equals(Liste01.get(c).getType()) &&  
							Liste02.get(i).getID().equals(Liste01.get(c).getID())){
						isNewArticle = false;
					}
				}
				if (isNewArticle){
					iEquals = false;
				}
			}
		}
		return iEquals;
	}

	//// Suppression des images de Liste01 absentes de Liste02 ////
	public void suppImages(List<Element_Talvotia> Liste01, List<Element_Talvotia> Liste02){
		// Deletes cached image files whose name appears in Liste01 but in no element of Liste02.
		// Any exception, including a failed cache lookup, is logged and ends the loop without
		// rethrowing.
		try {
			//---- Delete Images Files
			fileCache = new FileCache(this.mContext,myApplication.getInstance().FOLDER_FACEBOOK);

			for(int i = 0; i < Liste01.size(); i++){
				boolean isOldImage = true;
				for(int c = 0; c < Liste02.size(); c++){
					if(Liste01.get(i).getImage().equals(Liste02.get(c).getImage())){
						isOldImage = false;
					}
				}
				if (isOldImage){
					// The file is located through FileCache by the image value, and the boolean
					// result of delete is ignored.
					File f = fileCache.getFile(Liste01.get(i).getImage());
					f.delete();
				}
			}
		} catch (NullPointerException e) {
			Log.d(TAG, "NullPointerException : " +e.getMessage());
		} catch (Exception e) {
			Log.d(TAG, "fileCache Delete : " +e.getMessage());
		}
	}

	@Override
	public IBinder onBind(Intent intent){
		// Returning null means the service cannot be bound; it is only used by starting it or
		// through the Context constructor.
		return null;
	}

	//---- Preferences Utils ----//	
	public void setPreferences(String sPreference, String sValue){
		// Both helpers use the private "AppPreferences" file; commit writes synchronously, which
		// is acceptable here because it runs on the worker thread.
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
