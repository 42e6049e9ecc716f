package icg.android.erp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public class Utils {
    public static int generateViewId() {
        return View.generateViewId();
    }

    /** Runs the work on a thread of its own, off the screen's thread. */
    public static void runInBackground(Runnable work) {
        new Thread(work).start();
    }

    /** The picture in an image's bytes; null for no bytes. */
    public static Bitmap getBitmapValue(byte[] image) {
        return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
