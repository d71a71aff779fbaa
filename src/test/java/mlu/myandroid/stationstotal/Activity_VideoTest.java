/*
 * Drives Activity_Video through Robolectric with either a link extra or an id extra, then inspects
 * the YouTubePlayer read back from the youtube_player view. video() builds the activity from its
 * Intent and runs it through setup. It then drains the main looper so that work posted during
 * start has run before any assertion. The tests cover id extraction from several link shapes, the
 * change from minimal to default style on the fullscreen tap, a player handed to a second activity
 * as after rotation, and the toast-and-finish path when initialisation fails.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_VideoTest {

	private Activity_Video video(String extra, String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Video.class).putExtra(extra, value);
		Activity_Video video = Robolectric.buildActivity(Activity_Video.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return video;
	}

	private YouTubePlayer player(Activity_Video video) {
		return ((YouTubePlayerView) video.findViewById(R.id.youtube_player)).getPlayer();
	}

	@Test
	public void playsTheLinkedVideoAndGoesFullscreen() {
		// The expected id is the v= value alone, so everything from the '&' onward has to be
		// dropped by the parser.
		Activity_Video video = video("sYoutubeUrl", "https://www.youtube.com/watch?v=DCImmAf9qbo&feature=youtube_gdata_player");
		YouTubePlayer player = player(video);
		assertEquals("DCImmAf9qbo", player.getVideoId());
		// Before the tap the player shows no fullscreen button of its own, so the activity's
		// R.id.fullscreen view is what switches it here.
		assertEquals(YouTubePlayer.PlayerStyle.MINIMAL, player.getPlayerStyle());
		assertFalse(player.isShowingFullscreenButton());

		video.findViewById(R.id.fullscreen).performClick();
		assertTrue(player.isFullscreen());
		assertEquals(YouTubePlayer.PlayerStyle.DEFAULT, player.getPlayerStyle());
		assertTrue(player.isShowingFullscreenButton());
	}

	@Test
	public void aPlayerRestoredAfterRotationStillGoesFullscreen() {
		YouTubePlayer player = player(video("sYoutubeID", "abc"));
		// The restored player comes back without the old screen's listener.
		player.setOnFullscreenListener(null);
		Activity_Video rotated = video("sYoutubeID", "abc");
		// The old player is passed in with the restored flag set and its listener cleared. The
		// style check below therefore passes only if the new activity wires that player again.
		rotated.onInitializationSuccess(null, player, true);
		rotated.findViewById(R.id.fullscreen).performClick();
		assertEquals(YouTubePlayer.PlayerStyle.DEFAULT, player.getPlayerStyle());
		assertTrue(player.isShowingFullscreenButton());
	}

	@Test
	public void videoIdFromEmbedAndVideosLinksOrTheIdExtra() {
		// The id is the path segment after embed/ or videos/, cut before '?' or '#', with '_' and
		// '-' kept. For example, "embed/x1_Y-2?autoplay=1" gives "x1_Y-2". An sYoutubeID value is
		// used unchanged.
		assertEquals("x1_Y-2", player(video("sYoutubeUrl", "https://www.youtube.com/embed/x1_Y-2?autoplay=1")).getVideoId());
		assertEquals("abc", player(video("sYoutubeUrl", "http://gdata.youtube.com/feeds/api/videos/abc#t")).getVideoId());
		assertEquals("given", player(video("sYoutubeID", "given")).getVideoId());
	}

	@Test
	public void aFailedStartShowsTheMessageAndCloses() {
		Activity_Video video = video("sYoutubeUrl", "https://www.youtube.com/watch?v=abc");
		// The failure callback is called directly with a null provider, so only the result value
		// reaches the activity.
		video.onInitializationFailure(null, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
		assertEquals("Impossible de lire cette vidéo", ShadowToast.getTextOfLatestToast());
		assertTrue(video.isFinishing());
	}
}
