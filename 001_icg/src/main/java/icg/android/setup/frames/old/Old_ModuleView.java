/*
 * Draws one module row as a check image followed by the module's name, and flips its checked state
 * on a tap. onTouchEvent drives the state: a press sets isPressed so onDraw outlines the row
 * through drawSelection, a release after that press toggles isChecked through setChecked, and a
 * cancel only clears the outline. Nothing is drawn until setDataContext has supplied a module.
 */
package icg.android.setup.frames.old;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.start.R;

public class Old_ModuleView extends View
{
	private Bitmap bmpChecked, bmpUnChecked;
	private icg.tpv.entities.configuration.Module dataContext;
	private TextPaint textPaint, commentPaint;
    private Paint selectedPaint;
	/**
	 * isChecked picks the image and the name colour; isPressed is true only between a down event
	 * and the matching up or cancel.
	 */
	private boolean isChecked = false;
	private boolean isPressed = false;
	
	public Old_ModuleView(Context context) 
	{
		super(context);
		
		// Both bitmaps are decoded once here, so onDraw only has to blit them.
		bmpChecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.check_selected);
		bmpUnChecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.check);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF555555);
        textPaint.setTextSize(20);
        textPaint.setTextAlign(Paint.Align.LEFT);
        
        commentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        commentPaint.setColor(0xFF999999);
        commentPaint.setTextSize(19);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Segoe Condensed.ttf");
		commentPaint.setTypeface(font);
        commentPaint.setTextAlign(Paint.Align.LEFT);
		
        selectedPaint = new Paint();
        selectedPaint.setColor(0xFFBBBBBB);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(1);
	}
	
	public void setDataContext(icg.tpv.entities.configuration.Module dataContext)
	{
		this.dataContext = dataContext;
	}
	
	public void setChecked(boolean value)
	{
		isChecked = value;
		
		this.invalidate();
	}
	
    @Override
    protected void onDraw(Canvas canvas) 
    {
    	
    	// A view without a module draws nothing, not even the selection outline.
    	if (dataContext!=null)
    	{

    		if (isPressed)
    			drawSelection(canvas);

    		
			textPaint.setTextAlign(Paint.Align.LEFT);
			
			
	    	if (isChecked)
	    	{
	    		// Checked rows use darker grey text, so unchecked rows look faded next to them.
	    		textPaint.setColor(0xFF666666);
	    		canvas.drawBitmap(bmpChecked, 4, 5, null);
	    	}
	    	else
	    	{
	    		textPaint.setColor(0xFF999999);
	    		canvas.drawBitmap(bmpUnChecked, 4, 5, null);
	    	}
	 
			if (dataContext.getName()!=null)
		    	canvas.drawText(dataContext.getName(), 45, 27, textPaint);
			
			textPaint.setTextAlign(Paint.Align.RIGHT);
			if (!isChecked)
				textPaint.setColor(0xFFBBBBBB);

    	}
    }
    
    protected void drawSelection(Canvas canvas)
    {
    	// The outline is inset 1 px at the top and left so the 1 px stroke stays inside the view.
    	// It stops 20 px short of the right edge and 2 px above the bottom.
    	Rect bounds = new Rect(1, 1, this.getWidth() - 20, this.getHeight() - 2);
    	canvas.drawRect(bounds, selectedPaint);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eval = false;

        int action = event.getAction();

        switch (action) {
            // Returning true for the down event is what lets this view receive the later up or
            // cancel events.
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                invalidate(); //to force redraw and thus, selection
                eval = true;
                break;
            case MotionEvent.ACTION_UP:
                // The toggle happens only when the release follows a press this view saw, so a
                // stray up event changes nothing.
                if (isPressed) {
	                isPressed = false;
	            
	                // setChecked already invalidates; the extra invalidate redraws without the
	                // outline now that isPressed is false.
	                setChecked(!isChecked);
	                
	                invalidate();
	                eval = true;
                } 
                break;
            // A cancelled gesture removes the outline without toggling and returns false.
            case MotionEvent.ACTION_CANCEL:
                isPressed = false;
                invalidate();
                break;
            default:
                eval = super.onTouchEvent(event);
        }

    	return eval;
    }

}
