package icg.android.textPaintUtil;

import android.text.TextPaint;
import android.text.TextUtils;

/** Text fitted to a width as the paint draws it. */
public class TextPaintUtil {

    /** The text, cut at its end with an ellipsis when it is wider than width. */
    public static String getEndEllipsize(TextPaint paint, String text, int width) {
        return TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END).toString();
    }
}
