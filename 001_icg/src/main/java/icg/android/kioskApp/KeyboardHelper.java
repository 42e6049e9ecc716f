package icg.android.kioskApp;

/**
 * Gathers the characters a keyboard-wedge reader (scanner, card or RFID reader) types: a CR or LF
 * ends a read, which goes to the listener as its bytes and its text. Other control characters are
 * dropped.
 */
public class KeyboardHelper {
    public interface OnKeyboardListener {
        void OnKeyboardReaded(byte[] data, String value);
    }

    private final StringBuilder read = new StringBuilder();
    private OnKeyboardListener listener;

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    public void addChar(char c) {
        if (c == '\n' || c == '\r') {
            String value = read.toString();
            read.setLength(0);
            if (!value.isEmpty() && listener != null)
                listener.OnKeyboardReaded(value.getBytes(), value);
        } else if (c >= ' ')
            read.append(c);
    }
}
