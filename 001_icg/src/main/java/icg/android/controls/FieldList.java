/*
 * Draws a list of caption fields, each beside a rounded gray box outlined in green. addField
 * appends to the items list in call order. onDraw walks that list, drawing the caption and then
 * the box twice with one shared ShapeDrawable, first filled and then stroked. The view's size
 * comes only from setSize, since onMeasure ignores the parent's specs.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FieldList extends View {

	private int width;
	private int height;

	private ShapeDrawable drawableRect;
	
	private List<FieldItem> items;
	private Paint textPaint;
		
	public FieldList(Context context, AttributeSet attrs){
		super(context, attrs);
		
		this.items = new ArrayList<FieldItem>();
		
		//RoundRect
		int cornerRadius = 3;
        // Eight radii, an x and a y for each of the four corners, all set to 3 pixels.
        float[] outerR = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
        RoundRectShape shapeRect = new RoundRectShape(outerR, null , null);

        shapeRect.resize(width, height);   
        drawableRect = new ShapeDrawable(shapeRect);
        drawableRect.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

        
        //Paint
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		textPaint.setColor(0xFF555555);
		textPaint.setTextSize(24);
		// The font file is loaded from the app's assets each time a FieldList is built.
		textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf"));
		textPaint.setTextAlign(Paint.Align.LEFT);	
	}
	
	/**
	 * Calls neither invalidate nor requestLayout, so the new size applies on the next measure
	 * pass.
	 */
	public void setSize(int width, int height){
		this.width = width;
		this.height = height;			
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);        		
	}    
	
	public void addField(String caption, String value){
		FieldItem newitem = new FieldItem(caption, value);
		items.add(newitem);
	}

    @Override
    public void onDraw(Canvas canvas) {
    	int px = 0;
    	int py = 0;
    	for(FieldItem field : items){
    		canvas.drawText(field.caption, px, py, textPaint);
    		drawableRect.setBounds(100, py, 300, 35);
    		// The drawable's paint is shared between the fill and the outline, so color and style
    		// are set again at the start of every pass.
    		drawableRect.getPaint().setColor(0xFFDDDDDD);
    		drawableRect.getPaint().setStyle(Paint.Style.FILL);
    		drawableRect.draw(canvas);         
            drawableRect.getPaint().setColor(0xFF70A965);
            drawableRect.getPaint().setStrokeWidth(1);
            drawableRect.getPaint().setStyle(Paint.Style.STROKE);
            drawableRect.draw(canvas); 
    	}
    }	
}
