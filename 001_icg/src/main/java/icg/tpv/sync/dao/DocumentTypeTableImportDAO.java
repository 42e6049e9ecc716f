/*
 * Writes DocumentType rows from DocumentTypeData, keyed by DocumentTypeId, which is taken from
 * getId(). Insert adds a row containing only the id when none exists, and delete removes the row
 * by id. Update rewrites fifteen descriptive columns: Name, the condition fields, the amount
 * limits, the related document types, the closed-invoice settings, Kind, OrderOfApplication and
 * IsSelectable.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.DocumentTypeData;

public class DocumentTypeTableImportDAO extends TableImportDAO<DocumentTypeData> {

	@Inject
	public DocumentTypeTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		
		tableInfo = ETablesImport.DOCUMENT_TYPE;
	}
	
	@Override
	protected String getSQLInsert() {
		
        // The id is bound twice, once as the inserted value and once for the existence check, so
        // inserting an id that is already present adds no row.
        String sql = "INSERT INTO DocumentType (DocumentTypeId) \t   " + 
  		             "SELECT ? AS DocumentTypeId " + 
   		             " WHERE NOT EXISTS(" +
   		             "SELECT DocumentTypeId FROM DocumentType WHERE DocumentTypeId=?)";
		
        return sql;
        
	}

	@Override
	public void insert(Connection con, DocumentTypeData item) throws ConnectionException {
		con.execute(getSQLInsert()).withParameters(item.getId(), item.getId()).go();
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM DocumentType WHERE DocumentTypeId = ? ";
	}

	@Override
	public void delete(Connection con, DocumentTypeData memoryRegister) throws ConnectionException {
		con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
	}

	@Override
	protected String getSQLUpdate() {
     // The statement has fifteen SET placeholders followed by one WHERE placeholder. This order
     // must stay aligned with the sixteen arguments bound in update.
     String sql = "UPDATE DocumentType SET Name=?, CustomerConditions=?, AmountConditions=?, LineConditions=?, " +			 
        	                           "BillRegimeId=?, MaxAmount=?, " +
        	                           " MinAmount=?, ReturnDocType=?, PositiveAdjustDocType=?, NegativeAdjustDocType=?, " +
        	                           "IsClosedInvoice=?, MaxClosedInvoiceLines=?, " +
        	                           " Kind=?, OrderOfApplication=?, IsSelectable=? " +
  	                               "   WHERE DocumentTypeId=?";
    
     return sql;
	}

	@Override
	public void update(Connection con, DocumentTypeData memoryRegister) throws ConnectionException {
		// Arguments follow the SET list one to one. For example, the sixth value, getMaxAmount(),
		// fills MaxAmount, and the eleventh, isClosedInvoice(), fills IsClosedInvoice. Unlike the
		// names in the other DAOs here, Name is bound without cutStringIfNeeded.
		con.execute(getSQLUpdate()).withParameters(memoryRegister.getName(), memoryRegister.getCustomerConditions(),
				                                   memoryRegister.getAmountConditions(), memoryRegister.getLineConditions(),
				                                   memoryRegister.getBillRegimeId(), memoryRegister.getMaxAmount(), 
				                                   memoryRegister.getMinAmount(), memoryRegister.getReturnDocType(), 
				                                   memoryRegister.getPositiveAdjustDocType(), memoryRegister.getNegativeAdjustDocType(),
				                                   memoryRegister.isClosedInvoice(), memoryRegister.getMaxClosedInvoiceLines(),
				                                   memoryRegister.getKind(), memoryRegister.getOrderOfApplication(), 
				                                   memoryRegister.isSelectable(), memoryRegister.getId()).go();
	}

}
