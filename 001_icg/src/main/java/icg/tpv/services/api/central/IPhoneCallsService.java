/*
 * Lets callers change cloud access parameters, fetch the latest phone calls and register a phone
 * number. None of these returns a value, so results come only through the listener.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.api.central.events.OnPhoneCallsServiceListener;

public interface IPhoneCallsService {
	void changeAccessParams(ICloudAccessParams cloudAccessParams);
	void getLatestPhoneCalls();
	void registerPhoneCall(String phoneNumber);
	void setOnPhoneCallsServiceListener(OnPhoneCallsServiceListener onPhoneCallsServiceListener);
}
