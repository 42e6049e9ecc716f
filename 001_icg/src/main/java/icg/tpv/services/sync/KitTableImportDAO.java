/*
 * Keeps the Kit table in step with imported kit data, one row per kit line. Each line is
 * identified by product size and line number. insert adds the line with its component and skips
 * lines already present. update rewrites component, units and the printable flag, and delete
 * removes a single line.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.KitData;
import icg.tpv.services.sync.api.ETablesImport;

public class KitTableImportDAO extends TableImportDAO<KitData>{
	
	@Inject
	public KitTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		this.tableInfo = ETablesImport.KIT;
	}
	
	@Override
	protected String getSQLInsert() {
		// The duplicate check ignores ComponentId. With (10, 1, 5) stored, inserting (10, 1, 7) is
		// skipped and component 5 stays until update sets 7.
		return
			  "INSERT INTO Kit (ProductSizeId, LineNumber, ComponentId) "+
              "	   SELECT ? AS ProductSizeId, ? AS LineNumber, ? AS ComponentId "+
              "         WHERE NOT EXISTS(SELECT ProductSizeId FROM Kit WHERE ProductSizeId=? AND LineNumber=?)";
	}

	@Override
	public void insert(Connection con, KitData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(
				item.productSizeId, 
				item.lineNumber,
				item.componentId,
				item.productSizeId, 
				item.lineNumber).go();
	}
	
	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Kit WHERE ProductSizeId = ? AND LineNumber=? ";
	}
	
	@Override
	public void delete(Connection con, KitData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).
			withParameters(
					memoryRegister.productSizeId, 
					memoryRegister.lineNumber)
				.go();
	}	
	
	@Override
	protected String getSQLUpdate() {
		// The same two-column key as insert and delete; IsPrintable takes the item's printable
		// value.
		return "UPDATE Kit SET ComponentId=?, Units=?, IsPrintable=? "+
			  " WHERE ProductSizeId=? AND LineNumber=? ";
	}

	@Override
	public void update(Connection con, KitData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(
					memoryRegister.componentId,
					memoryRegister.units,
					memoryRegister.printable,
					memoryRegister.productSizeId,
					memoryRegister.lineNumber)
				.go();
	}
}
