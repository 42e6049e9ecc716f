package es.lorlavan.movilidad.whitebox;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the white-box native library (es.lorlavan.movilidad.whitebox), only so the code
 * links. The native cipher is not available: every call answers with a failure status (-1) and
 * no message, so the jobs that need it stop there.
 */
public class WhiteBoxManager {
    public WhiteBoxManager(Context context, int id) { }

    public void setInputStream(InputStream input) { }

    public void setOutputStream(FileOutputStream output) { }

    public void asyncCall(WBMListener listener) {
        listener.done(new NativeOutput(-1, null));
    }

    /** A named native operation with its key: fails like every call of this stand-in. */
    public void asyncCall(WBMListener listener, String operation, String key) {
        asyncCall(listener);
    }
}
