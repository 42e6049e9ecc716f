/*
 * Draws one inventory line as a fixed-layout row and toggles the row's selection when it is
 * tapped. onDraw picks colours from the touch and selection state and from the line's difference.
 * It then draws the read units on the left, the product name and stock in the middle, and the
 * signed difference on the right; an unknown tag draws only a label and the tag text. onTouchEvent
 * tracks a press, drops it if the finger drifts vertically, and on release flips isSelected and
 * reports to the parent InventoryViewer, which keeps the selected list. With a null dataContext
 * nothing at all is drawn.
 */
package icg.android.inventoryRFID.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.inventory.InventoryLine;

import java.text.DecimalFormat;
import java.util.Locale;

public class InventoryLineView extends View{   
    /**
     * The line this row shows. While it is null, onDraw returns before drawing anything, including
     * the bottom line.
     */
    public InventoryLine dataContext;
    /**
     * Raw Y of ACTION_DOWN, compared with later move events to tell a tap from a drag.
     */
    float clickY;
    /**
     * isSelected is flipped on each completed tap and also cleared from outside by
     * InventoryViewer.clearSelection; isTouched holds only while a press is in progress.
     */
    public boolean isSelected = false;
    public boolean isTouched = false;
    private InventoryViewer parent;
    private final ShapeDrawable backgroundShape;
    private final Paint linePaint;
    private final TextPaint normalTextPaint;
    private final TextPaint smallTextPaint;
    private final TextPaint bigTextPaint;
    /**
     * Reused on every draw as the clip rectangle for the product name, so no Rect is allocated for
     * it per frame.
     */
    private Rect descriptionBounds = new Rect();
    /**
     * Prints at most two decimals and drops trailing zeros: 3.0 gives "3", 2.5 gives "2.5" and
     * 2.456 gives "2.46".
     */
    public DecimalFormat decimalFormat;

    public InventoryLineView(Context context) {
        super(context);

        // The eight values are the x and y radii of each of the four corners, 3 pixels all round.
        float[] outerRadius = new float[] {3, 3, 3, 3, 3, 3, 3, 3 };

        RoundRectShape rShape = new RoundRectShape(outerRadius, null, null);
        backgroundShape = new ShapeDrawable(rShape);
        backgroundShape.getPaint().setAntiAlias(true);
        backgroundShape.getPaint().setStyle(Paint.Style.FILL);
        backgroundShape.getPaint().setStrokeWidth(1);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenHelper.getScaled(3));
        linePaint.setColor(0xff222222);

        normalTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        normalTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        normalTextPaint.setTextSize(ScreenHelper.getScaled(34));
        normalTextPaint.setFakeBoldText(true);
        normalTextPaint.setColor(0xff222222);
        
        smallTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        smallTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
        smallTextPaint.setTextSize(ScreenHelper.getScaled(36));
        smallTextPaint.setFakeBoldText(true);
        smallTextPaint.setColor(0xff222222);
 	
        bigTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        bigTextPaint.setTypeface(CustomTypeFace.getDroidSansTypeface());
        bigTextPaint.setTextSize(ScreenHelper.getScaled(68));
        // Right alignment makes drawText's x the right edge, so the read units end at scaled 90
        // and the difference ends 25 scaled pixels from the right border.
        bigTextPaint.setTextAlign(Paint.Align.RIGHT);
        bigTextPaint.setFakeBoldText(true);
        
