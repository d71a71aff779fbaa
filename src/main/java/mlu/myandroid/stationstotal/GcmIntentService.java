/*
 * Turns incoming push messages into system notifications. The notification's text is the message's
 * "message" value, and tapping it opens Activity_Main with "sModeStart" set to "Notification".
 * Nothing is posted unless the "NOTIFICATION" entry in "AppPreferences" reads "ON".
 */
package mlu.myandroid.stationstotal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Date;

public class GcmIntentService extends GcmListenerService {
	
    public static final String TAG = "TotalMaroc";
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    private SharedPreferences preferences;

    public GcmIntentService() {
        super();
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
    	
		// The default "ON" means notifications are shown until some other value is stored under
		// "NOTIFICATION".
		if(getPreferences("NOTIFICATION", "ON").equals("ON")) {
	        String msg = data.getString("message");
	        
			mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Bundle bunbledetail = new Bundle();
	        bunbledetail.putString("sModeStart", "Notification");
	
	        Intent notificationIntent = new Intent(this, Activity_Main.class);
	        notificationIntent.putExtras(bunbledetail);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// With request code 0 and no flags, a matching existing PendingIntent is reused as is.
			// Its extras are always the same here, so the reuse changes nothing.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle("Total Maroc")
					.setContentText(msg)
					.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
					.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
					.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setAutoCancel(true);
			mBuilder.setContentIntent(contentIntent);
			
			Date dCurrent = new Date();
			// The ID is the current time in milliseconds cast to int, which keeps the low 32 bits
			// and may be negative. Messages that arrive in different milliseconds therefore get
			// separate notifications instead of replacing one another.
			mNotificationManager.notify((int) dCurrent.getTime(), mBuilder.build());
		}
    }
    
    public String getPreferences(String sPreference, String defValue) {

		preferences=getSharedPreferences("AppPreferences", MODE_PRIVATE);
		return preferences.getString(sPreference, defValue);
	}

}
