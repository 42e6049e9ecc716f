/*
 * Keeps the Room table in step with imported rooms. Insert adds a bare id row when the id is
 * absent, update writes the name, zoom, scroll offsets and default price list, and delete removes
 * the row by id. Each call runs one statement on the connection it is handed.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.RoomData;

public class RoomTableImportDAO extends TableImportDAO<RoomData> {

	@Inject
	public RoomTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.ROOM;
	}

	@Override
	protected String getSQLInsert() {
		// The same id fills both placeholders, so inserting an existing room leaves the table
		// unchanged.
		return "INSERT INTO Room (RoomId) "
				+ "	   SELECT ? AS RoomId "
				+ " WHERE NOT EXISTS(SELECT RoomId FROM Room WHERE RoomId=?)";
	}

	@Override
	public void insert(Connection con, RoomData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(item.getId(), item.getId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Room WHERE RoomId = ? ";
	}

	@Override
	public void delete(Connection con, RoomData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
	}

	@Override
	protected String getSQLUpdate() {
		// The five SET columns are bound before RoomId, which is the last placeholder.
		return "UPDATE Room SET " +
				"Name=?, " +
				"Zoom=?, " +
				"ScrollX=?, " +
				"ScrollY=?, " +
				"DefaultPriceListId=? " +
				
				"   WHERE RoomId=?";
	}

	@Override
	public void update(Connection con, RoomData memoryRegister) throws ConnectionException {
		// The name goes through cutStringIfNeeded with a limit of 50. The other values are bound
		// as they are, in the column order of getSQLUpdate.
		con.execute(getSQLUpdate()).
			withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
							memoryRegister.getZoom(),
							memoryRegister.getScrollX(),
							memoryRegister.getScrollY(),
							memoryRegister.getDefaultPriceListId(),
							memoryRegister.getId()).
			go();
	}
}
