/*
 * Builds a vertical pair: a tappable "add" button on top and a scrolling list box below it, both
 * created in code rather than from layout XML. The add-style methods forward straight to the inner
 * list box, and the button caption goes to the button. The button reports each completed touch to
 * this layout through the pressed-listener callback, which currently does nothing with it.
 */
package icg.android.controls.listBox;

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

public class AddListBox extends RelativeLayout implements OnPressedListener{
	AddButton button;
	ScrollListBox listBox;
	
	public AddListBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		button=new AddButton(context);
		LayoutParams lpButton =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The button is a fixed 80 px tall, while the list box below starts 60 px from the top, so
		// the last 20 px of the button are covered by the list box, which is added later and drawn
		// on top.
		lpButton.height=80;
		button.setLayoutParams(lpButton);
		button.setId(0);
		button.setOnPressedListener(this);
		addView(button, lpButton);
		
		listBox=new ScrollListBox(context, attrs);
		LayoutParams lpListBox =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpListBox.setMargins(0, 60, 0, 0);
		lpListBox.height=600;
		listBox.setLayoutParams(lpListBox);
		listBox.setId(1);
		addView(listBox, lpListBox);
	}
	
	//adds an item and its associated context to the listbox
	public void addItem(Object dataContext){
		listBox.addItem(dataContext);
	}
	
	public void setItemTemplate(ListBoxItemTemplate template){
		listBox.setItemTemplate(template);
	}
		
	public void setIsMultiSelection(boolean value){
		// Writes the list box field directly, so the new value is read at its next selection and
		// no redraw is requested.
		listBox.isMultiSelection=value;
	}
	
	//sets the caption of the top button
	public void setButtonCaption(String caption){
		button.setCaption(caption);
	}
	
	/**
	 * A plain View that draws the add bitmap at its top-left and the caption beside it, and tracks
	 * a pressed flag across a touch.
	 */
	private class AddButton extends View {
		private boolean  isPressed;
		private String caption;
		OnPressedListener onPressedListener;

		private Bitmap addBitmap;
		private Paint textPaint;
		
		public AddButton(Context context) {
			super(context);
			isPressed=false;
			addBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.square_add);
			this.textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
			this.textPaint.setTextSize(20);
			this.textPaint.setTextAlign(Paint.Align.LEFT);
		}

		@Override
		public boolean isPressed(){
			return isPressed;
		}
		
		public void setCaption(String caption){
			this.caption=caption;
			this.invalidate();
		}
	    
	    @Override
	    public void draw(Canvas canvas) {
			// Nothing is drawn until a caption is set, so an uncaptioned button is blank; the text
			// sits at x 65 with its baseline at y 35, to the right of the bitmap.
			if (caption!=null){
				canvas.drawBitmap(addBitmap, 0, 0, null);
				textPaint.setColor(Color.GRAY);
				canvas.drawText(caption, 65, 35, textPaint);
			}
	    }
	    
		@Override
		public boolean onTouchEvent(MotionEvent event){
			switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				isPressed=true;
				invalidate();
				break;
	        case MotionEvent.ACTION_UP: 
	        	isPressed=false;
	        	invalidate();
	        	sendPressed();
	        	break;
	        }
			// Returning true for every event keeps this view receiving the gesture, so the
			// ACTION_UP that fires the press arrives even if the finger has moved off the button.
			return true;
		}
		
		public void setOnPressedListener(OnPressedListener listener){
			onPressedListener=listener;
		}

		void sendPressed(){
			if (onPressedListener!=null){
				onPressedListener.onPressed(this);
			}		
		}
	}

	@Override
	public void onPressed(Object sender) {
	}	
}
