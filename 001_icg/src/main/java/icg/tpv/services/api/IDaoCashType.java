/*
 * Contract for per-shop cash counters: reading the next number and updating the last one.
 */
package icg.tpv.services.api;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;

public interface IDaoCashType {

    int getNextNumber(int cashTypeId, int shopId) throws ConnectionException;

    void updateInsertCashCounters(int cashTypeId, int shopId, int lastCashNumber) throws ConnectionException;
    /**
     * This overload runs on a Connection supplied by the caller.
     */
    void updateInsertCashCounters(Connection connection, int cashTypeId, int shopId, int lastCashNumber) throws ConnectionException;
}
