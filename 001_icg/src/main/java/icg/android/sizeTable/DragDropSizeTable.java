/*
 * Draws each cell of a drag-and-drop grid of product sizes, on top of whatever DragDropViewer1
 * draws first. A cell holding a Size gets a nine-patch frame, green when selected and white
 * otherwise, with the size name inside it. An empty cell gets only a thin light-grey outline. All
 * offsets go through ScreenHelper.getScaled, so the cell layout follows the screen scaling.
 */
package icg.android.sizeTable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dragdrop.DragDropItem1;
import icg.android.controls.dragdrop.DragDropViewer1;
import icg.android.start.R;
import icg.tpv.entities.product.Size;

public class DragDropSizeTable extends DragDropViewer1
{
	private TextPaint textPaint;
	private Paint backPaint;
	/**
	 * Both frames are loaded once in the constructor and given new bounds for each cell before
	 * drawing, so one drawable instance serves every cell.
	 */
	private NinePatchDrawable frameBitmap;
	private NinePatchDrawable frameSelectedBitmap;
    
    
	@SuppressWarnings("deprecation")
	public DragDropSizeTable(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(0xFF999999);
        backPaint.setStyle(Paint.Style.STROKE);
 
		frameBitmap = (NinePatchDrawable)getContext().getResources().getDrawable(R.drawable.whiteframe);
		frameSelectedBitmap = (NinePatchDrawable)getContext().getResources().getDrawable(R.drawable.greenframe);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	    Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Segoe Condensed.ttf");
	    textPaint.setTypeface(myFont);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(ScreenHelper.getScaled(22));
        
        // Cells are 274 by 60 units before scaling; drawItem insets the frames and text from each
        // item's position within this box.
        setItemSize(ScreenHelper.getScaled(274), ScreenHelper.getScaled(60), 0);
	}

	@Override
	protected void drawItem(Canvas canvas, DragDropItem1 item) 
	{
		super.drawItem(canvas, item);
		
		if (item.hasDataContex())
		{
			// Cells with a data context are treated as holding Size objects; any other type fails
			// this cast.
			Size size =(Size)item.dataContext;

			if (item.isSelected)
			{
				// The frame is inset 1 unit on the top, left and right and 3 at the bottom,
				// leaving a gap between neighbouring cells. For example, at scale 1 a cell at
				// (0,0) gets bounds (1,1)-(273,57).
				frameSelectedBitmap.setBounds(item.currentPosition.x + ScreenHelper.getScaled(1), item.currentPosition.y + ScreenHelper.getScaled(1), item.currentPosition.x + itemWidth - ScreenHelper.getScaled(1), item.currentPosition.y + itemHeight - ScreenHelper.getScaled(3));
				frameSelectedBitmap.draw(canvas);
				// Light text stands out on the green selected frame, while unselected cells use
				// dark grey on white.
				textPaint.setColor(0xFFEFEFEF);
			}
			else
			{
				frameBitmap.setBounds(item.currentPosition.x + ScreenHelper.getScaled(1), item.currentPosition.y + ScreenHelper.getScaled(1), item.currentPosition.x + itemWidth - ScreenHelper.getScaled(1), item.currentPosition.y + itemHeight - ScreenHelper.getScaled(3));
				frameBitmap.draw(canvas);
				textPaint.setColor(0xFF555555);
			}

				
			// The text baseline sits 40 units below the cell top and 20 units in from its left
			// edge.
			canvas.drawText(size.getName(), item.currentPosition.x + ScreenHelper.getScaled(20), item.currentPosition.y + ScreenHelper.getScaled(40), textPaint);
		}
		else
		{
			// Empty slots get a half-width light-grey outline, inset 2 units on the sides and top
			// and 4 at the bottom.
			backPaint.setColor(0xFFCCCCCC);
			backPaint.setStrokeWidth((float) 0.5);
			canvas.drawRect(item.currentPosition.x + ScreenHelper.getScaled(2), item.currentPosition.y + ScreenHelper.getScaled(2), item.currentPosition.x + itemWidth - ScreenHelper.getScaled(2), item.currentPosition.y + itemHeight - ScreenHelper.getScaled(4), backPaint);
		}
		
	}
}
