package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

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
	public void tokenIsRegisteredWithTheServerThenAgainOnRefresh() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = Until.prefs();
		new myNotification(app).getToken();
		assertTrue(sent(prefs));
		String token = prefs.getString("PROPERTY_REG_ID", "");
		assertEquals(32, token.length());
		assertEquals(1, prefs.getInt("PROPERTY_APP_VERSION", 0));

		prefs.edit().remove("TOKEN_SENT").remove("PROPERTY_REG_ID").commit();
		Robolectric.buildService(GcmIDListenerService.class).create().get().onTokenRefresh();
		assertTrue(sent(prefs));
		assertEquals(token, prefs.getString("PROPERTY_REG_ID", ""));
	}
}
