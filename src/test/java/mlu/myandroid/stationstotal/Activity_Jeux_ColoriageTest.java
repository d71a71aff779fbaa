/*
 * Checks the colouring screen by driving its real view. Each test opens picture 1 with AsyncTasks
 * run inline, picks a pen from the recycler list and taps bitmap pixels. It then reads the bitmap
 * the image view shows, or the PNG the share button saved. Erase clears the picture. Because fills
 * and erase work on the same bitmap, the last test holds a fill back until erase has run.
 */
package mlu.myandroid.stationstotal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import tools.TouchImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Activity_Jeux_ColoriageTest {

	/**
	 * Takes the coordinates in bitmap pixels and maps them through the view's image matrix, so the
	 * touch lands on that pixel at any zoom or offset. Down and up share one timestamp so the
	 * press reads as a tap. Idling the main looper afterwards runs the fill's posted result before
	 * the caller reads pixels.
	 */
	private static void tap(TouchImageView img, float x, float y) {
		float[] p = { x, y };
		img.getImageMatrix().mapPoints(p);
		long now = SystemClock.uptimeMillis();
		img.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		img.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[0], p[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Assumes the view always holds a BitmapDrawable and returns the bitmap it currently shows, so
	 * each call sees the latest fill or erase.
	 */
	private static Bitmap picture(TouchImageView img) {
		return ((BitmapDrawable) img.getDrawable()).getBitmap();
	}

	private static Activity_Jeux_Coloriage open() {
		// A mounted external storage state lets the share step write its file. Running AsyncTasks
		// inline makes every fill finish within tap().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Jeux_Coloriage.class).putExtra("iImage", 1);
		Activity_Jeux_Coloriage activity = Robolectric.buildActivity(Activity_Jeux_Coloriage.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	// coloriage_001: a sun (circle of radius 35 around 60,60) above a house, in a black frame.
	@Test
	public void tapFillsTheRegionWithThePenThenEraseSaveAndShare() throws Exception {
		Activity_Jeux_Coloriage activity = open();
		TouchImageView img = (TouchImageView) activity.findViewById(R.id.iv_coloring_figure);
		RecyclerView pens = (RecyclerView) activity.findViewById(R.id.recycler_view);
		// The test relies on the pen at adapter position 5 being the one that paints color_red.
		pens.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imgPen).performClick();
		int red = activity.getResources().getColor(R.color.color_red);

		// With the sun centred at 60,60 and radius 35, (30,60) lies 30 px from the centre, so it
		// is inside and filled. (60,25) is 60-35, on the black outline, so it stays black. (60,20)
		// lies outside the circle and stays white.
		tap(img, 60, 60);
		assertEquals(red, picture(img).getPixel(60, 60));
		assertEquals(red, picture(img).getPixel(30, 60));
		assertEquals(Color.BLACK, picture(img).getPixel(60, 25));
		assertEquals(Color.WHITE, picture(img).getPixel(60, 20));

		activity.findViewById(R.id.bouton_erase).performClick();
		assertEquals(Color.WHITE, picture(img).getPixel(60, 60));

		// This tap lands outside the sun, so it fills the area between the frame and the circle,
		// on a picture that is now white again.
		tap(img, 60, 20);
		activity.findViewById(R.id.bouton_share).performClick();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("mlu.total.fileprovider", uri.getAuthority());
		// Reads back the file behind the shared content Uri. It must show the second fill (red at
		// 60,20) and the erased sun (white at 60,60), so the save captures the state at the moment
		// of sharing.
		Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
		assertEquals(red, saved.getPixel(60, 20));
		assertEquals(Color.WHITE, saved.getPixel(60, 60));
		assertTrue(uri.getPath().endsWith(".png"));
	}

	@Test
	public void aTapOnThePicturesLastPixelReadsInsideIt() {
		TouchImageView img = (TouchImageView) open().findViewById(R.id.iv_coloring_figure);
		// The bottom-right pixel sits on the black frame, so the tap must map to inside the bitmap
		// rather than past its edge.
		int x = picture(img).getWidth() - 1, y = picture(img).getHeight() - 1;
		tap(img, x, y);
		// The frame is outline: nothing is filled.
		assertEquals(Color.BLACK, picture(img).getPixel(x, y));
		assertEquals(Color.WHITE, picture(img).getPixel(60, 20));
	}

	@Test
	public void eraseWhileAFillRunsGivesACleanPicture() {
		Activity_Jeux_Coloriage activity = open();
		TouchImageView img = (TouchImageView) activity.findViewById(R.id.iv_coloring_figure);
		((RecyclerView) activity.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imgPen).performClick();
		// From here on, AsyncTasks are queued instead of run, so the fill started by the tap waits
		// in the list.
		List<Runnable> fills = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(fills::add);
		tap(img, 60, 60);
		// Erase runs while the fill is still pending. Running the fill afterwards must not paint
		// red back onto the cleared picture.
		activity.findViewById(R.id.bouton_erase).performClick();
		fills.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.WHITE, picture(img).getPixel(60, 60));
	}
}
