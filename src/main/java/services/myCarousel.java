/*
 * Fetches a JSON array of carousel entries over HTTP on a background thread and parses it into
 * Element_Carousel objects. It compares them with the rows stored through BDD_Carousel and
 * replaces the stored rows only when the two sets differ. The outcome goes out as a local
 * "CarouselUpdated" broadcast whose "status" extra is "Updated", "No Updates" or "Error".
 * initObjects must run before getCarousel, either through onCreate or the Context constructor,
 * because the lists and the database helper start out null. The fields noErreur, sResultJson and
 * the two lists are shared between getCarousel, its worker thread and ParseResult, and getCarousel
 * resets them at the start of every run.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import database.BDD_Carousel;
import database.Element_Carousel;

import java.io.BufferedReader;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class myCarousel extends Service {

    //-----------------------------------------------------------------------
    // Variables
    //-----------------------------------------------------------------------
    private String TAG = "CAROUSEL";
    /**
     * Cursor over the stored rows; it is opened and closed within each worker run.
     */
    private Cursor cursor;
    /**
     * Live entries from the latest response; the worker replaces this reference with the list
     * returned by ParseResult.
     */
    private List<Element_Carousel> ListCarouselRSS;
    /**
     * Stored entries, rebuilt from the database on every run and compared against the live list.
     */
    private List<Element_Carousel> ListCarouselBDD;
    private BDD_Carousel elementBdd;
    /**
     * Set to false by a failed connection, a non-200 status, a missing body, or a top-level JSON
     * parse failure inside ParseResult.
     */
    private boolean noErreur = true;
    /**
     * Raw response body; it stays null unless the server answered 200 and the body was read.
     */
    private String sResultJson;
    private Context mContext;
    private SharedPreferences preferences;
    private String URL = "http://carousel-service.example/webservices/carrousel2/";



    //==========================================================================================
    // Constructors
    //==========================================================================================
    public myCarousel() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        initObjects();
    }
    /**
     * Lets the class be used as a plain object outside the service lifecycle; onCreate is then
     * never called, so initObjects has to run here.
     */
    public myCarousel(Context context) {
        mContext = context;
        initObjects();
    }
    private void initObjects() {
        ListCarouselRSS=new ArrayList<>();
        ListCarouselRSS.clear();

        ListCarouselBDD=new ArrayList<>();
        ListCarouselBDD.clear();

        // One database helper per instance; each run opens it and closes it again.
        elementBdd = new BDD_Carousel(mContext);
    }

    //==========================================================================================
    // public void getCarousel()
    //==========================================================================================
    public void getCarousel(){

        // The shared state is reset before the thread starts so that a previous run's error flag
        // or lists cannot affect this result.
        noErreur=true;
        sResultJson=null;
        ListCarouselRSS.clear();
        ListCarouselBDD.clear();

        // Network and database work run off the calling thread, and the result reaches callers
        // only through sendBroadcast, never as a return value.
        new Thread(){
            @Override
            public void run() {

                HttpURLConnection myConnection=null;
                try{
                    myConnection =(HttpURLConnection)new URL(URL).openConnection();
                    myConnection.setRequestMethod("GET");
                    myConnection.setConnectTimeout(15 * 1000);

                    // Done Get sResultJson from url
                    if (myConnection.getResponseCode()==HttpURLConnection.HTTP_OK) {
                        // Only a 200 response is read; any other code sets the error flag and
                        // leaves sResultJson null.
                        InputStreamReader inStream = new InputStreamReader(myConnection.getInputStream());
                        BufferedReader buReader = new BufferedReader(inStream);
                        StringBuilder sb = new StringBuilder();
                        String output;
                        while ((output = buReader.readLine()) != null) sb.append(output);
                        sResultJson = sb.toString();
                        buReader.close();
                        inStream.close();
                    }
                    else{
                        //Report Error
                        noErreur=false;
                    }

                } catch (IOException e) {
                    // Each caught failure only marks the run as failed; execution continues to the
                    // null check and ends with an "Error" broadcast.
                    e.printStackTrace();
                    noErreur=false;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    noErreur=false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    noErreur=false;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    noErreur=false;
                } finally {
                    // Disconnect sits in finally so the connection is released on both success and
                    // failure.
                    if (myConnection != null) {
                        try {
                            myConnection.disconnect();
                        } catch (Exception ie) {
                            Log.e(TAG, "myCarousel - Exception disconnect : " + ie);
                        }
                    }
                }

                // Covers every path where the body was never read, even if no exception was
                // thrown.
                if (sResultJson==null) noErreur=false;

                if (noErreur) // only if no reading errors (clean)
                {
                    // Done - Parse result and store into ListCarouselRSS : RSS live data
                    ListCarouselRSS = ParseResult(sResultJson);

                    // Done - Retrieve database
                    elementBdd.openReadableDatabase();
                    // Columns are read by position 0 to 8 in the order ordre, titre, description,
                    // typologie, url, activite, creation date, modification date, image, which
                    // must match the Element_Carousel constructor's argument order.
                    cursor = elementBdd.getCarousel();
                    if (cursor.getCount() != 0) {
                        // Placing the cursor before the first row lets the moveToNext loop visit
                        // every row, including the first.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            int iOrdre =cursor.getInt(0);
                            String sTitre =cursor.getString(1);
                            String sDescription =cursor.getString(2);
                            String sTypologie =cursor.getString(3);
                            String sURL =cursor.getString(4);
                            String sActivite =cursor.getString(5);
                            String sCreationDate =cursor.getString(6);
                            String sModificationDate =cursor.getString(7);
                            String sImage =cursor.getString(8);
                            ListCarouselBDD.add(new Element_Carousel(iOrdre,sTitre, sDescription, sTypologie, sURL, sActivite, sCreationDate, sModificationDate, sImage));
                        }
                    }
                    cursor.close();
                    elementBdd.close();

                    // Done - check if RSS Live data is different from that in database
                    // To avoid useless procedures
                    if (!isEquals(ListCarouselBDD,ListCarouselRSS))  // Is Diff
                    {
                        // Done - reset all news in the database
                        if (!ListCarouselRSS.isEmpty()) {
                            // Full replacement: every stored row is removed and the whole live
                            // list is inserted, not merged.
                            elementBdd.openWritableDatabase();
                            elementBdd.removeEnregistrements();
                            elementBdd.insertEnregistrements(ListCarouselRSS);
                            elementBdd.close();
                            sendBroadcast("Updated");
                        }
                        else sendBroadcast(noErreur ? "No Updates" : "Error");
                    }
                    else sendBroadcast(noErreur ? "No Updates" : "Error");
                }
                else sendBroadcast("Error");
            }
        }.start();
    }
    private void sendBroadcast(String sStatus){
        // Receivers listen for this action; LocalBroadcastManager delivers it only inside this
        // app's process.
        Intent intent = new Intent("CarouselUpdated");
        intent.putExtra("status", sStatus);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    //==========================================================================================
    // List<Element> ParseResult(String sResult)
    //==========================================================================================
    // Done - check If data were correctly added to every field, if not store a specific value
    public List<Element_Carousel> ParseResult(String sResult)
    {
        JSONObject oneObject;
        // Entries that fail on their own are skipped, and the rest are still returned.
        List<Element_Carousel>  lResult=new ArrayList<>();
        lResult.clear();
        try  {
            // Only this constructor can reach the outer catch; when it fails, the loop never runs
            // and an empty list comes back with noErreur cleared.
            JSONArray jArray = new JSONArray(sResult);
            for(int i=0;i < jArray.length(); i++)
            {
                try {
                    // A non-object array element throws here and is logged and skipped by the
                    // inner catch.
                    oneObject = jArray.getJSONObject(i);
                    Element_Carousel currentElement = new Element_Carousel();

                    boolean lError01 = false;
                    // A missing field makes getString throw; the field then gets the literal
                    // string "null", so the element is kept with a placeholder instead of being
                    // dropped.
                    try {currentElement.setsTitre(oneObject.getString("titre"));    }
                    catch (org.json.JSONException lError ) {lError01=true; }
                    if (lError01 == true) currentElement.setsTitre("null");

                    boolean lError05 = false;
                    try {currentElement.setsDescription(oneObject.getString("description"));    }
                    catch (org.json.JSONException lError ) {lError05=true; }
                    if (lError05 == true) currentElement.setsDescription("null");

                    boolean lError07 = false;
                    try {currentElement.setsTypologie(oneObject.getString("typologie"));    }
                    catch (org.json.JSONException lError ) {lError07=true; }
                    if (lError07 == true) currentElement.setsTypologie("null");

                    boolean lError08 = false;
                    try {currentElement.setsURL(oneObject.getString("url"));    }
                    catch (org.json.JSONException lError ) {lError08=true; }
                    if (lError08 == true) currentElement.setsURL("null");

                    boolean lError09 = false;
                    try {currentElement.setsActivite(oneObject.getString("activite_nom"));    }
                    catch (org.json.JSONException lError ) {lError09=true; }
                    if (lError09 == true) currentElement.setsActivite("null");

                    boolean lError10 = false;
                    try {currentElement.setsCreationDate(oneObject.getString("date_ajout"));    }
                    catch (org.json.JSONException lError ) {lError10=true; }
                    if (lError10 == true) currentElement.setsCreationDate("null");

                    boolean lError11 = false;
                    try {currentElement.setsModificationDate(oneObject.getString("date_modification"));    }
                    catch (org.json.JSONException lError ) {lError11=true; }
                    if (lError11 == true) currentElement.setsModificationDate("null");

                    boolean lError12 = false;
                    try {currentElement.setsImage(oneObject.getString("image_url"));    }
                    catch (org.json.JSONException lError ) {lError12=true; }
                    if (lError12 == true) currentElement.setsImage("null");

                    boolean lError13 = false;
                    // A missing or non-numeric "ordre" falls back to 0.
                    try {currentElement.setiOrdre(oneObject.getInt("ordre"));    }
                    catch (org.json.JSONException lError ) {lError13=true; }
                    if (lError13 == true) currentElement.setiOrdre(0);

                    lResult.add(currentElement);
                }
                catch (org.json.JSONException lJSONException ) {
                    Log.d(TAG,"myCarousel - lJSONException ("+i+") :"+lJSONException.toString());
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // Failure is reported through the shared noErreur field, which getCarousel reads after
            // this method returns.
            noErreur=false;
        }
        return lResult;
    }

    //==========================================================================================
    // String getDate(String sDate)
    //==========================================================================================
    // Convert an ISO date (yyyy-MM-ddTHH:mm:ss) to yyyyMMddHHmm; returns the input unchanged if it can't be parsed
    public String getDate(String sDate)
    {
        // The input must match this pattern, with a literal T and seconds; the output is 12 digits
        // (year, month, day, hour, minute) with the seconds dropped.
        SimpleDateFormat    formEN =new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
        SimpleDateFormat    formFR =new SimpleDateFormat("yyyyMMddHHmm",Locale.FRANCE);
        try {
            Date dDate = formEN.parse(sDate);
            sDate=formFR.format(dDate);
        } catch (ParseException e)  { e.printStackTrace(); }
        catch (NullPointerException e){e.printStackTrace();}
        // On a parse failure or null input the argument is returned unchanged, so null stays null.
        return sDate;
    }

    //==========================================================================================
    // isEquals(List<Element> Liste01, List<Element> Liste02)
    //==========================================================================================
    public boolean isEquals(List<Element_Carousel> Liste01, List<Element_Carousel> Liste02)
    {
        // A boxed Boolean, auto-unboxed on return.
        Boolean iEquals=true;
        // Done - Different Size
        if (Liste01.size()!=Liste02.size()) iEquals=false;
        else {
            // Every element of Liste02 must match some element of Liste01 on all nine fields; a
            // single unmatched element makes the result false.
            for (int i=0;i<Liste02.size();i++){
                // Done -  Try to find an identical element in the first list
                boolean isNewArticle=true;
                for (int c=0;c<Liste01.size();c++) {
                    // Titles and descriptions are compared with CR and LF removed, so a change in
                    // line breaks alone does not count as a difference; the other fields must
                    // match exactly.
                    if ((Liste02.get(i).getiOrdre()==Liste01.get(c).getiOrdre())
                            && (Liste02.get(i).getsTitre().replaceAll("[\n\r]","").equals(Liste01.get(c).getsTitre().replaceAll("[\n\r]","")))
                            && (Liste02.get(i).getsDescription() .replaceAll("[\n\r]","").equals(Liste01.get(c).getsDescription().replaceAll("[\n\r]","")))
                            && (Liste02.get(i).getsTypologie().equals(Liste01.get(c).getsTypologie()))
                            && (Liste02.get(i).getsURL().equals(Liste01.get(c).getsURL()))
                            && (Liste02.get(i).getsActivite().equals(Liste01.get(c).getsActivite()))
                            && (Liste02.get(i).getsCreationDate().equals(Liste01.get(c).getsCreationDate()))
                            && (Liste02.get(i).getsModificationDate().equals(Liste01.get(c).getsModificationDate()))
                            && (Liste02.get(i).getsImage().equals(Liste01.get(c).getsImage())))  isNewArticle=false;
                }
                // Is New Article : Stop
                if (isNewArticle) iEquals=false;
            }
        }
        return  iEquals;
    }

    //==========================================================================================
    // BINDER
    //==========================================================================================
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is used by starting it or by
        // creating an instance directly.
        return null;
    }

    // add Set a Preference parameter to android shared preferences
    public void setPreferences(String sPreference, String sValue){
        // Both preference methods use the same private "AppPreferences" file, so values written
        // here are read back by getPreferences.
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(sPreference, sValue);
        // commit writes to storage synchronously before returning.
        prefEditor.commit();
    }
    // read a Preference in android shared preference
    public String getPreferences(String sPreference, String defValue)
    {
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        // defValue is returned when the key has never been set.
        return preferences.getString(sPreference, defValue);
    }

}
