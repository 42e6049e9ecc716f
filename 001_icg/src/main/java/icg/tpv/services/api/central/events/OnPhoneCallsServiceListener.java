/*
 * Declares phone call callbacks: one receives the latest calls as a list, the other receives a
 * String id after a call is registered.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.contact.CustomerPhoneCall;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnPhoneCallsServiceListener extends OnServiceErrorListener {
    void onLatestPhoneCallsLoaded(List<CustomerPhoneCall> phoneCalls);
    void onPhoneCallRegistered(String lastId);
}
