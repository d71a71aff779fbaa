/*
 * Fetches a driving route between two points from the Google Directions web service on a
 * background thread, turns it into map points, and draws it on a GoogleMap on the UI thread.
 * onPreExecute shows the optional toast, doInBackground does the HTTP GET and JSON parsing and
 * fills lstLatLng, dDistance and iDuration, and onPostExecute reads those fields to draw the line
 * and two circles and to fill the text views through getDistance and getDuration. Cancel only
 * stops the drawing, and removePolilines takes back what was drawn.
 */
package services;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;

import mlu.myandroid.stationstotal.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Boolean result is true only when a route with status OK was read and parsed; onPostExecute
 * branches on it.
 */
public class myItineraire extends AsyncTask<Void, Integer, Boolean>
{
	//Constantes
	private static final String TOAST_ERR_MAJ = "Impossible de trouver un itinéraire";
	//Maps
	private Polyline polylineDrawn;
	/**
	 * Both circles and the polyline are kept so removePolilines can remove them from the map
	 * later.
	 */
	private Circle CircleSmartphone;
	private Circle CircleAgence;
	private GoogleMap gMap;
	//Objets
	private Context mContext;
	private String TAG = "TotalMaroc";
	private boolean noErreur;
	private String sResultJson = "clear";
	/**
	 * Points of every step are appended here in route order, so the first entry is the start and
	 * the last the end of the route.
	 */
	private final ArrayList<LatLng> lstLatLng = new ArrayList<>();
	/**
	 * Metres taken from the first leg's distance value; iDuration is that leg's duration in
	 * seconds.
	 */
	private double dDistance = 0;
	private String sDistance;
	private int iDuration = 0;
	private String sDuration;
	private String sToast;
	private Toast myItineraireToast;
	private LatLng lSmartphone;
	private LatLng lAgence;
	private TextView tDistance;
	private TextView tDuration;
	private boolean bCanceled = false;
	private boolean bToMyPosition = false;
	private FrameLayout lInformations;

	public myItineraire()
	{

	}

	public myItineraire(Context context, GoogleMap googleMap, LatLng firstLatLng, LatLng lastLatLng, String sTextToast,
						boolean toMyPosition, TextView textViewDistance, TextView textViewDuration, FrameLayout layout)
	{
		this.mContext = context;
		this.gMap = googleMap;
		this.lSmartphone = firstLatLng;
		this.lAgence = lastLatLng;
		this.sToast = sTextToast;
		this.bToMyPosition = toMyPosition;
		this.lInformations = layout;
		this.tDistance = textViewDistance;
		this.tDuration = textViewDuration;
	}//FIN "myItineraire(...)"

	/**
	 * The request keeps running; the flag is only checked in onPostExecute, where it skips drawing
	 * on the map while the text views are still filled.
	 */
	public void Cancel() {this.bCanceled = true;}//FIN "Cancel()"

	@Override
	protected void onPreExecute()
	{
		// sToast must not be null here, since equals is called on it.
		if(!this.sToast.equals(""))
		{
			this.myItineraireToast = Toast.makeText(mContext, this.sToast, Toast.LENGTH_LONG);
			this.myItineraireToast.show();
		}
    }//FIN "onPreExecute()"

