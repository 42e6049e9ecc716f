/*
 * Horizontal toolbar of 200 by 45 items, each drawn as its image with a gray caption beside it.
 */
package icg.android.controls.toolBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class ListBoxToolBar extends ToolBar{
	private Paint textPaint;
	
	public ListBoxToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		 
	     setHorizontal(true);
		 setItemsSize(200, 45);
		 this.textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		 this.textPaint.setTextSize(20);
		 this.textPaint.setTextAlign(Paint.Align.LEFT);
	}
	
	@Override
	public void onDraw(Canvas canvas){
		for(ToolBarItem item: items){
			canvas.drawBitmap(item.image, item.position.x, item.position.y, null);
			this.textPaint.setColor(Color.GRAY);
			// The caption sits 55 px right of the item's image, with its baseline at y 35 whatever
			// the item's own y.
			canvas.drawText(item.caption, item.position.x+55, 35, this.textPaint);
		}		
	}
}
