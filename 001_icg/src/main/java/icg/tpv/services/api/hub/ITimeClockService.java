package icg.tpv.services.api.hub;

import icg.tpv.services.api.hub.events.OnTimeClockServiceListener;

/**
 *  Servicio de fichaje de empleados
 */
public interface ITimeClockService {
    HubServiceType getType();
    /**
     * Results come back through the listener set with setOnTimeClockServiceListener.
     */
    void login(int organizationId, int sellerId);
    /**
     * posId comes first here, unlike login.
     */
    void logout(int posId, int organizationId, int sellerId);

    /** Establece el listener para eventos
     */
    void setOnTimeClockServiceListener(OnTimeClockServiceListener listener);
    void getLoggedSellers(int organizationId, boolean pluSortOnPayScreen);
}
