/*
 * Custom view that sets up two text paints, a plain one and one for comments that uses a typeface
 * loaded from the app assets. It also declares a Module field as data context, while onDraw draws
 * nothing.
 */
package icg.android.setup.frames.old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

public class Old_LicenseView extends View {

	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint commentPaint;
    private icg.tpv.entities.configuration.Module dataContext;
   

    public Old_LicenseView (Context context) {
		super(context);
		
		textPaint.setColor(-11184811);
		textPaint.setTextSize(20.0f);
		textPaint.setTextAlign(Paint.Align.LEFT);
		
		commentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		
		commentPaint.setColor(-6710887);
		commentPaint.setTextSize(19.0f);	
		
		// createFromAsset fails with an exception if this asset path is absent from the app's
		// assets.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/" + "Segoe Condensed.ttf");
		commentPaint.setTypeface(tf);
		commentPaint.setTextAlign(Paint.Align.LEFT);
		
	}

	@Override
    protected void onDraw(Canvas canvas) {		
	}
}