	@Override
	protected Boolean doInBackground(Void... params)
	{
		this.noErreur = true;
		HttpURLConnection myURLConnection = null;

		try
		{
			StringBuilder sUrl = new StringBuilder("https://maps.googleapis.com/maps/api/directions/json?");
			sUrl.append("units=metric");
			sUrl.append("&departure_time=1452204600");
			sUrl.append("&mode=driving");
			sUrl.append("&origin=");
			sUrl.append(this.lSmartphone.latitude + "," + this.lSmartphone.longitude);
			sUrl.append("&destination=");
			sUrl.append(this.lAgence.latitude + "," + this.lAgence.longitude);

			URL urlToRequest = new URL(sUrl.toString());

			myURLConnection = (HttpURLConnection) urlToRequest.openConnection();
			myURLConnection.setRequestProperty("Content-Type", "application/json");
			myURLConnection.setRequestMethod("GET");
			// 15 s to connect and 10 s to read; a timeout surfaces as an IOException and marks the
			// task as failed.
			myURLConnection.setConnectTimeout(15000);
			myURLConnection.setReadTimeout(10000);

			// Only a 200 response is read; any other status is logged and ends the task with
			// false.
			int iHttpStatus = myURLConnection.getResponseCode();
			if(iHttpStatus == HttpURLConnection.HTTP_OK)
			{
				InputStreamReader inStream = new InputStreamReader(myURLConnection.getInputStream());
				BufferedReader buReader = new BufferedReader(inStream);

				try
				{
					StringBuilder sb = new StringBuilder();

					String output = null;
					// Lines are joined without separators, which JSON parsing does not need.
					while ((output = buReader.readLine()) != null) {sb.append(output);}

					this.sResultJson = sb.toString();
				}
				finally
				{
					buReader.close();
					inStream.close();
				}
			}
			else
			{
				Log.e(this.TAG, "myItineraire - iHttpStatus : " + iHttpStatus);
				this.noErreur = false;
			}
		}
		catch (IOException e)
		{
			Log.e(this.TAG, "myItineraire - IOException : " + e);
			e.printStackTrace();
			this.noErreur = false;
		}
		catch (NullPointerException e)
		{
			Log.e(this.TAG, "myItineraire - NullPointerException : " + e);
			e.printStackTrace();
			this.noErreur = false;
		}
		catch (IllegalStateException e)
		{
			Log.e(this.TAG, "myItineraire - IllegalStateException : " + e);
			e.printStackTrace();
			this.noErreur = false;
		}
		catch (OutOfMemoryError e)
		{
			Log.e(this.TAG, "myItineraire - OutOfMemoryError : " + e);
			e.printStackTrace();
			this.noErreur = false;
		}
		finally
		{
			// The connection is closed on every path, including after a caught error.
			if (myURLConnection != null)
			{
				try {myURLConnection.disconnect();}
				catch (Exception e) {Log.e(this.TAG, "myItineraire - Exception disconnect : " + e);}
			}
		}

		if(this.sResultJson.equals("")) {this.noErreur = false;}

		if (this.noErreur == true)
		{
			try
			{
				JSONObject jFluxJson = new JSONObject(this.sResultJson);

				String status = jFluxJson.getString("status");

				// Any status other than OK returns false; only the first route and its first leg
				// are used.
				if(status.equals("OK"))
				{
					JSONArray jListRoutes = jFluxJson.getJSONArray("routes");

					JSONArray jListLegs = jListRoutes.getJSONObject(0).getJSONArray("legs");

					JSONArray jListSteps = jListLegs.getJSONObject(0).getJSONArray("steps");

					// Each step's encoded polyline is decoded in turn, so the steps join into one
					// continuous list of points.
					for (int i = 0; i < jListSteps.length(); i++)
					{
						String sPolyline = jListSteps.getJSONObject(i).getJSONObject("polyline").getString("points");

						decodePolylines(sPolyline);
					}

					this.dDistance = jListLegs.getJSONObject(0).getJSONObject("distance").getDouble("value");

					this.iDuration = jListLegs.getJSONObject(0).getJSONObject("duration").getInt("value");
				}
				else {return false;}
			}
			catch (Exception e) {return false;}
		}
		else
		{
			Log.d(this.TAG, "myItineraire - Error !");
			return false;
		}

		return true;
    }//FIN "doInBackground(Void... params)"

	/**
	 * Each coordinate is a run of characters where a character minus 63 gives 5 data bits plus a
	 * continuation bit 0x20; latitude and longitude alternate, and each is a delta from the
	 * previous point in units of 1e-5 degrees.
	 */
	private void decodePolylines(String encodedPoints)
	{
		int index = 0;
		int lat = 0, lng = 0;

		while (index < encodedPoints.length())
		{
			int shift = 0, result = 0;

			while(true)
			{
				// Example: 'A' (65) gives b = 2, below 0x20 so the run ends with result 2; '@'
				// (64) gives b = 1 and result 1.
				int b = encodedPoints.charAt(index++) - 63;
				result |= (b & 0x1F) << shift;
				shift += 5;

				if(b < 0x20) {break;}
			}

			// The low bit is the sign: result 2 gives +1, result 1 gives ~0 = -1, added to the
			// running latitude.
			lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

			shift = 0;
			result = 0;

			while (true)
			{
				int b = encodedPoints.charAt(index++) - 63;
				result |= (b & 0x1F) << shift;
				shift += 5;

				if (b < 0x20) break;
			}

			lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

			// Running sums divided by 1E5, so a total lat of 3357000 becomes 33.57 degrees.
			this.lstLatLng.add(new LatLng((double) lat / 1E5, (double) lng / 1E5));
		}
	}//FIN "decodePolylines(String encodedPoints)"
	
