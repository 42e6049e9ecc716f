/*
 * Paints its background colour and a centred circle: green for allConnected, red for the other
 * status. Setters store the value and invalidate so the view repaints.
 */
package icg.android.controls.customConnectionStatusView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A round light telling the connection state: green when everything is connected, red when nothing is. */
public class CustomConnectionStatusView extends View {
    public enum ConnectionStatus { allConnected, allDisconnected }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The light is green until setStatus is called.
     */
    private ConnectionStatus status = ConnectionStatus.allConnected;
    /**
     * Defaults to 0, fully transparent, until setBackgroundColorInt is called.
     */
    private int backgroundColor;

    public CustomConnectionStatusView(Context context) {
        super(context);
    }

    public void setStatus(ConnectionStatus status) {
        this.status = status;
        invalidate();
    }

    public void setBackgroundColorInt(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // The radius is a quarter of the shorter side, so the diameter is half of it: a 40×60 view
        // gets radius 10.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        paint.setColor(status == ConnectionStatus.allConnected ? 0xFF70A965 : 0xFFD73141);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
