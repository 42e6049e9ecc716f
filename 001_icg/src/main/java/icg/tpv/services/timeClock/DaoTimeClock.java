/*
 * Records seller clock-in and clock-out in the TimeClock table, where a row with a NULL EndTime is
 * an open shift. login inserts such an open row, and logout looks it up through
 * getOpenedTimeClockRecord and closes it. isSellerLogged and getLoggedSellers test the same
 * NULL-EndTime condition, so that condition is the state these methods share. saveTimeClock writes
 * an already finished shift in a single insert, and both inserts store IsSynchronized as false.
 */
package icg.tpv.services.timeClock;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.timeClock.TimeClock;
import icg.tpv.mappers.TimeClockMapper;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DaoTimeClock extends DaoBase{

	@Inject
	public DaoTimeClock(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	/**
	 * Counts the seller's open rows; any count above zero means logged in, whether there is one
	 * open row or several.
	 */
	public boolean isSellerLogged(int sellerId) throws ConnectionException {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT COUNT(SellerId) FROM TimeClock WHERE (SellerId = ?) AND (EndTime IS NULL)");
		
		int count = getConnection().getNumber(sql.toString(), 0).withParameters(sellerId).go().intValue();
		
		return (count > 0);
	}
	
	/**
	 * Leaves EndTime and Minutes unset so the new row counts as open for isSellerLogged and
	 * logout; the caller supplies the Id.
	 */
	public void login(TimeClock timeClockRecord) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO TimeClock (Id, ShopId, PosId, SellerId, StartTime, IsSynchronized) \n");
		sql.append("VALUES( ?, ?, ?, ?, ? ,? )");
		
		getConnection().execute(sql.toString())
				.withParameters(timeClockRecord.id, timeClockRecord.shopId, timeClockRecord.posId, timeClockRecord.sellerId, timeClockRecord.getStartTime(), false).go();
	}
	
	/**
	 * Does nothing when getOpenedTimeClockRecord returns null. EndTime and Minutes are taken as
	 * given from the passed record, not computed here, and the row updated is chosen by the open
	 * row's Id, not by timeClockRecord.id.
	 */
	public void logout(TimeClock timeClockRecord) throws ConnectionException{
		
		TimeClock openedRecord = getOpenedTimeClockRecord(timeClockRecord.sellerId);
		
		if ( openedRecord != null){
		
			StringBuilder sql = new StringBuilder();
			sql.append(" UPDATE TimeClock SET EndTime = ?, Minutes = ?, ShopId = ?, PosId = ? \n");
			sql.append(" WHERE Id = ? ");
			
			// The row to close is the seller's open row, and its shop and POS are
			// overwritten with the passed values.
			getConnection().execute(sql.toString())
					.withParameters(timeClockRecord.getEndTime(), timeClockRecord.minutes, timeClockRecord.shopId, timeClockRecord.posId, openedRecord.id).go();
			
		}
	}
	
	/**
	 * Inserts start, end and minutes together and does not look for or close an open row of the
	 * same seller.
	 */
	public void saveTimeClock(TimeClock timeClockRecord) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO TimeClock (Id, ShopId, PosId, SellerId, StartTime, EndTime, Minutes, IsSynchronized) \n");
		sql.append("VALUES( ?, ?, ?, ?, ? ,?, ?, ? )");
			
		getConnection().execute(sql.toString())
			.withParameters(timeClockRecord.id, timeClockRecord.shopId, timeClockRecord.posId, timeClockRecord.sellerId, timeClockRecord.getStartTime(), timeClockRecord.getEndTime(), timeClockRecord.minutes, false).go();
	}
	
	/**
	 * Maps the seller's open row through TimeClockMapper; logout treats a null result as no open
	 * row.
	 */
	public TimeClock getOpenedTimeClockRecord(int sellerId) throws ConnectionException{
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT Id, ShopId, PosId, SellerId, StartTime, EndTime, Minutes \n");
		sql.append("FROM TimeClock \n");
		sql.append("WHERE  (SellerId=?) AND (EndTime IS NULL)");
		
		GetEntityPetition<TimeClock> query = getConnection().getEntity(sql.toString(), TimeClockMapper.INSTANCE).withParameters(sellerId);
		
		return query.go();
	}
	
	/**
	 * Maps full rows but keeps only SellerId, one entry per open row, so a seller with two open
	 * rows is listed twice.
	 */
	public List<Integer> getLoggedSellers() throws ConnectionException{
		
		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT Id, ShopId, PosId, SellerId, StartTime, EndTime, Minutes \n");
		sql.append("FROM TimeClock \n");
		sql.append("WHERE EndTime IS NULL");
		
		List<TimeClock> list = getConnection().query(sql.toString(), TimeClockMapper.INSTANCE).go();
		
		List<Integer> ids = new ArrayList<Integer>();
		
		for(TimeClock timeClockRecord : list){
			ids.add(timeClockRecord.sellerId);
		}
		
		return ids;
	}
	
	/**
	 * Reads every id from the Seller table, logged in or not, through an inline mapper on the
	 * SellerId column.
	 */
	public List<Integer> getAllSellers() throws ConnectionException{
		
		String sql = "SELECT SellerId FROM Seller";
		
		return getConnection().query(sql, new RecordMapper<Integer>() {

			@Override
			public Integer map(ResultSet recordSet) throws SQLException, ConnectionException {
				return recordSet.getInt("SellerId");
			}
		}).go();
	}
}
