/*
 * Draws a speech-bubble tip: a nine-patch image stretched over the control's bounds, with wrapped
 * white text inside. The direction setter swaps the image and the top text inset. The text setter
 * picks one of two heights by measuring the text with the current font and width, so set those
 * first; a later font change does not resize the tip.
 */
package icg.android.surfaceControls.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

public class SceneTip extends SceneControl {
	public enum TipDirection {
		leftDown, leftUp, rightDown, rightUp;
	}
	private String text;
	private SceneTextFont font;
	private NinePatchDrawable background;
	private int marginText;
	private SceneTemplate drawHelper;

	public SceneTip() { 	
		super();
	
		font = new SceneTextFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(21), Color.WHITE, Layout.Alignment.ALIGN_NORMAL, true);
		
        background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.help_green_left);
        marginText = ScreenHelper.getScaled(10);
        drawHelper = new SceneTemplate();
        setSize(ScreenHelper.getScaled(500), ScreenHelper.getScaled(60)); 			
	}

	public SceneTip(int width, int height, SceneTextFont font) {
		super();
		
		this.font = new SceneTextFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(21), Color.WHITE, Layout.Alignment.ALIGN_NORMAL, true);
        background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.help_green_left);        
        marginText = ScreenHelper.getScaled(10);
        drawHelper = new SceneTemplate();
        setSize(width, height);
        
		// The passed font's settings are assigned into the default font built above, and a null
		// font keeps the defaults.
		if(font!=null)
			setFont(font);
	}	
	
	public void setFont(SceneTextFont font){
		this.font.assign(font);
	}
	
	public void setDirection(TipDirection direction){
		switch(direction){
		case leftDown:
	         background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.help_green_left);
	         marginText = ScreenHelper.getScaled(10);
			break;
		// The up variants inset the text 18 scaled units from the top instead of 10.
		case leftUp:
			background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.help_green_upleft);
			marginText = ScreenHelper.getScaled(18);
			break;
		case rightDown:
			background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.help_green_right);
	        marginText = ScreenHelper.getScaled(10);
	        break;
		case rightUp:
			background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.help_green_upright);
			marginText = ScreenHelper.getScaled(18);
			break;
		}	
	}
	
	public void setText(String text){
		this.text=text;
		// Text wider than the width less 40 scaled units (the side padding draw uses) gets height
		// 110, otherwise 60; a 500-wide tip switches above 460.
		if (drawHelper.getTextWidth(text, font) > getWidth() - ScreenHelper.getScaled(40))
			setHeight(ScreenHelper.getScaled(110));
		else
			setHeight(ScreenHelper.getScaled(60));
	}

	@Override
	protected void draw(Canvas canvas) {
	    if (text != null && font != null){
	    	int x = getBounds().left + ScreenHelper.getScaled(20);
	    	int y = getBounds().top + marginText;

            drawHelper.drawNinePatch(canvas, getBounds(), background);

            // Text keeps 20 scaled units of padding on each side and at most 90 units of height.
            drawHelper.drawText(canvas, text, x, y, getBounds().width() - ScreenHelper.getScaled(40), ScreenHelper.getScaled(90), font);
	    }
    }
}
