package icg.android.checkPoint;

import java.util.List;

/**
 * The RFID checkpoint reader of the shop's exit: while connected it hands the tags it reads to the
 * screen that listens. Nothing in the program connects it, so it stays disconnected.
 */
public enum CheckPointReader {
    INSTANCE;

    public interface CheckPointReaderListener {
        void onCheckPointTagRead(List<String> tags);
    }

    private boolean connected;
    private CheckPointReaderListener listener;

    public boolean isConnected() {
        return connected;
    }

    public void setListener(CheckPointReaderListener listener) {
        this.listener = listener;
    }
}
