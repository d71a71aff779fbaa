/*
 * Refreshes a locally stored list of YouTube videos on a background thread and reports the outcome
 * through a local broadcast. getTalvotia first fetches a text body that holds the real feed
 * address, saves it in shared preferences as a fallback, then downloads the JSON feed from that
 * address. ParseResult turns the feed into Element_Talvotia items, which are compared with rows
 * read from BDD_Elements_Youtube; the table is replaced only when they differ and the new list is
 * non-empty. Cached images no longer referenced are then deleted. The shared noErreur flag decides
 * which status is broadcast.
 */
package services;

import talvotia.BDD_Elements_Youtube;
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

// Services
public class myYoutube extends Service {

    // Debug
    private String TAG = "ExampleApp";
    /**
     * Written by the download thread and by ParseResult; it is reset to true at the start of each
     * refresh and read at the end to choose between the Error and the other statuses.
     */
    private boolean noErreur = true;
    // JSON
    private String URL = "http://webservices.example/ondemand/";
    /**
     * Appended to URL to form the address of the first request, whose response body is the address
     * of the video feed.
     */
    private String ID = "Youtube_Total_v3";
    /**
     * Raw JSON body of the second request; it stays null when that request fails, which marks the
     * refresh as failed.
     */
    private String sResultJson;
    /**
     * Feed address taken from the first response, or from preferences when that response could not
     * be read.
     */
    private String urlYoutube;
    // Data
    private List<Element_Talvotia> ListTalvotiaBDD;
    /**
     * Items parsed from the newly downloaded feed.
     */
    private List<Element_Talvotia> ListTalvotiaRSS;
    private Context mContext;
    /**
     * Cursor over the stored rows; it is opened and closed within one refresh.
     */
    private Cursor c;
    private BDD_Elements_Youtube elementBdd;
    // Image
    private FileCache fileCache;
    // Preferences
    private SharedPreferences preferences;

    /**
     * Public no-argument constructor used when Android creates the service; the context and
     * objects are set up later in onCreate.
     */
    public myYoutube() {
    }

    @Override
    public void onCreate() {
        // The application context is taken here because it outlives the service and is what the
        // database helper and the broadcasts use.
        super.onCreate();
        this.mContext = getApplicationContext();
        initObjects();
    }

    /**
     * Lets the class be used as a plain object without starting the service; the context must be
     * set before initObjects because the database helper is built from it.
     */
    public myYoutube(Context context) {
        this.mContext = context;
        initObjects();
    }

    private void initObjects() {

        ListTalvotiaBDD = new ArrayList<>();
        ListTalvotiaBDD.clear();
        ListTalvotiaRSS = new ArrayList<>();
        ListTalvotiaRSS.clear();

        // The helper is only constructed here; each refresh opens and closes the database itself.
        elementBdd = new BDD_Elements_Youtube(mContext);

    }

