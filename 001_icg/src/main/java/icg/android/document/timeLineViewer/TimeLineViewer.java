package icg.android.document.timeLineViewer;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;

/** The day's time line of the hairdresser's sale screen, in the keyboard's column. */
public class TimeLineViewer extends RelativeLayoutForm {

    public TimeLineViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
