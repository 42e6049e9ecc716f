package icg.android.controls.pageViewer;

import android.content.Context;
import android.util.AttributeSet;

public class PageViewer extends android.view.View {
    public PageViewer(Context context, AttributeSet attrs) { super(context, attrs); }
}
