package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

/** One part of the cash count image. */
public interface CCGeneratorPart {

    /** Draws starting at y and returns the y where the next part begins. */
    int draw(Canvas canvas, int y);
}
