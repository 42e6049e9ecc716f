/*
 * Records which table belongs to a POS situation and room in the local SituationByTable table
 * during import. The constructor passes the transaction manager to TableImportDAO and sets the
 * SITUATION_BY_TABLE entry. insert and delete bind the same four values, posId, situation, roomId
 * and tableId, in the same order.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.SituationByTableData;
import icg.tpv.services.sync.api.ETablesImport;

public class SituationByTableTableImportDAO extends TableImportDAO<SituationByTableData>{
	
	@Inject
	public SituationByTableTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.SITUATION_BY_TABLE;
	}

	@Override
	public void insert(Connection connection, SituationByTableData objectToInsert) throws ConnectionException {
		// The four values must follow the column order PosId, Situation, RoomId, TableId in the
		// insert SQL.
		connection.execute(getSQLInsert())
			.withParameters(objectToInsert.posId, objectToInsert.situation, objectToInsert.roomId, objectToInsert.tableId)
			.go();
	}

	@Override
	public void update(Connection connection, SituationByTableData objectToUpdate) throws ConnectionException {
	}

	@Override
	public void delete(Connection connection, SituationByTableData objectToDelete) throws ConnectionException {
		// All four values identify the row, so a delete needs the full set of posId, situation,
		// roomId and tableId.
		connection.execute(getSQLDelete())
		.withParameters(objectToDelete.posId, objectToDelete.situation, objectToDelete.roomId, objectToDelete.tableId)
		.go();
	}

	@Override
	protected  String getSQLDelete() {
		return "DELETE FROM SituationByTable WHERE PosId = ? AND Situation = ? AND RoomId = ? AND TableId = ? ";
	}

	@Override
	protected  String getSQLInsert() {
		// This is a plain VALUES insert with no existence check.
		return "INSERT INTO SituationByTable (PosId, Situation, RoomId, TableId) "
				+ "VALUES (?,?,?,?)";
	}

	@Override
	protected String getSQLUpdate() {
		return "";
	}

}