	@Override
	protected void onPostExecute(Boolean result)
	{	
		// On failure an error toast is shown and the information panel is hidden.
		if(!result)
		{
			Toast.makeText(mContext, TOAST_ERR_MAJ, Toast.LENGTH_SHORT).show();
			if(this.lInformations != null) {this.lInformations.setVisibility(View.GONE);}
		}
		else
		{
			PolylineOptions polylines = new PolylineOptions();
			int iColor = Color.parseColor(mContext.getResources().getString(R.string.bleu_maps));
			polylines.color(iColor);
			polylines.width(mContext.getResources().getDimension(R.dimen.line_m));

			for (LatLng latLng : this.lstLatLng) {polylines.add(latLng);}

			// Drawing on the map is skipped once Cancel was called, but the loading toast and text
			// views below are still updated.
			if(!this.bCanceled == true)
			{
				// The radii are in metres: a small circle at the first decoded point and a larger
				// one at the last.
				this.CircleSmartphone = gMap.addCircle(new CircleOptions().center(this.lstLatLng.get(0)).radius(3).strokeColor(iColor).fillColor(iColor));
				this.CircleAgence = gMap.addCircle(new CircleOptions().center(this.lstLatLng.get(this.lstLatLng.size() - 1)).radius(6).strokeColor(iColor).fillColor(iColor));
				this.polylineDrawn = gMap.addPolyline(polylines);
				// Zooms to the phone's position only when the caller asked for it.
				if (this.bToMyPosition) {this.gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(this.lSmartphone, 15));}
			}

			// Hides the loading toast from onPreExecute as soon as the route is ready.
			if(this.myItineraireToast != null) {this.myItineraireToast.cancel();}
			if(this.lInformations != null) {this.lInformations.setVisibility(View.VISIBLE);}
			if(this.tDistance != null){this.tDistance.setText(getDistance());}
			if(this.tDuration != null){this.tDuration.setText(getDuration());}
		}
	}//FIN "onPostExecute(Boolean result)"

	/**
	 * Null checks let this run before anything was drawn, or after a failed or cancelled task.
	 */
	public void removePolilines()
	{
		if(this.polylineDrawn != null){this.polylineDrawn.remove();}
		if(this.CircleSmartphone != null){this.CircleSmartphone.remove();}
		if(this.CircleAgence != null){this.CircleAgence.remove();}
	}//FIN "removePolilines()"

	public String getDistance()
	{
		NumberFormat formatm = NumberFormat.getInstance();
		formatm.setMaximumFractionDigits(0);
		formatm.setMinimumFractionDigits(0);
		formatm.setGroupingUsed(false);

		NumberFormat format100 = NumberFormat.getInstance();
		format100.setMaximumFractionDigits(2);
		format100.setMinimumFractionDigits(2);
		format100.setGroupingUsed(false);

		NumberFormat format1000 = NumberFormat.getInstance();
		format1000.setMaximumFractionDigits(1);
		format1000.setMinimumFractionDigits(1);
		format1000.setGroupingUsed(false);

		NumberFormat format10000 = NumberFormat.getInstance();
		format10000.setMaximumFractionDigits(0);
		format10000.setMinimumFractionDigits(0);
		format10000.setGroupingUsed(false);

		// The .5 bounds follow rounding, so 999.4 shows "999 m" and never "1000 m"; the first
		// three ranges format alike.
		if (this.dDistance < 9.5){this.sDistance = formatm.format(this.dDistance) + " m";}
		if (this.dDistance >= 9.5 && this.dDistance < 99.5){this.sDistance = formatm.format(this.dDistance) + " m";}
		if (this.dDistance >= 99.5 && this.dDistance < 999.5){this.sDistance = formatm.format(this.dDistance) + " m";}
		// Examples: 1234 m gives 1.23 Km, 123456 m gives 123.5 Km and 1234567 m gives 1235 Km,
		// with the locale's decimal separator.
		if (this.dDistance >= 999.5 && this.dDistance < 9999.5){this.sDistance = format100.format(this.dDistance/1000) + " Km";}
		if (this.dDistance >= 9999.5 && this.dDistance < 99999.5){this.sDistance = format100.format(this.dDistance/1000) + " Km";}
		if (this.dDistance >= 99999.5 && this.dDistance < 999999.5){this.sDistance = format1000.format(this.dDistance/1000) + " Km";}
		if (this.dDistance >= 999999.5){this.sDistance = format10000.format(this.dDistance/1000) + " Km";}

		return this.sDistance;
	}//FIN "getDistance()"

	public String getDuration()
	{
		// Anything under a minute, including zero, still shows 1 min.
		if(this.iDuration < 60) {this.sDuration = "1\nmin";}
		else if(this.iDuration >= 60 && this.iDuration < 3600)
		{
			int iDurationTotalMin = this.iDuration/60;
			int iDurationTotalSeconde = this.iDuration - (iDurationTotalMin*60);
			// Minutes round up only past 30 s: 150 s shows 2 min, 151 s shows 3 min.
			if(iDurationTotalSeconde > 30) {iDurationTotalMin++;}
			this.sDuration = iDurationTotalMin + "\nmin";
		}
		else
		{
			int iDurationTotalHoure = this.iDuration/3600;
			int iDurationTotalMin = (this.iDuration - (iDurationTotalHoure*3600))/60;
			int iDurationTotalSeconde = this.iDuration - (iDurationTotalHoure*3600) - (iDurationTotalMin*60);
			if(iDurationTotalSeconde > 30) {iDurationTotalMin++;}
			// Rounding can reach 60 minutes: 7199 s gives 1 h 59 min 59 s, then 60 min, shown as
			// "2h".
			if(iDurationTotalMin == 60) {iDurationTotalHoure++; iDurationTotalMin = 0;}
			this.sDuration = iDurationTotalHoure + "h";
			if(iDurationTotalMin > 0)
			{
				// Minutes are padded to two digits, so 11385 s (3 h 9 min 45 s, rounded to 10 min)
				// shows "3h10" and 3 h 5 min shows "3h05".
				if(iDurationTotalMin < 10) {this.sDuration = this.sDuration + "0" + iDurationTotalMin;}
				else {this.sDuration = this.sDuration + iDurationTotalMin;}
			}
		}

		return this.sDuration;
	}//FIN "getDuration()"
}//FIN "myItineraire"
