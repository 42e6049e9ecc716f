/*
 * Writes DefaultRoomProduct rows from DefaultRoomProductData through the inherited TableImportDAO
 * methods, keyed by RoomId, ElementId and Position together. Insert creates only the three key
 * columns and skips any triple that already exists, so ProductSizeId, ProductId, Units and
 * IsByCover reach the table only through update. Delete and update find the row by the same
 * triple.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.tpv.entities.webservice.central.DefaultRoomProductData;

public class DefaultRoomProductTableImportDAO extends TableImportDAO<DefaultRoomProductData>{

	@Inject
	public DefaultRoomProductTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		
		tableInfo = ETablesImport.DEFAULT_ROOM_PRODUCT;
	}

	//inserts containing the primary keys
	@Override
	protected String getSQLInsert() {
		
        // The SELECT yields a row only when no row with the same RoomId, ElementId and Position
        // exists, so repeating an insert adds nothing. For example, data 3, 7, 2 binds as 3, 7, 2,
        // 3, 7, 2, and nothing is inserted if row (3, 7, 2) is already there.
        String sql = "INSERT INTO DefaultRoomProduct (RoomId, ElementId, Position) \t   " +
                		   "SELECT ? AS RoomId, ? AS ElementId, ? AS Position " + 
                		   " WHERE NOT EXISTS(" +
                		   "SELECT ElementId FROM DefaultRoomProduct " +
                           "          WHERE RoomId=? AND ElementId=? AND Position=?)";
		
        return sql;
	}


	@Override
	public void insert(Connection con, DefaultRoomProductData item) throws ConnectionException {
		// The key triple is bound twice, once as the inserted values and once for the NOT EXISTS
		// check, matching the six placeholders in order.
		con.execute(getSQLInsert()).withParameters(item.getRoomId(), item.getElementId(), item.getPosition(),
				                                   item.getRoomId(), item.getElementId(), item.getPosition()).go(); 
	}
	
	
	@Override
	protected String getSQLDelete() {
		return "DELETE FROM DefaultRoomProduct WHERE RoomId = ? AND ElementId = ? AND Position = ?";
	}

	
	@Override
	public void delete(Connection con, DefaultRoomProductData memoryRegister) throws ConnectionException {

		con.execute(getSQLDelete()).withParameters(memoryRegister.getRoomId(), 
												   memoryRegister.getElementId(), 
												   memoryRegister.getPosition()).go();
	}


	@Override
	protected String getSQLUpdate() {
        String sql = "UPDATE DefaultRoomProduct SET ProductSizeId=?, ProductId=?, Units=?, IsByCover=? " +
			   	        "   WHERE RoomId=? AND ElementId=? AND Position=?";
        
        return sql;
	}


	@Override
	public void update(Connection con, DefaultRoomProductData memoryRegister) throws ConnectionException {
		// Values are bound in placeholder order: the four SET values first, then the three key
		// columns for the WHERE clause.
		con.execute(getSQLUpdate()).withParameters(memoryRegister.getProductSizeId(),
				                                   memoryRegister.getProductId(),
												   memoryRegister.getUnits(),
												   memoryRegister.isByCover(),
												   memoryRegister.getRoomId(),
												   memoryRegister.getElementId(),
												   memoryRegister.getPosition()).go();
	}
	
}
