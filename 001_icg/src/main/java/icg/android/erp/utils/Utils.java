package icg.android.erp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

public class Utils {
    /** The ERP cloud's root address, the dashboard shown and its specification type. */
    public static String URL = "";
    public static int DASHBOARD;
    public static int SPECTYPEID = 1;
    public static final icg.android.erp.session.SessionController SESSION = new icg.android.erp.session.SessionController();
    /** The kind ("BlockTable", "BlockChart", "BlockGlobalFilter", "BlockCardFile") and id of the block being edited. */
    public static String EDITING_COMPONENT = "";
    public static int EDITING_ID;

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
