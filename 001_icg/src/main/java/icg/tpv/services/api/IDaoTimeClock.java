/*
 * Declares time clock access for sellers: listing seller ids, checking who is logged, and fetching
 * a seller's opened TimeClock record. Login, logout and save operations each take a TimeClock.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.timeClock.TimeClock;

import java.util.List;

public interface IDaoTimeClock extends IDaoBase {

    /**
     * Returns seller ids as an Integer list rather than Seller objects, as getLoggedSellers also
     * does.
     */
    List<Integer> getAllSellers() throws ConnectionException;

    List<Integer> getLoggedSellers() throws ConnectionException;

    boolean isSellerLogged(int sellerId) throws ConnectionException;

    TimeClock getOpenedTimeClockRecord(int sellerId) throws ConnectionException;

    void login(TimeClock timeClock) throws ConnectionException;

    void logout(TimeClock timeClock) throws ConnectionException;

    void saveTimeClock(TimeClock timeClock) throws ConnectionException;
}
