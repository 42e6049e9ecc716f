/*
 * A fixed-size touch button that paints one of four bitmap pairs, normal or pressed, with a
 * caption centred over it. setImageType must be called before any background shows, since the
 * constructor loads no bitmaps. Until then, draw skips the background but still paints the
 * caption. onTouchEvent sets the pressed flag on down and clears it on up, redrawing each time. On
 * up it also calls the registered OnPressedListener with this view.
 */
package icg.android.controls.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.OnPressedListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;

public class InstallButton extends View{

	private Bitmap buttonBackground;
	private Bitmap pressedBackground;

	private boolean isPressed;
	private int width, height;

	private OnPressedListener onPressedListener;

	private String caption;
	private Paint textPaint;
	private int textSize;

	/**
	 * Size is fixed here at 349 by 145 pixels, and onMeasure reports it whatever the parent
	 * offers. Text is gray, centred and 31 pixels by default.
	 */
	public InstallButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		isPressed = false;

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.GRAY);
		
		Typeface titleTypeface = CustomTypeFace.getBebasTypeface();
		textPaint.setTypeface(titleTypeface);
		 
		textSize = 31;
		
		width = 349;
		height = 145;
	}

	/**
	 * Values 0 to 3 each load a normal and a pressed bitmap together. Any other value leaves both
	 * fields as they were, which on a fresh button means no background is drawn.
	 */
	public void setImageType(int imageType){
		switch (imageType){
		case 0: //new
			buttonBackground = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.installbutton_new);
			pressedBackground = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.installbutton_new_select);
			break;
		case 1: //demo
			buttonBackground = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.installbutton_demo);
			pressedBackground = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.installbutton_demo_select);
			break;
		case 2: //pos
			buttonBackground = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.installbutton_pos);
			pressedBackground = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.installbutton_pos_select);
			break;
		case 3: //restore
			buttonBackground = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.installbutton_restore);
			pressedBackground = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.installbutton_restore_select);
			break;
		}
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
	 * Only works under a RelativeLayout parent, because other layout params fail the cast. With no
	 * params yet, nothing is set. Right and bottom margins are always set to zero.
	 */
	public void setMargins(int left, int top){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();

		if (lp != null){
			lp.setMargins(left, top, 0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	/**
	 * Reports this view's own touch flag rather than the framework's pressed state, so draw
	 * follows what onTouchEvent recorded.
	 */
	@Override
	public boolean isPressed() {
		return isPressed;
	}
	
	public void hide(){
		setVisibility(View.INVISIBLE);
	}
	
	public void show(){
		setVisibility(View.VISIBLE);
	}

	@Override
	public void draw(Canvas canvas) {

		if (pressedBackground != null && buttonBackground != null){
			if (this.isPressed())
				canvas.drawBitmap(pressedBackground, 0, 0, null);
			else
				canvas.drawBitmap(buttonBackground, 0, 0, null);
		}

		textPaint.setTextSize(textSize);
		// Text align is CENTER, so 210 is the horizontal middle of the caption and 85 is its
		// baseline.
		if (caption != null)
			canvas.drawText(caption, 210, 85, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (!isEnabled())
			return false;

		// Only down and up change state; move and any other action leave the flag as it is.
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

		// Returning true consumes the down event, which is what lets this view receive the
		// matching up.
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
