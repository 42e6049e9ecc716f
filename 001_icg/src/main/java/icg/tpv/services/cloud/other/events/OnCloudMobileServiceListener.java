/*
 * Callback that receives a loaded session token, plus inherited error reporting.
 */
package icg.tpv.services.cloud.other.events;

import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnCloudMobileServiceListener extends OnServiceErrorListener{
	void onSessionTokenLoaded(String token);
}
