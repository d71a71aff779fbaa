package mlu.myandroid.stationstotal;

import com.google.android.gms.iid.InstanceIDListenerService;

import services.myNotification;

public class GcmIDListenerService extends InstanceIDListenerService {
	
	@Override
	public void onTokenRefresh() {
	    // When the instance ID token changes, registration is done again in the background,
	    // with this service's context (no screen may have run in this process).
	    new myNotification(getApplicationContext());
	    myNotification.registerInBackground();
	}
}
