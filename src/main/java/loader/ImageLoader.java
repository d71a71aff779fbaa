/*
 * DisplayImage runs on the main thread and is the entry point. On a memory hit the image is shown
 * at once; otherwise the stub is set and a pool task runs getBitmap, which reads the disk file or
 * downloads it, decodes it downscaled, and applies the crop and blur options. The result goes into
 * the memory cache, and a Handler posts it back to the main thread. There it is shown only if the
 * view still wants that key. Memory keys combine the URL and the options while disk files are per
 * URL, so one download serves every variant.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread into ImageViews, through a memory cache and a disk cache
 * (FileCache) under the folder given. The stub drawable shows until the image arrives; the view
 * is then made visible.
 */
public class ImageLoader {

	private String TAG = "ImageLoader";

	private LruCache<String, Bitmap> memoryCache;
	private FileCache fileCache;
	// The last key asked for each view, so a recycled row does not get an older image.
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	// Shared by all loaders, as screens create one loader per page.
	private static ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	private int iMaxSize;
	private int stub_id;

	/**
	 * iMaxSize: an image is decoded at half its size, again and again, until both sides fit in it.
	 */
	public ImageLoader(Context context, int iMaxSize, String sFolder, int stubDrawable) {
		this.iMaxSize = iMaxSize;
		this.stub_id = stubDrawable;
		fileCache = new FileCache(context, sFolder);
		// The budget is in bytes because sizeOf counts bytes: a 256 MB heap allows 32 MB of
		// bitmaps, and an 800x600 ARGB_8888 bitmap counts 1,920,000.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * bVideo: a video thumbnail, whose black bands above and below the 16:9 picture are cut off.
	 * bBlur: the image is shown blurred (as a background behind the sharp one).
	 */
	public void DisplayImage(final String url, final ImageView imageView, final boolean bVideo, final boolean bBlur) {
		// The same URL shown plain and shown blurred gets two separate memory entries.
		final String sKey = url + "|" + bVideo + "|" + bBlur;
		// Recorded before any early return, so a cache hit for a new key also cancels the display
		// of a load still running for this view.
		imageViews.put(imageView, sKey);
		Bitmap bitmap = memoryCache.get(sKey);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
			return;
		}
		imageView.setImageResource(stub_id);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url, bVideo, bBlur);
				// On a failure nothing is cached and the stub stays, so the next call tries again.
				if (bmp == null) return;
				memoryCache.put(sKey, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// By now a recycled view has a newer key, so it does not get this older
						// bitmap, though the bitmap stays cached.
						if (sKey.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
							imageView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, boolean bVideo, boolean bBlur) {
		// Disk comes first; the URL is fetched only when no file exists or the file cannot be
		// decoded.
		File f = fileCache.getFile(url);
		Bitmap bitmap = decodeFile(f);
		if (bitmap == null) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				// The response goes straight into the cache file and is decoded from there, so a
				// download gets the same downscaling as a disk hit.
				OutputStream os = new FileOutputStream(f);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = is.read(buffer)) != -1) {
					os.write(buffer, 0, count);
				}
				os.close();
				is.close();
				bitmap = decodeFile(f);
			} catch (Exception e) {
				Log.d(TAG, "getBitmap " + url + " : " + e);
				// A half-written file is removed, so the next call downloads again instead of
				// decoding it.
				f.delete();
				return null;
			} catch (OutOfMemoryError e) {
				// Running out of memory empties the memory cache to free bitmaps; the downloaded
				// file is kept for the next try.
				memoryCache.evictAll();
				return null;
			} finally {
				if (conn != null) conn.disconnect();
			}
		}
		if (bitmap == null) return null;

		int iWidth = bitmap.getWidth();
		int iHeight = bitmap.getHeight();
		// Integer 16:9 check: a 640x480 picture gives 640*9/16 = 360 < 480, so 360 rows are kept,
		// starting at row 60.
		if (bVideo && iWidth * 9 / 16 < iHeight) {
			int iHeight169 = iWidth * 9 / 16;
			bitmap = Bitmap.createBitmap(bitmap, 0, (iHeight - iHeight169) / 2, iWidth, iHeight169);
			iHeight = iHeight169;
		}
		if (bBlur) {
			// Shrunk twenty times, the image is stretched back by the view, which blurs it.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, iWidth / 20), Math.max(1, iHeight / 20), true);
		}
		return bitmap;
	}

	private Bitmap decodeFile(File f) {
		if (!f.exists()) return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		int iScale = 1;
		// 3000x2000 with iMaxSize 800 gives scale 4 and a 750x500 decode. An undecodable file ends
		// the loop at once, and the second decode then yields null, which callers treat as a miss.
		while (o.outWidth / iScale > iMaxSize || o.outHeight / iScale > iMaxSize) {
			iScale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = iScale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}
}
