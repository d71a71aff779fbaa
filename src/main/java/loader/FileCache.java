/*
 * The constructor creates the folder if it is missing. getFile only builds a path and never
 * creates or checks the file, so callers must test exists() themselves.
 */
package loader;

import android.content.Context;

import java.io.File;

/**
 * Disk cache of downloaded images: one file per URL, in the folder given, under the app's cache
 * directory. ImageLoader and the services that delete stale images name a URL's file the same way.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context, String sFolder) {
		// This lies under the app's cache directory, which the system may clear, so a cached image
		// can be gone on a later run.
		cacheDir = new File(context.getCacheDir(), sFolder);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// The URL's hash names the file, so the same URL always maps to the same file.
		String sFilename = String.valueOf(url.hashCode());
		return new File(cacheDir, sFilename);
	}
}