        decimalFormat = new DecimalFormat("0.##");
    }

    public void setParent(InventoryViewer parent) {
        this.parent = parent;
    }

    protected Rect getBounds() {
        return new Rect(0, 0, getWidth(), getHeight());
    }

    /**
     * Touched takes priority over selected, and selected over normal. In the normal state the
     * background depends on group membership and on whether the difference is zero. The
     * bigTextPaint colour set here applies only to the read units, because onDraw recolours the
     * paint before drawing the difference.
     */
    private void setBackgroundAndFontColore() {
        
    	if (isTouched) {
	        //touched

            normalTextPaint.setColor(0xff222222);
            smallTextPaint.setColor(0xff222222);
            backgroundShape.getPaint().setColor(0x30125b84);

            if (dataContext.readedUnits > 0)
                bigTextPaint.setColor(0xff222222);
            else
            	bigTextPaint.setColor(Color.LTGRAY);
    	}
    	else if (isSelected) {

	        normalTextPaint.setColor(0xffffffff);
            smallTextPaint.setColor(0xffffffff);
            bigTextPaint.setColor(0xffffffff);
            backgroundShape.getPaint().setColor(0xff125b84);

            // Overrides the white set just above for the read-units number: lighter grey when
            // something was read, light grey at zero.
            if (dataContext.readedUnits > 0)
                bigTextPaint.setColor(0xffdddddd);
            else
            	bigTextPaint.setColor(Color.LTGRAY);

	    }
	    else {

	        normalTextPaint.setColor(0xff222222);
            smallTextPaint.setColor(0xff222222);

	        // A product outside the group gets a plain background whatever its difference.
	        if (!dataContext.productBelongsToGroup)
	        {
	        	//product outside the group
	        	backgroundShape.getPaint().setColor(0xffffffff);
	        }
	        else
	        {
	        	if (dataContext.getDifferenceUnits() == 0)             //match
	        		backgroundShape.getPaint().setColor(0x2070a965);         
	        	else                                        //different
	        		backgroundShape.getPaint().setColor(0x15ff0000);
	        }
	        
            if (dataContext.readedUnits > 0)
                bigTextPaint.setColor(0xff222222);
            else
            	bigTextPaint.setColor(Color.LTGRAY);

	    }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        
    	if (dataContext == null)
            return;

        // The first text row's baseline sits at scaled 50 and the second at 50 + 44 = 94.
        int baselineY = ScreenHelper.getScaled(50);
        
        //unknown tag
        if (dataContext.isTagNotFound) {
        
            // This branch never calls setBackgroundAndFontColore or draws a background, so the
            // text uses whatever colours the paints already hold.
            int textX = ScreenHelper.getScaled(110);
            String s = MsgCloud.getMessage("UnknownTag").toUpperCase(Locale.ROOT);
            canvas.drawText(s, textX, baselineY, normalTextPaint);
            baselineY += ScreenHelper.getScaled(44);
            canvas.drawText(dataContext.tag, textX, baselineY, smallTextPaint);
            
        }
    	else {
    		
            setBackgroundAndFontColore();
            
            // Insets the background by 2 scaled pixels on each side and 1 at top and bottom, so
            // neighbouring rows show a thin gap.
            Rect rect = new Rect(getBounds().left + ScreenHelper.getScaled(2), getBounds().top + ScreenHelper.getScaled(1),
                    		     getBounds().right - ScreenHelper.getScaled(2), getBounds().bottom - ScreenHelper.getScaled(1));
            
            backgroundShape.setBounds(rect);
            backgroundShape.draw(canvas);

            //readed units
            int xReaded = ScreenHelper.getScaled(90);
            int yReaded = ScreenHelper.getScaled(80);
            canvas.drawText(decimalFormat.format(dataContext.readedUnits), xReaded, yReaded, bigTextPaint);
            
            //product name
            int textX = ScreenHelper.getScaled(110);
            if (dataContext.productName != null)
            {
                // Clips from the name's start to 100 scaled pixels short of the right border, so a
                // long name is cut off before it reaches the difference column.
                descriptionBounds.set(textX, 0, getBounds().right - ScreenHelper.getScaled(100), getBounds().bottom);
                canvas.save();
                canvas.clipRect(descriptionBounds, Region.Op.INTERSECT);
                canvas.drawText(dataContext.productName, textX, baselineY, normalTextPaint);
                canvas.restore();
            }

            baselineY += ScreenHelper.getScaled(44);
            // The label is drawn plain and the value bold; bold is switched back because the same
            // paint draws the bold tag text of unknown-tag rows.
            smallTextPaint.setFakeBoldText(false);
            canvas.drawText("STOCK: ", textX, baselineY, smallTextPaint);

            // The stock value starts 130 scaled pixels to the right of the label's start.
            textX += ScreenHelper.getScaled(130);
            smallTextPaint.setFakeBoldText(true);
            canvas.drawText(decimalFormat.format(dataContext.stockUnits), textX, baselineY, smallTextPaint);
            
            //difference at right
            textX = getBounds().right - ScreenHelper.getScaled(25);
            baselineY = ScreenHelper.getScaled(80);
            
            String s = decimalFormat.format(dataContext.getDifferenceUnits());
            
            //set color depending on diff
            bigTextPaint.setColor(dataContext.getDifferenceUnits() > 0 ? 0xbb009622 : dataContext.getDifferenceUnits() == 0 ? Color.LTGRAY: 0xbbff0000);
            
            if (dataContext.getDifferenceUnits() > 0)
            	s = "+" + s;
    		
            canvas.drawText(s, textX, baselineY, bigTextPaint);
        }
        
        //bottom line
        canvas.drawLine(getBounds().left + ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(4), 
                getBounds().right - ScreenHelper.getScaled(5), getBounds().bottom - ScreenHelper.getScaled(4), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickY = event.getY();
                isTouched = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                isTouched = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Threshold of 50 raw, unscaled pixels in either direction: a press at y 200 that
                // moves to 251 stops counting, so scrolling the list does not select a row.
                if (clickY > event.getY() + 50 || clickY < event.getY() - 50)
                    isTouched = false;
                break;

            case MotionEvent.ACTION_UP:
                // Only a press that survived all moves toggles selection and notifies the parent.
                if (isTouched) {
                    isTouched = false;
                    isSelected = !isSelected;
                    if (parent != null)
                        parent.sendLineSelectionChanged(isSelected, this);
                }
                break;
        }

        // Redraws after every event so the touched tint appears and clears. performClick runs for
        // each event, and returning true keeps the rest of the gesture coming to this view.
        invalidate();
        performClick();
        return true;
    }

    @Override
    public boolean performClick(){
        return super.performClick();
    }
}
