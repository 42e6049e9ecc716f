/*
 * Adds placement for the configuration surface to the shared layout helper.
 */
package icg.android.surfaceConfig;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;

public class LayoutHelperConfiguration extends LayoutHelper {

	public LayoutHelperConfiguration(Activity context) {
		super(context);
	}	
	
	public void setConfigurationSurface(ConfigurationSurface configurationSurface) {
		// The surface starts 60 scaled pixels from the top and fills the rest of the screen; for
		// example, on an 800-pixel-high screen at scale 1 it is 740 high.
		configurationSurface.setMargins(0, ScreenHelper.getScaled(60));
		configurationSurface.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
	}
}
