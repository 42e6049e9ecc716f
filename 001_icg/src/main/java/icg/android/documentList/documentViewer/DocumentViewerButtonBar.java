/*
 * Draws one button whose caption depends on the paid, delivered and canceled flags. The setters
 * change those flags without redrawing, so the caller must redraw afterwards. getMode turns the
 * flags into a code that both onDraw and onTouchEvent use: with NONE nothing is drawn and touches
 * are declined. Read-only mode draws the button grey and also declines touches.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The button under a pending document: pay it, deliver it, or both. Its mode says which:
 * 1 pay, 2 deliver, 3 pay and deliver, 0 nothing left (delivered and paid, or canceled).
 * A tap reports to the listener unless the bar is read-only.
 */
public class DocumentViewerButtonBar extends DocumentViewerSection {

    public static final int NONE = 0, PAY = 1, DELIVER = 2, PAY_AND_DELIVER = 3;

    /**
     * Paid and delivered default to true, so a bar whose flags are never set has mode NONE and
     * draws nothing.
     */
    private boolean isPaid = true, isDelivered = true, isCanceled = false, isReadOnly = false;

    public DocumentViewerButtonBar(Context context) {
        super(context);
    }

    public void setDocumentAsPaid(boolean paid) {
        isPaid = paid;
    }

    public void setDocumentAsDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public void setDocumentAsCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public void setReadOnlyMode(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public boolean isDeliveredAndPaid() {
        return isDelivered && isPaid;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public int getMode() {
        if (isCanceled || isDeliveredAndPaid())
            return NONE;
        // Each pending task adds its own bit: unpaid and undelivered give 1 + 2 = 3,
        // PAY_AND_DELIVER, while paid and undelivered give 2, DELIVER. Canceled overrides both and
        // gives NONE.
        return (isPaid ? 0 : PAY) + (isDelivered ? 0 : DELIVER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int mode = getMode();
        if (mode == NONE)
            return;
        paint.setColor(isReadOnly ? Color.LTGRAY : Color.rgb(60, 130, 200));
        // Leaves a scaled 5 px gap above and below and 15 px on the right; the caption is centered
        // over that same reduced width.
        canvas.drawRect(0, ScreenHelper.getScaled(5), getWidth() - ScreenHelper.getScaled(15), getHeight() - ScreenHelper.getScaled(5), paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        String caption = mode == PAY ? "Pay" : mode == DELIVER ? "Deliver" : "PayAndDeliver";
        canvas.drawText(MsgCloud.getMessage(caption), (getWidth() - ScreenHelper.getScaled(15)) / 2f, getHeight() / 2f + ScreenHelper.getScaled(7), paint);
        paint.setColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the views underneath.
        if (isReadOnly || getMode() == NONE)
            return false;
        return super.onTouchEvent(event);
    }
}
