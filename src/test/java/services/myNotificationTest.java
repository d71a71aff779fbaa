/*
 * Checks that the push token reaches the server and is stored in three cases: getToken on a
 * directly built myNotification, getToken on one created by the system, and a token refresh in a
 * process where no screen ran. sent polls until TOKEN_SENT holds "OK".
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

import mlu.myandroid.stationstotal.GcmIDListenerService;
import mlu.myandroid.stationstotal.Until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class myNotificationTest {

	private boolean sent(SharedPreferences prefs) {
		return Until.met(() -> "OK".equals(prefs.getString("TOKEN_SENT", "")));
	}

	@Test
	public void tokenIsRegisteredWithTheServer() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = Until.prefs();
		new myNotification(app).getToken();
		assertTrue(sent(prefs));
		// A registered token is expected to be 32 characters long, and the stored app version to
		// be 1.
		assertEquals(32, prefs.getString("PROPERTY_REG_ID", "").length());
		assertEquals(1, prefs.getInt("PROPERTY_APP_VERSION", 0));
	}

	@Test
	public void refreshInAProcessWhereNoScreenRanSendsTheNewToken() throws Exception {
		// The push service starts alone: nothing has handed myNotification a context yet.
		Field context = myNotification.class.getDeclaredField("mContext");
		context.setAccessible(true);
		// mContext is static, so the instance argument is ignored and this clears the shared
		// context before the refresh.
		context.set(null, null);
		Robolectric.buildService(GcmIDListenerService.class).create().get().onTokenRefresh();
		assertTrue(sent(Until.prefs()));
		assertEquals(32, Until.prefs().getString("PROPERTY_REG_ID", "").length());
	}

	@Test
	public void serviceStartedByTheSystemRegistersTheToken() {
		Robolectric.buildService(myNotification.class).create().get().getToken();
		assertTrue(sent(Until.prefs()));
	}
}
