/*
 * Shows one bitmap per state and reports the current state id when tapped. addState appends to two
 * parallel lists, so a state and its bitmap share an index. setCurrentState turns a state id into
 * that index and repaints. On finger lift, onTouchEvent passes the current state id to the
 * OnAreaClickListener if one is set.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageStateButton extends View {

	private int currentStateIndex;
	private List<Integer> states;
	private List<Bitmap> bitmaps;
	private OnAreaClickListener listener;
	
	public ImageStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.currentStateIndex = 0;
        this.states = new ArrayList<Integer>();
    	this.bitmaps = new ArrayList<Bitmap>();
    	this.listener = null;
	}
	
	public void setMargins(int left, int top){
    	// Works only once the view has RelativeLayout params, since it casts and edits them in
    	// place.
    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
    	lp.setMargins(left, top, 0, 0);
	}	

	public void setSize(int width, int height){
    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.width = width;
		lp.height = height;		
	}
	
	public void addState(int stateId, Bitmap stateImage){
		this.states.add(stateId);
		this.bitmaps.add(stateImage);
	}
	
	public void setCurrentState(int state)
	{
		// indexOf gives -1 for an unknown id, after which nothing is drawn and taps send nothing;
		// with duplicate ids the first one added wins.
		this.currentStateIndex = this.states.indexOf(state);		
		invalidate();
	}	
	
    @Override
    public void onDraw(Canvas canvas) {
    	
    	if (this.currentStateIndex >= 0 && this.currentStateIndex < this.bitmaps.size())
    	{    		
    		Bitmap bmp = this.bitmaps.get(currentStateIndex);
    		if (bmp != null)    		
    			canvas.drawBitmap(bmp, 0, 0, null);    		    		
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	switch (event.getAction()) {
    		case MotionEvent.ACTION_UP:
    			if (this.currentStateIndex >= 0 && this.currentStateIndex < this.states.size()){
    				int state = this.states.get(currentStateIndex);
           			sendButtonClick(state);
    			}
    			break;
    	}
    	// Returning true for every action, including ACTION_DOWN, is what makes Android deliver
    	// the later ACTION_UP to this view.
    	return true;
    }
    
    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    private void sendButtonClick(int stateId){
        if (listener != null)
            listener.onAreaClick(this, stateId);
    }
}
