package icg.android.controls.form;

import android.graphics.Canvas;

/** Draws a custom control on its own canvas (0,0 is the control's top left corner). */
public interface ICustomControlTemplate {
    void draw(Canvas canvas, ICustomControl control);
}
