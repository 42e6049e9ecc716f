/*
 * Draws a form button as an outlined rectangle with an arrow image and a left-aligned caption. The
 * paints and image are built once in the constructor and reused on every draw; only the text
 * colour changes with the touched state.
 */
package icg.android.rfidTagWriter.frame_writer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormTemplateButton;
import icg.android.controls.form.ICustomControl;
import icg.android.controls.form.ICustomControlTemplate;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.scaleApp.scaleDisplay.DrawHelper;
import icg.android.start.R;

public class ActionButtonTemplate implements ICustomControlTemplate {
	private final Paint rectPaint;
	private final TextPaint textPaint;
	private final Bitmap image;
	
	public ActionButtonTemplate(){
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(42));
		textPaint.setTextAlign(Paint.Align.LEFT); 
		
		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setColor(0xFF70A965);
		
		image = ImageLibrary.INSTANCE.getImage(R.drawable.arrow_right_green);
	}
	
	@Override
	public void draw(Canvas canvas, ICustomControl ctrl) {
		if (ctrl instanceof FormTemplateButton){
			FormTemplateButton btnTemplate = (FormTemplateButton) ctrl;
			// Touched gives a solid blue fill with white text, otherwise a faint tint of the same
			// blue with black text. The colour is set on every call because the shared paint keeps
			// it between calls.
			if (btnTemplate.isTouched()){
				canvas.drawColor(0xFF1D7AA3);
				textPaint.setColor(0xFFFFFFFF);
			}else{
				canvas.drawColor(0x101D7AA3);
				textPaint.setColor(0xFF000000);
			}
			
			canvas.drawRect(btnTemplate.getBounds(), rectPaint);
			DrawHelper.drawScaledImage(canvas, image, ScreenHelper.getScaled(5), ScreenHelper.getScaled(10), ScreenHelper.getScaled(80));
			int offset = ScreenHelper.getScaled(12);
			// The baseline is half the canvas height plus a scaled 12, which lowers the text so it
			// looks vertically centred.
			canvas.drawText(btnTemplate.getCaption(), ScreenHelper.getScaled(70), canvas.getHeight() / 2 + offset, textPaint);	
		}			
	}
}
