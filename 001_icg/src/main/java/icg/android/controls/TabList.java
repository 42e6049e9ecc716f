/*
 * Draws a vertical strip of tabs and tracks which one is selected. Items are stacked in insertion
 * order, each itemHeight pixels below the previous one, and setSize reapplies those bounds with
 * the new width. onDraw paints each tab bitmap near the right edge, using the green image for the
 * selected tab and the gray one otherwise, with the caption right-aligned to its left. A finger
 * lift over a tab calls selectItem, which updates the isSelected flags and notifies the
 * OnTabChangedListener with the old and new ids.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.start.R;

import java.util.ArrayList;
import java.util.List;

public class TabList extends View {	
	
	private int width;
	private int height;	
	private int itemHeight = 45;

	private List<TabItem> items;
	
	private Paint textPaint;
	private Bitmap bitmapSelected, bitmapEnabled, bitmapDisabled;
	
	private TabItem selectedItem;
	private TabListStyle style;
	
	/**
	 * big uses 24 pixel captions and small uses 21, as set in setStyle.
	 */
	public enum TabListStyle {big, small};
	
	OnTabChangedListener onTabChangedListener = null;
	
	public TabList(Context context, AttributeSet attrs){
		super(context, attrs);
		
		this.items = new ArrayList<TabItem>();

		// Enabled and disabled tabs share the same gray image and differ only in caption color.
		bitmapEnabled = BitmapFactory.decodeResource(context.getResources(), R.drawable.graytab);
		bitmapDisabled = BitmapFactory.decodeResource(context.getResources(), R.drawable.graytab);
		bitmapSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.greentab);
		
		this.style = TabListStyle.big;
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(24);
		textPaint.setTextAlign(Paint.Align.RIGHT);			
	}
	
	public void setSize(int width, int height){
		this.width = width; 
		this.height = height;
		
		int i = 0;		
		if (items.size() > 0){
			for(TabItem item : items){
				// With the default itemHeight of 45, the third item (i = 2) is given y 90.
				item.setBounds(0, i * itemHeight, width, itemHeight);
				i++; 
			}
		}
	}
	
	public void setStyle(TabListStyle style){
		this.style = style;
		switch (this.style) {
		case big:
			textPaint.setTextSize(24);
			break;
		case small:
			textPaint.setTextSize(21);
			break;
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
	
    @Override
    public void onDraw(Canvas canvas) {
		
    	for(TabItem item : items){
			
    		// The bitmap starts 40 pixels left of the view's right edge, offset by the item's own
    		// x. Because textPaint is right-aligned, the caption ends 10 pixels further left.
    		int xBmp = item.position.x + width - 40; 
    		int yBmp = item.position.y;
    		if (item.isSelected){
    			textPaint.setColor(Color.DKGRAY);
    			canvas.drawBitmap(bitmapSelected, xBmp, yBmp, null);
    		}
    		else{
    			if (item.isEnabled){
    				textPaint.setColor(Color.GRAY);
    				canvas.drawBitmap(bitmapEnabled, xBmp, yBmp, null);
    			}
    			else{
    				textPaint.setColor(0xFF999999);
    				canvas.drawBitmap(bitmapDisabled, xBmp, yBmp, null);
    			}
    		}
			
    		canvas.drawText(item.caption, item.position.x + width - 50 , item.position.y + 25, textPaint);
    	}
    }	
    
	public void addItem(int id, String caption){
		TabItem item = new TabItem(id, caption);
		// Bounds use the width known now; items added before setSize get their width when setSize
		// reassigns all bounds.
		item.setBounds(0, items.size() * itemHeight, width, itemHeight);
		items.add(item);
	}
	
	private TabItem getItemByPosition(int x, int y) {
		for(TabItem item : items){
			if (item.isInBounds(x, y))
				return item;
		}		
		return null;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	TabItem pushedItem = getItemByPosition((int)event.getX(),  (int) event.getY());
    	
    	if (pushedItem != null){
			switch (event.getAction()) {        		
				case MotionEvent.ACTION_UP:  
					selectItem(pushedItem.id);
	    			break;        	
			}    		
    	}
    	
    	// Returning true for every action keeps the gesture with this view so ACTION_UP arrives;
    	// taps outside all tabs are consumed without effect.
    	return true;        
    }
    
    public void selectItem(int id) {
    	
    	// Selecting the id that is already selected does nothing, so the listener fires only on a
    	// real change; with duplicate ids it fires once per matching item.
    	if (selectedItem == null || selectedItem.id != id){
    		for(TabItem item : items){
    			if (item.id == id){	
    				// oldId stays -1 when nothing was selected before, so the first selection
    				// reports (-1, id).
    				int oldId = -1;
    				if (selectedItem != null)
    					oldId = selectedItem.id;
    				
    				item.isSelected = true;
    				selectedItem = item;
    				sendTabChanged(oldId, id);
    			}
    			else
    				item.isSelected = false;	
    		}

    		this.invalidate();
    	}
    }

	public void setOnTabChangedListener(OnTabChangedListener onTabChangedListener) {
		this.onTabChangedListener = onTabChangedListener;
	}

	private void sendTabChanged(int oldTabId, int currentTabId){
		if (onTabChangedListener != null)
			onTabChangedListener.onTabChanged(oldTabId, currentTabId);
	}
}
