/*
 * Tracks which sellers of one shop are clocked in, using the HubTimeClock rows kept by
 * TimeClockInfoProviderDAO, with the constructor's shop id scoping every lookup. A login stores a
 * start time; a logout reads it, derives the worked minutes, deletes the row and serializes the
 * outcome; getLoggedSellers lists the rows that remain.
 */
package icg.webservice.hub.server.models;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.ICGDateUtils;
import icg.common.webservice.ICloudConnection;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;
import icg.tpv.entities.timeClock.TimeClock;
import icg.webservice.hub.server.services.TimeClockInfoProviderDAO;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeClockInfoProvider {

    private ICloudConnection cloudConnection;
    private int shopId;
    private TimeClockInfoProviderDAO dao;
    
    public TimeClockInfoProvider(ICloudConnection cloudConnection, int shopId) {
        this.cloudConnection = cloudConnection;
        this.shopId = shopId;
        
        dao = new TimeClockInfoProviderDAO(this.cloudConnection);
    }
        
    /**
     * Returns 1 when a new row was inserted and 2 when the seller already had one, so a repeated
     * login keeps the first start time.
     */
    public int login(int sellerId) throws ConnectionException {
        int response = 2;
        
        if (!dao.isLogged(shopId, sellerId)) {         
            dao.setLoggedSeller(shopId, sellerId);
            response = 1;
        }   
        
        return response;
    }
    
    public String logout(int sellerId) throws ConnectionException, ESerializationError {
        LogoutResponse response = new LogoutResponse();
        TimeClock timeClock;
        
        // The DAO calls run between open and commit; a RuntimeException or ConnectionException
        // rolls back and is rethrown, so commit is reached only when neither is thrown.
        Connection con = cloudConnection.getConnection();
        con.transactionOpen();
        try {
            if (dao.isLogged(shopId, sellerId)) {
                timeClock = dao.getLoggedSeller(shopId, sellerId);

                if (timeClock != null) {
                    timeClock.setEndTime(new Timestamp(new Date().getTime()));
                    // Minutes come from ICGDateUtils.getDateDiff between start and the current end
                    // time, narrowed from long to int.
                    timeClock.setMinutes((int)ICGDateUtils.getDateDiff(timeClock.getStartTime(), timeClock.getEndTime(), TimeUnit.MINUTES));
                }

                // The row is deleted even when no TimeClock was mapped, and state 3 is then set
                // with a null time clock.
                dao.deleteLogRegister(shopId, sellerId);

                response.setTimeClock(timeClock);
                response.setState(3);
            }
            else response.setState(4);
        }
        catch (RuntimeException ex) {
            con.transactionRollback();
            throw ex;
        }
        catch (ConnectionException ex) {
            con.transactionRollback();
            throw ex;
        }
        // Serialization runs after commit, so an ESerializationError does not undo the delete.
        con.transactionCommit();
        
        return response.serialize();
    }
    
    public String getLoggedSellers() throws ESerializationError, ConnectionException {
        List<Integer> loggedSellersList = dao.getLoggedSellers(shopId);
        LoggedSellersList response = new LoggedSellersList(loggedSellersList);
        return response.serialize();
    }
}
