/*
 * A process-wide cache of decoded bitmaps keyed by resource id. The first request decodes the
 * resource, and each later request returns the same Bitmap object, so callers share it.
 * Nine-patches and drawables are not cached; they are loaded on every call. The variants without a
 * context use the application that ActivityThread reports, looked up on first need.
 */
package icg.android.imageLibrary;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.SparseArray;

/** The program's images, decoded once from the drawable resources and kept by resource id. */
public enum ImageLibrary {
    INSTANCE;

    private final SparseArray<Bitmap> images = new SparseArray<>();
    private Context context;

    /**
     * Synchronized so that two threads asking for the same id decode it only once. A failed decode
     * stores null, so the next call tries again.
     */
    public synchronized Bitmap getImage(Context context, int resId) {
        Bitmap image = images.get(resId);
        if (image == null) {
            image = BitmapFactory.decodeResource(context.getResources(), resId);
            images.put(resId, image);
        }
        return image;
    }

    public Bitmap getImage(int resId) {
        return getImage(getContext(), resId);
    }

    public NinePatchDrawable getNinePatch(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId, null);
        // Returns null when the resource is some other kind of drawable, such as a plain bitmap.
        return drawable instanceof NinePatchDrawable ? (NinePatchDrawable) drawable : null;
    }

    public NinePatchDrawable getNinePatch(int resId) {
        return getNinePatch(getContext(), resId);
    }

    public Drawable getDrawable(int resId) {
        return getContext().getResources().getDrawable(resId, null);
    }

    /** The application's context, for the calls that give none. */
    private synchronized Context getContext() {
        if (context == null)
            context = ActivityThread.currentApplication();
        return context;
    }
}
