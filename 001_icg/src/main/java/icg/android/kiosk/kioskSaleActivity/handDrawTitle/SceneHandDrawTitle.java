/*
 * Draws a title control made of an optional hand-drawn arrow bitmap at the control's top-left and
 * a single title string, which sits beside the arrow or is centered on the screen. setArrowType
 * picks the bitmap and the vertical text offset together. setTitle and the font setters feed draw,
 * and the control ignores touches.
 */
package icg.android.kiosk.kioskSaleActivity.handDrawTitle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

public class SceneHandDrawTitle extends SceneControl  {
    /**
     * Null means no arrow is drawn. The constructor loads the down arrow, so a new control starts
     * out matching ArrowType.arrowDown.
     */
    private Bitmap arrowBmp;
    private String title;
    private SceneTextFont infoFont;
    /**
     * Vertical offset of the text from the control's top, kept in step with the arrow: 0 with
     * none, 5 scaled with arrowDown and 20 scaled with arrowUp.
     */
    private int dyText;
    private SceneTemplate drawHelper;

    public enum ArrowType{
        none,
        arrowDown,
        arrowUp
    }

    /**
     * When true, draw measures the title and centers it on the full screen width instead of
     * placing it after the arrow.
     */
    private boolean centerToScreen;

    public SceneHandDrawTitle() {
        infoFont = new SceneTextFont(CustomTypeFace.getSongTypeface(), ScreenHelper.getScaled(31), 0xFF555555,
                Layout.Alignment.ALIGN_NORMAL, false);
        dyText = ScreenHelper.getScaled(5);
        centerToScreen = false;
        drawHelper = new SceneTemplate();
        arrowBmp = ImageLibrary.INSTANCE.getImage(R.drawable.arrow_hand_leftdown);
    }

    public void setTextSize(int position) {
        infoFont.setTextSize(position);
    }

    public void setTextAlignment(Layout.Alignment alignment) {
        infoFont.setAlignment(alignment);
    }

    public void setCenterToScreen(boolean value){
        centerToScreen  = value;
    }

    /**
     * Each case sets the bitmap and dyText together so the text clears the chosen arrow.
     */
    public void setArrowType(ArrowType arrowType){
        switch(arrowType){
            case none:
                arrowBmp = null;
                dyText = 0;
                break;
            case arrowDown:
                arrowBmp = ImageLibrary.INSTANCE.getImage(R.drawable.arrow_hand_leftdown);
                dyText = ScreenHelper.getScaled(5);
                break;
            case arrowUp:
                arrowBmp = ImageLibrary.INSTANCE.getImage(R.drawable.arrow_hand_leftup);
                dyText = ScreenHelper.getScaled(20);
                break;
        }
    }

    @Override
    protected void draw(Canvas canvas) {
        //Arrow
        if(arrowBmp != null) {
            // The arrow sits 10 scaled pixels below the control's top, whatever dyText is.
            canvas.drawBitmap(arrowBmp, getBounds().left,
                    getBounds().top + ScreenHelper.getScaled(10), null);
        }
        if (title != null) {
            // The default x leaves 55 scaled pixels for the arrow at the left edge.
            int startX = getBounds().left + ScreenHelper.getScaled(55);
            if (centerToScreen) {
                // The paint is initialized from infoFont before measuring, so the width reflects
                // the current size and typeface. For example, a screen width of 1280 and a text
                // width of 400 give a startX of 440.
                drawHelper.initializeTextPaint(infoFont);
                float textWidth = drawHelper.getTextPaint().measureText(title);
                startX = (int) (ScreenHelper.screenWidth - textWidth) / 2;
            }
            // The text box is the control width minus 50 scaled pixels wide and 50 scaled pixels
            // tall, even when x was moved for centering.
            drawHelper.drawText(canvas, title, startX, getBounds().top + dyText, getWidth() - ScreenHelper.getScaled(50), ScreenHelper.getScaled(50), infoFont);
        }
    }

    public void setTitle(String title){
        this.title = title;
    }

    @Override
    protected void touchDown(int screenX, int screenY) {}

    @Override
    protected void touchMove(int screenX, int screenY) {}

    @Override
    protected void touchUp(int screenX, int screenY) {}

    @Override
    protected void touchCancel(int screenX, int screenY) {}

    /**
     * Always false, so the control never reports itself as touched, and the touch handlers above
     * do nothing.
     */
    @Override
    public boolean isTouched() {
        return false;
    }


}
