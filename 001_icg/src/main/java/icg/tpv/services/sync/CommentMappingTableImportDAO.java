/*
 * Applies imported comment mappings, each linking an external comment id to a product, through the
 * TableImportDAO insert, update and delete hooks. Inserts skip ids already present, updates change
 * only ProductId, and delete does nothing, so no row is ever removed by this class.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.CommentMappingData;
import icg.tpv.services.sync.api.ETablesImport;

public class CommentMappingTableImportDAO extends TableImportDAO<CommentMappingData>{
		
	@Inject
	public CommentMappingTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		this.tableInfo = ETablesImport.COMMENT_MAPPING;
	}
	
	@Override
	protected String getSQLInsert() {
		// NOT EXISTS on ExternalCommentId skips the insert when the id is already stored, which is
		// why the id is bound twice. An existing row keeps its old ProductId until update runs;
		// for example, a stored (7, 3) plus an insert of (7, 9) leaves ProductId 3.
		return "INSERT INTO CommentMapping (ExternalCommentId, ProductId) " + 
			   "	   SELECT ? AS ExternalCommentId, ? AS ProductId " +
			   "       WHERE NOT EXISTS(SELECT ExternalCommentId FROM CommentMapping WHERE ExternalCommentId=?) ";
	}

	@Override
	public void insert(Connection con, CommentMappingData item) throws ConnectionException {
		con.execute(getSQLInsert()).
			withParameters(
					item.externalCommentId,
					item.productId,
					item.externalCommentId)
				.go();
	}
	
	@Override
	protected String getSQLDelete() {
		return null; //this table does not allow delete rows
	}
	@Override
	public void delete(Connection con, CommentMappingData memoryRegister) throws ConnectionException {
	}
	
	@Override
	protected String getSQLUpdate() {
		// Matches on ExternalCommentId alone; an id with no row updates nothing.
		return "UPDATE CommentMapping SET ProductId=? WHERE ExternalCommentId=? ";
	}

	@Override
	public void update(Connection con, CommentMappingData memoryRegister) throws ConnectionException {
		con.execute(getSQLUpdate()).
			withParameters(			
					memoryRegister.productId,	
					memoryRegister.externalCommentId)
				.go();		
	}	
}
