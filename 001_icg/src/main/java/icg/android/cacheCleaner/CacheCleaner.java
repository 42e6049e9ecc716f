package icg.android.cacheCleaner;

import android.content.ComponentCallbacks2;
import android.content.Context;


import java.io.File;

/**
 * Frees memory and space when the system asks (onTrimMemory): the program's cache folder is
 * emptied once the program is in the background or memory runs low.
 */
public enum CacheCleaner {
	INSTANCE;

	public void clearCache(Context context, int level) {
		if (level < ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
			return;
		delete(context.getCacheDir(), false);
	}

	private static void delete(File file, boolean self) {
		if (file == null)
			return;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child, true);
		if (self)
			file.delete();
	}
}