    /**
     * Returns at once: all network, database and file work runs on a new thread, and callers learn
     * the result only from the YoutubeUpdated broadcast.
     */
    public void getTalvotia() {

        // State is reset here, on the calling thread, before the worker starts, so a refresh never
        // sees the lists or JSON of the previous one.
        noErreur = true;

        sResultJson = null;
        ListTalvotiaRSS.clear();
        ListTalvotiaBDD.clear();

        new Thread() {
            @Override
            public void run() {

                HttpURLConnection myURLConnection = null;
                try {
                    myURLConnection = (HttpURLConnection) new URL(URL + ID).openConnection();
                    myURLConnection.setRequestMethod("GET");
                    // Only the connect timeout is set, so a server that accepts the connection but
                    // stalls while sending is not cut off by this value.
                    myURLConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                    myURLConnection.setConnectTimeout(15000); // 15sec de Timeout
                    myURLConnection.connect();
                    if (myURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStreamReader inStream = new InputStreamReader(myURLConnection.getInputStream());
                        BufferedReader buReader = new BufferedReader(inStream);
                        StringBuilder sb = new StringBuilder();
                        String output;
                        while ((output = buReader.readLine()) != null) {
                            sb.append(output);
                        }
                        // Line breaks are dropped and the HTML-escaped ampersand is turned back
                        // into a plain one so the body can be used directly as a URL; it is saved
                        // so a later refresh can still reach the feed when this request fails.
                        urlYoutube = sb.toString().replace("\n", "").replace("&amp;", "&");
                        setPreferences("urlYoutube", urlYoutube);
                        buReader.close();
                        inStream.close();
                    }
                    else {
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
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    noErreur = false;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    if (myURLConnection != null) {
                        try {
                            myURLConnection.disconnect();
                        } catch (Exception ex) {
                            Log.e(TAG, "myYoutube - Exception disconnect : " + ex);
                        }
                    }
                }

                // Falls back to the last saved feed address. If none was ever saved, the default
                // text "null" is not a valid URL, so the second request throws an IOException and
                // the refresh ends as Error.
                if(!noErreur){
                    urlYoutube = getPreferences("urlYoutube", "null");
                    // The flag is cleared here so only the outcome of the feed download decides
                    // whether the refresh continues.
                    noErreur = true;
                }

                try {
                    myURLConnection = (HttpURLConnection) new URL(urlYoutube).openConnection();
                    myURLConnection.setRequestMethod("GET");
                    myURLConnection.setConnectTimeout(15000); // 15sec de Timeout
                    myURLConnection.connect();
                    if (myURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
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
                    }
                    else {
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
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    noErreur = false;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    if (myURLConnection != null) {
                        try {
                            myURLConnection.disconnect();
                        } catch (Exception ex) {
                            Log.e(TAG, "myYoutube - Exception disconnect : " + ex);
                        }
                    }
                }

                // Erreur de connexion
                if (sResultJson == null) noErreur = false;

                // ParseResult may still set noErreur to false while the feed is processed, which
                // is why the later status choices test it again.
                if (noErreur) {

                    ListTalvotiaRSS = ParseResult(sResultJson);

                    elementBdd.openReadableDatabase();
                    c = elementBdd.getYoutube();
                    if (c.getCount() != 0) {

                        // Moving before the first row makes the moveToNext loop visit every row,
                        // starting with the first.
                        c.moveToPosition(-1);
                        while (c.moveToNext()) {
                            // Column order here must match the order the helper returns: image,
                            // description, link, publication date, type, id.
                            String sImage = c.getString(0);
                            String sDescription = c.getString(1);
                            String sLink = c.getString(2);
                            String sPubDate = c.getString(3);
                            String sType = c.getString(4);
                            String sID = c.getString(5);
                            ListTalvotiaBDD.add(new Element_Talvotia(sImage, sDescription, sLink, sPubDate, sType, sID, false));
                        }

                    }
                    c.close();
                    elementBdd.close();

                    // The table is rewritten only when the content differs and the new list has
                    // items, so an empty or unreadable feed never wipes the stored videos.
                    if (!isEquals(ListTalvotiaBDD, ListTalvotiaRSS)) {

                        if(!ListTalvotiaRSS.isEmpty()) {

                            elementBdd.openWritableDatabase();
                            elementBdd.removeEnregistrements();
                            elementBdd.insertEnregistrement(ListTalvotiaRSS);
                            elementBdd.close();

                            sendBroadcast("Updated");

                        } else {
                            // Reached when the feed parsed to no items; if the whole JSON was
                            // unreadable ParseResult has set noErreur to false and the status is
                            // Error.
                            sendBroadcast(noErreur ? "No Updates" : "Error");
                        }

                    } else {
                        sendBroadcast(noErreur ? "No Updates" : "Error");
                    }

                    // Runs on every successful download, even without updates; when the new list
                    // is empty every stored item's image file is deleted.
                    suppImages(ListTalvotiaBDD, ListTalvotiaRSS);

                } else sendBroadcast("Error");
            }
        }.start();
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app registered for the
     * YoutubeUpdated action get the status text Updated, No Updates or Error.
     */
    private void sendBroadcast(String sStatus){
        Intent intent = new Intent("YoutubeUpdated");
        intent.putExtra("status", sStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Items missing a title, description, id or date are skipped and logged one by one; only a
     * body that is not an object with an items array sets noErreur to false, and then an empty
     * list is returned.
     */
    public List<Element_Talvotia> ParseResult (String sResult){

        List<Element_Talvotia> lResult = new ArrayList<>();
        lResult.clear();

        JSONObject jObject;
        JSONArray jArray;
        try {
            jObject = new JSONObject(sResult);
            jArray = jObject.getJSONArray("items");
            for(int i=0; i < jArray.length(); i++) {

                try {

                    JSONObject oneObject = jArray.getJSONObject(i);
                    Element_Talvotia currentFeed = new Element_Talvotia();

                    String sTitre = oneObject.getJSONObject("snippet").getString("title");
                    String sDescription = oneObject.getJSONObject("snippet").getString("description");
                    // Title and description are joined with a line break into the single
                    // description field.
                    currentFeed.setDescription(sTitre + "\n" + sDescription);

                    String sId = oneObject.getJSONObject("id").getString("videoId");
                    currentFeed.setID(sId);
                    currentFeed.setLink("https://www.youtube.com/watch?v=" + sId + "&feature=youtube_gdata_player");
                    // Stored in the compact form returned by getDate so it matches the dates read
                    // from the database.
                    currentFeed.setPubDate(getDate(oneObject.getJSONObject("snippet").getString("publishedAt")));

                    currentFeed.setType("video");

                    // Prefers the high thumbnail, falls back to the default one, and stores the
                    // text NoImage when neither exists, so an item is never dropped for lack of a
                    // picture.
                    try{
                        currentFeed.setImage(oneObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                    } catch(JSONException e) {
                        try {
                            currentFeed.setImage(oneObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                        } catch(JSONException ef) {
                            currentFeed.setImage("NoImage");
                        }
                    }


                    lResult.add(currentFeed);
                } catch(JSONException lJSONException) {
                    Log.d(TAG, "lJSONException (" + i + ") :" + lJSONException.toString());
                }
            }
        }catch(JSONException e) {
            e.printStackTrace();
            noErreur = false;
        }

        return lResult;
    }

    /**
     * Turns a timestamp like yyyy-MM-ddTHH:mm:ss into twelve digits yyyyMMddHHmm, dropping the
     * seconds; parse ignores text after the seconds, such as a zone marker. On a parse failure the
     * input comes back unchanged, and null comes back as null.
     */
    public String getDate(String sDate){

        SimpleDateFormat formEN ;
        formEN = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        SimpleDateFormat formFR;
        formFR = new SimpleDateFormat( "yyyyMMddHHmm", Locale.FRANCE);
        try {
            Date dDate = formEN.parse(sDate);
            sDate = formFR.format(dDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return sDate;
    }

    /**
     * True when both lists have the same size and every item of Liste02 matches some item of
     * Liste01 on all six fields, with line breaks removed from descriptions first. Duplicates are
     * not counted: with sizes equal, Liste01 [A, B] and Liste02 [A, A] give true, while the
     * reverse gives false because B is found nowhere.
     */
    public boolean isEquals(List<Element_Talvotia> Liste01, List<Element_Talvotia> Liste02){

        Boolean iEquals = true;

        // Unequal sizes end the check at once, so a change in item count always counts as an
        // update.
        if(Liste01.size() != Liste02.size()){
            iEquals = false;
        } else {

            for (int i = 0; i < Liste02.size(); i++) {

                boolean isNewArticle = true;
                for (int c = 0; c < Liste01.size(); c++) {

                    if ( (Liste02.get(i).getImage().equals(Liste01.get(c).getImage())) &&
                            (Liste02.get(i).getDescription().replaceAll("[\n\r]", "").equals(Liste01.get(c).getDescription().replaceAll("[\n\r]", "") ) ) &&
                            (Liste02.get(i).getLink().equals(Liste01.get(c).getLink())) &&
                            (Liste02.get(i).getPubDate().equals(Liste01.get(c).getPubDate())) &&
                            (Liste02.get(i).getType().equals(Liste01.get(c).getType())) &&
                            (Liste02.get(i).getID().equals(Liste01.get(c).getID()))){

                        isNewArticle = false;
                    }
                }
                if (isNewArticle) iEquals = false;
            }
        }

        return iEquals;
    }

    /**
     * Deletes the cached file of every Liste01 image that no Liste02 item still uses; images kept
     * by the new list stay cached. Any failure is only logged, so a cache problem never stops the
     * refresh.
     */
    public void suppImages(List<Element_Talvotia> Liste01, List<Element_Talvotia> Liste02){

        try {
            fileCache = new FileCache(mContext, myApplication.getInstance().FOLDER_YOUTUBE);
            for (int i = 0; i < Liste01.size(); i++) {

                boolean isOldImage = true;
                for (int c = 0; c < Liste02.size(); c++) {
                    if ( ( Liste01.get(i).getImage().equals( Liste02.get(c).getImage())) ) {
                        isOldImage = false;
                    }
                }
                // Suppression des images qui ne sont plus a jour
                if(isOldImage){

                    File f = fileCache.getFile(Liste01.get(i).getImage());
                    f.delete();

                }
            }
        } catch (NullPointerException e) {
            Log.d(TAG, "NullPointerException : " + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "fileCache Delete : " + e.getMessage());
        }
    }

    /**
     * Binding is not supported; the class is used through getTalvotia.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    // Preferences
    public void setPreferences(String sPreference, String sValue) {

        // Both preference methods use the same private file, so a value written here is what
        // getPreferences reads back on a later refresh.
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        // commit writes synchronously; here it runs on the download thread.
        prefEditor.commit();

    }

    public String getPreferences(String sPreference, String defValue) {

        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getString(sPreference, defValue);

    }

}
