/*
 * Draws a fixed-size page header with a title, then a subtitle or a fallback text, and a thin gray
 * rule near the bottom edge. The size comes only from setSize, since onMeasure ignores the
 * parent's measure specs. setTitle and setSubTitle store text and call invalidate so onDraw
 * repaints with the new values.
 */
package icg.android.activities.fileActivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.fonts.CustomTypeFace;

public class FileHeader extends View {
	private int width;
	private int height;
	private Paint linePaint;
	private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint subtitlePaint;
	private String title;
	private String subtitle;
	private String emptySubtitle;

    public FileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

		titlePaint.setColor(0xFF70A965);
		titlePaint.setTextSize(40);

		subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		subtitlePaint.setColor(0xFF999999);
		subtitlePaint.setTextSize(23);

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xFF999999 );

		titlePaint.setTypeface(CustomTypeFace.getBebasTypeface());
    }

    public void setSize(int width, int height){
    	this.width = width;
    	this.height = height;
    	// Sets the measured size at once, before any measure pass runs.
    	setMeasuredDimension(width, height);
    }

    public void setTitle(String title){
    	this.title = title;
    	invalidate();
    }

    /**
     * emptySubTitle is drawn only when subtitle is null or empty, in the same place and with the
     * same paint.
     */
    public void setSubTitle(String subtitle, String emptySubTitle){
    	this.subtitle = subtitle;
    	this.emptySubtitle = emptySubTitle;
    	invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(this.width, this.height);
	}

    @Override
    public void onDraw(Canvas canvas){
    	//draw title
    	if (title != null)
    		canvas.drawText(title, 40, 50, titlePaint);
    	else //draw empty title
    		canvas.drawText("", 30, 70, titlePaint);

    	if (subtitle != null && !subtitle.isEmpty())
           	canvas.drawText(subtitle, 40, 80, subtitlePaint);
    	else if ( emptySubtitle!= null && !emptySubtitle.isEmpty())
           	canvas.drawText(emptySubtitle, 40, 80, subtitlePaint);

    	// With width 800 and height 100 the rule runs from (40, 99) to (760, 98), leaving a 40
    	// pixel inset on each side.
    	canvas.drawLine(40, this.height - 1, this.width - 40, this.height - 2, linePaint);
    }
}
