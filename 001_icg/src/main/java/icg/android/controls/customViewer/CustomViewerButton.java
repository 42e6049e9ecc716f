package icg.android.controls.customViewer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A button drawn inside a viewer part (a row selector is one too: it shows a check while it is
 * checked). A disabled button is drawn faded and ignores touches.
 */
public class CustomViewerButton {
    public final int id;
    public final int kind;
    public final Rect bounds = new Rect();
    private boolean enabled = true;
    boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomViewerButton(int id, int x, int y, int width, int height, int kind) {
        this.id = id;
        this.kind = kind;
        bounds.set(x, y, x + width, y + height);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void draw(Canvas canvas, Resources resources) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(enabled ? 0xFF70A965 : 0x5570A965);
        if (kind == 0 || checked)
            canvas.drawRect(bounds, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(enabled ? 0xFF555555 : 0x55555555);
        canvas.drawRect(bounds, paint);
    }
}
