/*
 * Shows receipt text as a vertical, scrollable stack of single-line views inside a framed
 * background. Each call to set the lines throws away the previous rows and builds one line view
 * per string.
 */
package icg.android.controls.receipt;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

import java.util.List;

/**				
 * Basic layout for single line receipt printing
 *
 */
public class ReceiptViewer extends RelativeLayout {
	private ScrollView scrollView;
	private LinearLayout layout;

	public ReceiptViewer(Context context){
		super(context);
		setBackgroundDrawable(ImageLibrary.INSTANCE.getDrawable(R.drawable.whiteframe));
		scrollView=new ScrollView(context);
		addView(scrollView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layout,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}
	public void setSize(int width, int height){
		// Layout params exist only once this view has been added to a parent, so calling this
		// before that has no effect.
		LayoutParams params=(LayoutParams)getLayoutParams();
		if (params!=null){
			params.width=width;
			params.height=height;
			requestLayout();
		}		
	}
	public void setReceiptLines(List<String> receiptLines){
		// Clearing first means repeated calls replace the receipt instead of appending to it.
		layout.removeAllViews();
		
		ReceiptLine line;
		ReceiptLine empty=new ReceiptLine(getContext());
		empty.setFontSize(ScreenHelper.getScaled(20));
		empty.setTextValue("");
		// Rows are added in list order with the same scaled 20 px font; an empty list leaves the
		// viewer blank.
		for(String textValue: receiptLines){
			line=new ReceiptLine(getContext());
			line.setFontSize(ScreenHelper.getScaled(20));
			line.setTextValue(textValue);
			layout.addView(line);
		}
		empty=new ReceiptLine(getContext());
		empty.setFontSize(ScreenHelper.getScaled(20));
		empty.setTextValue("");
		layout.invalidate();
	}
}
