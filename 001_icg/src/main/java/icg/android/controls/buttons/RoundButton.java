/*
 * A round push button drawn from three bitmaps loaded at construction (normal, pressed and
 * disabled), with an optional caption on top. Down marks it pressed; up clears the flag, repaints
 * and notifies the OnPressedListener. A disabled button ignores touches and is painted with the
 * disabled bitmap and light gray text. It does not override onMeasure, so its size comes from the
 * layout.
 */
package icg.android.controls.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.OnPressedListener;
import icg.android.start.R;

public class RoundButton extends View {

	private Bitmap roundButton;
	private Bitmap roundButtonDisabled;
	private Bitmap roundButtonPressed;
	
	private boolean isPressed;
	private OnPressedListener onPressedListener;
	
	private String caption;
	private Paint textPaint;
	private int textSize;

	public RoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		roundButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.round_button);
		roundButtonDisabled = BitmapFactory.decodeResource(context.getResources(), R.drawable.round_button_disabled);
		roundButtonPressed = BitmapFactory.decodeResource(context.getResources(), R.drawable.round_button_pressed);
		
		isPressed = false;

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textSize = 16;
	}

	public void setCaption(String caption){
		this.caption = caption;
		invalidate();
	}

	public void setTextSize(int textSize){
		this.textSize = textSize;
		invalidate();
	}

	/**
	 * Requires RelativeLayout params. If no params are set yet, the margins are left untouched.
	 * Right and bottom margins are set to zero.
	 */
	public void setMargins(int left, int top){

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();

		if (lp != null){
			lp.setMargins(left, top, 0, 0);
		}
	}

	@Override
	public boolean isPressed() {
		return isPressed;
	}

	@Override
	public void draw(Canvas canvas) {
		
		// Text colour is set on every draw because the same paint serves both the enabled and the
		// disabled look.
		if (!isEnabled()){
			canvas.drawBitmap(roundButtonDisabled, 0, 0, null);
			textPaint.setColor(Color.LTGRAY);
		}else{
			if (this.isPressed())
				canvas.drawBitmap(roundButtonPressed, 0, 0, null);
			else
				canvas.drawBitmap(roundButton, 0, 0, null);
			
			textPaint.setColor(0xff777777);
		}

		textPaint.setTextSize(textSize);

		// The pressed caption moves one pixel right and down, from 64,73 to 65,74, so the label
		// appears to sink with the button.
		if (caption != null)
			if (isPressed())
				canvas.drawText(caption, 65, 74, textPaint);
			else
				canvas.drawText(caption, 64, 73, textPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Returning false while disabled leaves the down event unconsumed, so the pressed flag
		// never changes and the listener never fires.
		if (!this.isEnabled())
			return false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				sendPressed();
				break;
		}

		return true;
	}

	public void setOnPressedListener(OnPressedListener listener){
		onPressedListener = listener;
	}

	private void sendPressed(){
		if (onPressedListener != null)
			onPressedListener.onPressed(this);
	}
}
