package icg.android.activities.fileSelectionActivity;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.summary.OnSummaryEventListener;

/** The panel beside a selection screen's list, where subclasses put the filters and buttons that raise summary events. */
public class FileSelectionSummary extends RelativeLayoutForm {

	/** Told of each filter or button event the panel raises. */
	protected OnSummaryEventListener listener;

	public FileSelectionSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSummaryEventListener(OnSummaryEventListener listener) {
		this.listener = listener;
	}
}
