/*
 * Writes imported room elements into RoomElement rows, each keyed by the pair RoomId and
 * ElementId. Insert creates the row with its type only when that pair is absent. Update then
 * writes the type, position, orientation, name and defaults, and delete removes the row by the
 * same pair. Each call is a single parameterised statement on the supplied connection.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.RoomElementData;

public class RoomElementTableImportDAO extends TableImportDAO<RoomElementData> {

	@Inject
	public RoomElementTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.ROOM_ELEMENT;
	}

	@Override
	protected String getSQLInsert() {
		// The existence check matches on both RoomId and ElementId, so the same element id may
		// appear under several rooms.
		return "INSERT INTO RoomElement (RoomId, ElementId, Type) " +
			   "	   SELECT ? AS RoomId, ? AS ElementId, ? AS Type " +
			   " WHERE NOT EXISTS(SELECT ElementId FROM RoomElement " +
			   "          WHERE RoomId=? AND ElementId=?)";
	}

	/**
	 * Inserts a register if it does not exist.
	 * 
	 * @param con
	 *            connection to use
	 * @param item
	 *            register to insert
	 * @throws ConnectionException
	 */
	@Override
	public void insert(Connection con, RoomElementData item) throws ConnectionException {
		// There are five values: the three inserted columns, then room id and element id again for
		// the NOT EXISTS test.
		con.execute(getSQLInsert()).
			withParameters(item.getRoomId(), 
						   item.getElementId(),
						   item.getType(),
						   item.getRoomId(),
						   item.getElementId()).
			go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM RoomElement WHERE RoomId = ? AND ElementId = ? ";
	}

	@Override
	public void delete(Connection con, RoomElementData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
			withParameters(memoryRegister.getRoomId(), memoryRegister.getElementId()).
			go();
	}

	@Override
	protected String getSQLUpdate() {
		// Type is set here as well as at insert, so a changed type also reaches rows that already
		// exist.
		return "UPDATE RoomElement SET "
				+ "Type=?, "
				+ "XPosition=?, "
				+ "YPosition=?, "
				+ "Orientation=?, "
				+ "Name=?, "
				+ "DefaultPriceListId=?, "
				+ "DefaultNumberOfCovers=? " +				
				"   WHERE RoomId = ? AND ElementId = ?";
		
	}

	@Override
	public void update(Connection con, RoomElementData memoryRegister) throws ConnectionException {
		// Values follow the SET list in order, followed by the two key columns for the WHERE. The
		// name is bound as it is, with no length cut.
		con.execute(getSQLUpdate()).
			withParameters(memoryRegister.getType(),
            memoryRegister.getxPosition(),
            memoryRegister.getyPosition(),
            memoryRegister.getOrientation(),
            memoryRegister.getName(),
            memoryRegister.getDefaultPriceListId(), 
            memoryRegister.getDefaultNumberOfCovers(),
            memoryRegister.getRoomId(), 
            memoryRegister.getElementId()).
			go();		
	}
}
