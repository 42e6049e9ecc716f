/*
 * Callback contract for clock-in and clock-out results: login reports a seller id and serial
 * number, logout hands back the resulting time-clock record, and errors come through the inherited
 * onError.
 */
package icg.tpv.services.cloud.hub.events;

import icg.tpv.entities.statistics.data.TimeClockControlData;
import icg.tpv.entities.timeClock.TimeClock;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnTimeClockServiceListener extends OnServiceErrorListener {
    void onLoginFinished(int sellerId, int serialNumber);
    void onLogoutFinished(int sellerId, TimeClock timeClock);
    void onTimeClockUpdated(boolean inLogin, TimeClockControlData controlData);
    void onLoggedSellersLoaded(List<Integer> sellerIds);
}
