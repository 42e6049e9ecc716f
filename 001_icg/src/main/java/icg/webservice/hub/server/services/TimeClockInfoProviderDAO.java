/*
 * Data access for the HubTimeClock table, where a row per shop and seller marks an open clock-in
 * with its start time. Every statement goes through the cloud connection given at construction and
 * binds SellerId before ShopId to match the SQL, although the methods take shopId first.
 */
package icg.webservice.hub.server.services;

import icg.common.datasource.connection.MappedPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.ICloudConnection;
import icg.tpv.entities.timeClock.TimeClock;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TimeClockInfoProviderDAO {
    private ICloudConnection cloudConnection;
    
    public TimeClockInfoProviderDAO(ICloudConnection cloudConnection) {
        this.cloudConnection = cloudConnection;
    }
    
    /**
     * True when at least one row exists for the pair, so duplicate rows still count as one login.
     */
    public boolean isLogged(int shopId, int sellerId) throws ConnectionException {      
        String sql = "SELECT SellerId FROM HubTimeClock WHERE SellerId=? AND ShopId=?";
        
        MappedPetition<Integer> petition = cloudConnection.getConnection()
                .query(sql).withParameters(sellerId, shopId);      
        
        List<Integer> list = petition.go();
        
        return !list.isEmpty();
    }
    
    /**
     * StartTime is the JVM's current time at the insert; nothing here checks for an existing row,
     * which is why login calls isLogged first.
     */
    public void setLoggedSeller(int shopId, int sellerId) throws ConnectionException {
        cloudConnection.getConnection()
                .execute("INSERT INTO HubTimeClock (SellerId, ShopId, StartTime) VALUES (?,?,?)")
                .withParameters(sellerId, shopId, new Date()).go();
    }
    
    /**
     * Removes every row for the pair, so any duplicates go in this one call.
     */
    public void deleteLogRegister(int shopId, int sellerId) throws ConnectionException {
        cloudConnection.getConnection()
                .execute("DELETE FROM HubTimeClock WHERE SellerId=? AND ShopId=?")
                .withParameters(sellerId, shopId).go();
    }
    
    /**
     * Only StartTime is read from the row; the seller id comes from the method argument captured
     * by the mapper. With several rows the first wins, and null is returned when there is none.
     */
    public TimeClock getLoggedSeller(int shopId, int sellerId) throws ConnectionException { 
        MapperPetition<TimeClock> petition = cloudConnection.getConnection().query(
            "SELECT * FROM HubTimeClock WHERE SellerId=? AND ShopId=?",
                new RecordMapper<TimeClock>() {

                @Override
                public TimeClock map(ResultSet resultSet) throws SQLException {
                    TimeClock result = new TimeClock();

                    result.setStartTime(resultSet.getTimestamp("StartTime"));
                    result.setSellerId(sellerId);
                    
                    return result;
                }
            }).withParameters(sellerId, shopId);

        List<TimeClock> timeClockList = petition.go();
        
        return timeClockList.isEmpty()? null:timeClockList.get(0);
    }
    
    /**
     * Each row's SellerId becomes one entry of the list that go returns, which is passed back as
     * is.
     */
    public List<Integer> getLoggedSellers(int shopId) throws ConnectionException { 
        MapperPetition<Integer> petition = cloudConnection.getConnection().query(
            "SELECT SellerId FROM HubTimeClock WHERE ShopId=? ",
                new RecordMapper<Integer>() {

                @Override
                public Integer map(ResultSet resultSet) throws SQLException {
                    return resultSet.getInt("SellerId");
                }
            }).withParameters(shopId);        
                
        return petition.go();
    }
}
