/*
 * Default list-item look: each row is a fixed 460 by 75 px cell drawn as a nine-patch frame, green
 * when selected and white otherwise. The check bitmaps and text paint are loaded here for
 * subclasses; the base draw uses only the frames.
 */
package icg.android.controls.listBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;

import icg.android.start.R;

public class ListBoxItemTemplateBase extends ListBoxItemTemplate{
	protected Paint textPaint;
	protected NinePatchDrawable frameBitmap;
	protected NinePatchDrawable selectedFrameBitmap;
	protected Bitmap checkBitmap;
	protected Bitmap checkSelectedBitmap;
	
	public ListBoxItemTemplateBase(Context context) {
		this.frameBitmap=(NinePatchDrawable)context.getResources().getDrawable(R.drawable.whiteframe);
		this.selectedFrameBitmap=(NinePatchDrawable)context.getResources().getDrawable(R.drawable.greenframe);
		this.textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		Typeface typeface= Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf");
		this.textPaint.setTypeface(typeface);
		this.textPaint.setTextSize(20);
		
		this.checkBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.check);
		this.checkSelectedBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.check_selected);
	}
	
	@Override
	public int getWidth(){
		return 460;
	}

	@Override
	public int getHeight(){
		return 75;
	}
			
	@Override
	public void draw(Canvas canvas, boolean isSelected, boolean isEnabled, boolean isTouched, Object dataContext){	
		if (isSelected){
			// The frame spans 0..440 by 1..73, leaving 20 px free at the right and a 1-2 px gap
			// above and below, so adjacent rows do not touch.
			this.selectedFrameBitmap.setBounds(0, 1, getWidth()-20, getHeight()-2);
			this.selectedFrameBitmap.draw(canvas);
		}else{
			this.frameBitmap.setBounds(0, 1, getWidth()-20, getHeight()-2);
			this.frameBitmap.draw(canvas);
		}
		
	}
}
