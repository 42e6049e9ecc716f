package icg.android.totalization.totalViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The totalization's total panel, placed by the layout helpers. */
public class TotalViewer extends RelativeLayout {

    public TotalViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargins(int left, int top) {
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, 0, 0);
        setLayoutParams(params);
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
