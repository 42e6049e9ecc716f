/*
 * Holds toolbar items in a vertical stack and works out which one a touch lands on, keeping at
 * most one item pushed at a time. Subclasses supply the per-item drawing; this class only
 * positions each item and offsets it into the caller's coordinates.
 */
package icg.android.controls.toolBar;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class InternalToolBar {
	private int itemHeight;
	private int itemWidth;
	private ToolBarItem pushedItem=null;
	private Rect boundsRect=new Rect();
	
	private List<ToolBarItem> items;
	
	
	public InternalToolBar(){
		items=new ArrayList<ToolBarItem>();
	}
	
	/**
	 * Recomputes every item's bounds, stacking them by list index times the new height, so it may
	 * be called before or after items are added.
	 */
	public void setItemSize(int width, int height){
		itemWidth=width;
		itemHeight=height;
		int y=0;
		for(ToolBarItem item: items){
			item.setBounds(0, y*height, width, height);
			y++;
		}
	}
	
	public void addItem(int id, Object context){
		ToolBarItem item=new ToolBarItem(id, context);
		// Places the new item under the existing ones using the current item size; items added
		// before any size is set stay at zero size until the size is set.
		item.setBounds(0, items.size()*itemHeight, itemWidth, itemHeight);
		items.add(item);
	}
	
	/**
	 * Returns the first item containing the point, or null; a down press on a new item unpushes
	 * the old one, an up clears the pushed item whatever it was, and other actions only report the
	 * item.
	 */
	public ToolBarItem hitTest(int x, int y, MotionEvent event){
		for(ToolBarItem item: items){
			if (item.isInBounds(x, y)){
				switch (event.getAction()){
		        case MotionEvent.ACTION_DOWN: 
		        	if (pushedItem!=item){
		        		if (pushedItem!=null){
		        			pushedItem.isPushed=false;
		        		}
		        		pushedItem=item;
		        		pushedItem.isPushed=true;
		        	}
		           break;
		        case MotionEvent.ACTION_UP:
		        	if (pushedItem!=null){
	        			pushedItem.isPushed=false;
	        			pushedItem=null;
	        		}
		        	break;
		        }
				return item;
			}
		}
		return null;
	}

	public void draw(Canvas canvas, int px, int py) {
		for(ToolBarItem item: items){
			// Copies into the shared rect so the offset never moves the stored item bounds; an
			// item at top 45 drawn with px 10, py 20 appears at left 10, top 65.
			boundsRect.set(item.getBounds());
			boundsRect.offset(px, py);
			this.drawItem(canvas, boundsRect, item);
		}
	}	
	
	public abstract void drawItem(Canvas canvas, Rect bounds, ToolBarItem item);
}
