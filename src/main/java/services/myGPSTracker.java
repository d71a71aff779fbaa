package services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.text.NumberFormat;

import mlu.myandroid.stationstotal.myApplication;

/**
 * Keeps the fused-location client and publishes each fix through myApplication. The stored status
 * string names what is missing ("Google Play", "GPS"), or reads "Non localisé" or "Localisé".
 */
public class myGPSTracker extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
	//Geolocalisation
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	protected LocationManager locationManager;
	private static final int REQUEST_CHECK_SETTINGS = 1;
	//Objets
	private String TAG = "TotalMaroc";
	private Context mContext;
	private SharedPreferences preferences;
	boolean bStartNewLocation;

	public myGPSTracker()
	{
		this.bStartNewLocation = true;
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		this.mContext = getApplicationContext();
		Initialization(true);
	}
	public myGPSTracker(Context context, boolean resetAll, boolean StartNewLocation)
	{
		this.mContext = context;
		this.bStartNewLocation = StartNewLocation;
		Initialization(resetAll);
	}

	//region Geolocalisation
	public void Initialization(boolean resetAll)
	{
		// Updates come at most every 30 s, nominally every minute, and only after a move of at
		// least 100 m, so a device that stays put gets no new fixes.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setSmallestDisplacement(100);
		mLocationRequest.setInterval(1 * 60 * 1000); // 1 min, in milliseconds
		mLocationRequest.setFastestInterval(30 * 1000); // 30 secondes, in milliseconds
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

		// The reset runs before checkLocationService so that a missing requirement overwrites "Non
		// localisé" with its own status.
		if (resetAll)
		{
			resetLocation();
		}

		// Must be assigned before checkLocationService, which reads it through isProviderEnabled.
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		checkLocationService();

		mGoogleApiClient = new GoogleApiClient.Builder(mContext).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		// connect() returns at once. Updates are requested later in onConnected, and only when
		// bStartNewLocation is true.
		mGoogleApiClient.connect();
	}//FIN "Initialization()"

	public void resetLocation()//RAZ de l'etat de la geoloc
	{
		myApplication.getInstance().setStatutGeoloc("Non localis\u00e9");
		myApplication.getInstance().setLatitude(0);
		myApplication.getInstance().setLongitude(0);
	}//FIN "resetLocation(...)"

	/**
	 * True only when Play services answer SUCCESS and at least one provider is on. A false result
	 * leaves the reason in the stored status.
	 */
	public boolean checkLocationService()
	{
		int iResult = 0;
		boolean bReturn = false;

		iResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
		if (iResult != ConnectionResult.SUCCESS)
		{
			myApplication.getInstance().setStatutGeoloc("Google Play");
		}
		else
		{
			if (isProviderEnabled() == false)
			{
				myApplication.getInstance().setStatutGeoloc("GPS");
			}
			else{bReturn = true;}
		}

		return bReturn;
	}//FIN "checkLocationService(...)"

	/**
	 * The network provider counts as well, so this is true with GPS off but network location on.
	 */
	public boolean isProviderEnabled()//check if location is available
	{
		boolean bGPSisEnabled = false;

		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){bGPSisEnabled = true;}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){bGPSisEnabled = true;}

		return bGPSisEnabled;
	}//FIN "isProviderEnabled()"

	public boolean isServiceConnected()
	{
		return mGoogleApiClient.isConnected();
	}//FIN "isServiceConnected()"
	//endregion



	//region ConnectionCallbacks, OnConnectionFailedListener
	//region Google service Connexion
	@Override
	public void onConnectionSuspended(int cause)
	{

	}//FIN "onConnectionSuspended(int cause)"

	@Override
	public void onConnectionFailed(ConnectionResult arg0)
	{

	}//FIN "onConnectionFailed(ConnectionResult arg0)"
	//endregion Google service Connexion

	//region LocationListener
	@Override
	public IBinder onBind(Intent arg0) {return null;}

	@Override
	public void onConnected(Bundle arg0)
	{
		// With bStartNewLocation false the client connects but never receives fixes.
		if(bStartNewLocation)
		{
			try
			{
				LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			}
			catch (Exception e)
			{
				Log.d(TAG, "Error : " + e);
				e.printStackTrace();
			}
		}
	}//FIN "onConnected(Bundle arg0)" & LocationListener

	@Override
	public void onLocationChanged(Location location)
	{
		double dLatitude = 0;
		double dLongitude = 0;
		float fBearing = 0;
		String sAccuracy = "";
		NumberFormat fKM = null;
		NumberFormat fM = null;
		Float fAccuracy = null;
		Intent in = null;

		if (location != null)
		{
			dLatitude = location.getLatitude();
			dLongitude = location.getLongitude();
			fBearing = location.getBearing();

			fKM = NumberFormat.getInstance();
			fKM.setMaximumFractionDigits(1);
			fKM.setMinimumFractionDigits(1);
			fM = NumberFormat.getInstance();
			fM.setMaximumFractionDigits(0);

			fAccuracy = location.getAccuracy();
			// Below 1000 m the accuracy is shown in whole metres, otherwise in kilometres with one
			// decimal. 850.4 gives "850 m" and 1500 gives "1.5 km", with the separator following
			// the default locale.
			if (fAccuracy < 1000){sAccuracy = fM.format(fAccuracy) + " m";}
			else {sAccuracy = fKM.format(fAccuracy / 1000) + " km";}

			myApplication.getInstance().setStatutGeoloc("Localis\u00e9");
			myApplication.getInstance().setLatitude(dLatitude);
			myApplication.getInstance().setLongitude(dLongitude);
			myApplication.getInstance().setAccuracy(sAccuracy);

			in = new Intent("locationChanged");//Intent pour broadCast
			// Receivers registered for "locationChanged" read the new values from myApplication,
			// since the intent itself carries no data.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
		}
	}//FIN "onLocationChanged(Location location)" & LocationListener

	public void stopUsingGPS()//Arret de la geoloc
	{
		// A pending connection is dropped too, so it starts no updates; a closed one is left.
		if(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()){mGoogleApiClient.disconnect();}
	}//FIN "stopUsingGPS()"
	//endregion LocationListener
	//endregion ConnectionCallbacks, OnConnectionFailedListener//region



	//region setting Google Play et GPS
	public void showGooglePlayAlert(Context cContext)
	{
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(cContext);
		alt_bld.setMessage("Google Play Services pas à jour ou inexistant, voulez-vous l'installer ?").setCancelable(false)
				.setPositiveButton("Oui", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						try
						{
							Intent inMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
							// mContext may not be an Activity, and starting an activity from a
							// non-Activity context requires a new task.
							inMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(inMarket);
						}
						catch (ActivityNotFoundException e)
						{
							// Falls back to the web store page when no app handles the market:
							// scheme.
							Intent inMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms"));
							inMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(inMarket);
						}
					}
				}).setNegativeButton("Non", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id){dialog.cancel();}
				});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}//FIN "showGooglePlayAlert(Context cContext)"



	/**
	 * Checks the location settings and shows the resolution dialog if needed
	 */
	public void showSettingsAlert(Activity activity)
	{
		// Settings are checked against the same request used for the updates.
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.
				Builder().addLocationRequest(mLocationRequest);

		PendingResult<LocationSettingsResult> result = null;

		result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

		result.setResultCallback(new ResultCallback<LocationSettingsResult>()
		{
			@Override
			public void onResult(LocationSettingsResult result)
			{
				final Status status = result.getStatus();
				final LocationSettingsStates state = result.getLocationSettingsStates();
				switch (status.getStatusCode())
				{
					case LocationSettingsStatusCodes.SUCCESS:
						// All location settings are satisfied. The client can
						// initialize location
						// requests here.
						Initialization(true);
						break;
					// The user's answer comes back to the activity's onActivityResult with request
					// code REQUEST_CHECK_SETTINGS. The other outcomes show nothing.
					case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
						// Location settings are not satisfied. But could be fixed by showing the user
						// a dialog.
						try
						{
							// Show the dialog by calling startResolutionForResult(),
							// and check the result in onActivityResult().
							status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
						}
						catch (IntentSender.SendIntentException e)
						{
							// Ignore the error.
						}
						break;
					case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
						// Location settings are not satisfied. However, we have no way
						// to fix the
						// settings so we won't show the dialog.
						break;
				}
			}
		});
	}//FIN "showSettingsAlert()"
	//endregion setting Google Play et GPS



	//region SharedPreferences
	// Permet de sauvegarder un long dans les préférences de l'application
	public void setPreferencesLong(String sPreference, long lValue)
	{
		// Both preference methods must use the same "AppPreferences" file. commit() writes
		// synchronously, so the value is stored when this returns.
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = preferences.edit();
		prefEditor.putLong(sPreference, lValue);
		prefEditor.commit();
	}//FIN "setPreferencesLong(String sPreference, long lValue)"

	// Permet de récupérer un long de l'application
	public long getPreferencesLong(String sPreference, long defValue)
	{
		long lValue = 0;

		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		// defValue is returned when the key was never stored.
		lValue = preferences.getLong(sPreference, defValue);

		return lValue;
	}//FIN "getPreferencesLong(String sPreference, long defValue)"
	//endregion
}
