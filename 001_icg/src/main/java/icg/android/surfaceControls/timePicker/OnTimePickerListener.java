/*
 * Callback receiving the sender and the time it now shows.
 */
package icg.android.surfaceControls.timePicker;

import java.util.Date;

public interface OnTimePickerListener {
	public void onTimeChanged(Object sender, Date currentTime);
}
