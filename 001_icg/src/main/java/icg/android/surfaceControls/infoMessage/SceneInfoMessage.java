/*
 * Draws a passive information banner: a white popup nine-patch over the bounds, an info icon at a
 * fixed offset and a message line beside it. It never reports being touched and its touch handlers
 * do nothing, so it takes no part in touch handling. The message can be replaced at any time and
 * is painted only when not null.
 */
package icg.android.surfaceControls.infoMessage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;

import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

public class SceneInfoMessage extends SceneControl {
	private SceneTemplate drawHelper;
	private String message;
	private NinePatchDrawable background;
	private Bitmap infoBmp;
	private SceneTextFont font;
	private Paint transPaint;
	
	public SceneInfoMessage() {
        drawHelper = new SceneTemplate();
        background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.popup_white_left);
        infoBmp = ImageLibrary.INSTANCE.getImage(R.drawable.ico32_info_black);

        font = new SceneTextFont();
    	font.initialize(CustomTypeFace.getSegoeLightTypeface(), 21, Color.DKGRAY, Layout.Alignment.ALIGN_NORMAL, false);

        transPaint = new Paint();
        // Alpha 95 out of 255 draws the icon at roughly 37% opacity.
        transPaint.setAlpha(95);
	}
	
	@Override
	public boolean isTouched() {
		return false;
	}

	@Override
	protected void draw(Canvas canvas) {
	    drawHelper.drawNinePatch(canvas, getBounds(), background);
        canvas.drawBitmap(infoBmp, getBounds().left + 35, getBounds().top + 17, transPaint);

        // These offsets are raw pixels, not scaled; a 400-wide banner leaves 400 - 130 = 270 for
        // the text, in a box 30 pixels high.
        if (message != null)
        	drawHelper.drawText(canvas, message, getBounds().left + 80, getBounds().top + 18, getWidth() - 80 - 50, 30, font);
	}

	@Override
	protected void touchDown(int x, int y) {
	}

	@Override
	protected void touchMove(int x, int y) {
	}

	@Override
	protected void touchUp(int x, int y) {
	}

	@Override
	protected void touchCancel(int x, int y) {
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
