package mlu.myandroid.stationstotal;

import com.google.android.gms.iid.InstanceIDListenerService;

import services.myNotification;

public class GcmIDListenerService extends InstanceIDListenerService {
	
	@Override
	public void onTokenRefresh() {
	    // When the instance ID token changes, registration is done again in the background.
	    myNotification.registerInBackground();
	}
}
