/*
 * Starts GcmIntentService with "from" and "message" extras and reads back every notification held
 * by the NotificationManager shadow. The test checks the text, the content intent that opens
 * Activity_Main with sModeStart "Notification", and the vibrate and lights defaults. It then sets
 * NOTIFICATION to OFF in AppPreferences, pushes a second message, and checks the count again.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

	private List<Notification> push(String message) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GcmIntentService.class).putExtra("from", "sender").putExtra("message", message);
		// create() followed by startCommand(0, 1) delivers the intent as a started service with
		// start id 1.
		Robolectric.buildService(GcmIntentService.class, in).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	@Test
	public void aMessageShowsANotificationThatOpensTheAppUnlessNotificationsAreOff() {
		List<Notification> shown = push("Nouveaux prix disponibles");
		assertEquals(1, shown.size());
		assertEquals("Nouveaux prix disponibles", shadowOf(shown.get(0)).getContentText().toString());
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(Activity_Main.class.getName(), open.getComponent().getClassName());
		assertEquals("Notification", open.getStringExtra("sModeStart"));
		// The defaults are vibrate and lights OR-ed together; the default sound flag is not part
		// of the expected value.
		assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, shown.get(0).defaults);

		// commit() writes the preference synchronously, so the service reads OFF on the next push.
		Until.prefs().edit().putString("NOTIFICATION", "OFF").commit();
		// The count covers every notification held after the second push, and it must still be
		// one.
		assertEquals(1, push("Encore").size());
	}
}
