/*
 * RelativeLayout that fills itself with a ScrollView on a framed background. The ScrollView holds
 * a vertical LinearLayout that subclasses reach through layout to add content rows. setSize
 * resizes the viewer through its existing layout params.
 */
package icg.android.setup.frames.old;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.start.R;

public class Old_LicenseViewer  extends RelativeLayout {
	protected ScrollView scrollView;
	protected LinearLayout layout;

	public Old_LicenseViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		// One pixel of top padding so the frame's top edge is not clipped.
		this.setPadding(0, 1, 0, 0);

		scrollView = new ScrollView(context);
		NinePatchDrawable scrollBackground = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.whiteframe);
		scrollView.setBackgroundDrawable(scrollBackground);
		scrollView.setPadding(15, 20, -1, 20);
		this.addView(scrollView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	}
	
	public void setSize(int wide, int height) {
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) getLayoutParams();

		// With no layout params assigned yet, the call has no effect, so callers must set params
		// before calling setSize.
		if (p != null) {
			p.width = wide;
			p.height = height;
			requestLayout();
		}
	}

}
