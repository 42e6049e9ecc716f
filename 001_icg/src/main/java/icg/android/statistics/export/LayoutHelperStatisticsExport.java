/*
 * Places the statistics export frame below a 60-unit top band, filling the full screen width and
 * the remaining height; a null frame is ignored.
 */
package icg.android.statistics.export;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;

public class LayoutHelperStatisticsExport extends LayoutHelper {

	public LayoutHelperStatisticsExport(Activity context) {
		super(context);
	}

	public void setFrame(StatisticsExportFrame frame) {
		if (frame != null) {
			frame.setMargins(0, ScreenHelper.getScaled(60));
			frame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
		}
	}

}
