/*
 * Fetches the displays suited to presentations from the display manager and wraps the first one in
 * a customer screen presentation, which gets the configuration and data provider and is not shown
 * here.
 */
package icg.android.customerScreen;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

/** Makes the customer screen on the POS's second display; null when there is none. */
public class CustomerScreenPresentationFactory {

	public static CustomerScreenPresentation newCustomerScreenPresentationInstance(Activity activity, IConfiguration configuration, DocumentDataProvider dataProvider) {
		DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
		if (displayManager == null)
			return null;
		// With several presentation displays, the one at index 0 is taken; an empty array gives
		// null rather than an out-of-range error.
		Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
		return displays.length == 0 ? null : new CustomerScreenPresentation(activity, displays[0], configuration, dataProvider);
	}
}
