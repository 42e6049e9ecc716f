package icg.tpv.services.api.hub.events;

import icg.tpv.entities.timeClock.TimeClock;
import icg.tpv.services.api.events.OnServiceErrorListener;

import java.util.List;

public interface OnTimeClockServiceListener extends OnServiceErrorListener {
    /**
     * Holds seller ids only, not seller objects.
     */
    void onLoggedSellersLoaded(List<Integer> sellerList); //Lista de los id. de asistentes que están fichados
    /**
     * Carries the seller id so overlapping logins can be told apart.
     */
    void onLoginFinished(int sellerId, int result);
    void onLogoutFinished(int sellerId, TimeClock timeClock);
}
