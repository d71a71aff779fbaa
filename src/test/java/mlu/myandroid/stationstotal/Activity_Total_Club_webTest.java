/*
 * Checks the club website screen's WebView: it loads the site at start, its WebViewClient turns
 * mailto links into a send intent shown through a chooser, and Back walks the page history until a
 * load error replaces the page. The test calls the client's callbacks directly and reads the
 * results from the WebView shadow.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Activity_Total_Club_webTest {

	@Test
	public void website_mailLinks_errorPage_andBackThroughHistory() {
		Activity_Total_Club_web activity = Robolectric.buildActivity(Activity_Total_Club_web.class).setup().get();
		WebView webview = (WebView) activity.findViewById(R.id.Browser);
		ShadowWebView web = shadowOf(webview);
		assertEquals("http://www.totalclub.ma", web.getLastLoadedUrl());
		WebViewClient client = web.getWebViewClient();

		// Returning true means the app handled the link itself; the intent it started is a chooser
		// wrapping the send intent.
		assertTrue(client.shouldOverrideUrlLoading(webview, "mailto:club@totalclub.ma"));
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "club@totalclub.ma" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// setCanGoBack(true) makes history available, so Back must call goBack exactly once.
		web.setCanGoBack(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, web.getGoBackInvocations());

		// After a load error the error page shows and Back no longer walks the history.
		client.onReceivedError(webview, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://www.totalclub.ma");
		assertTrue(web.getLastLoadData().data.contains("Page non disponible"));
		// The count stays at 1 although history is still marked available, so after the error Back
		// no longer calls goBack.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, web.getGoBackInvocations());
	}
}
