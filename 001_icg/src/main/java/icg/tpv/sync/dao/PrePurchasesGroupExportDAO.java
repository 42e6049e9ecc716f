/*
 * Exports unsynchronized pre-purchase documents one at a time. getRecordsToSend lists the ids of
 * PrePurchase rows whose IsSynchronized flag is 0, oldest first. loadRecordToSend rebuilds one of
 * them as a Document (header, lines carrying their own taxes, and document taxes) and serializes
 * it. markRecordAsSent sets the flag to 1, and only that call drops the id from later listings, so
 * a document stays pending until it is marked.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.UuidUtils;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.mappers.PrePurchaseHeaderMapper;
import icg.tpv.mappers.PrePurchaseLineMapper;
import icg.tpv.mappers.PrePurchaseLineTaxMapper;
import icg.tpv.mappers.PrePurchaseTaxMapper;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class PrePurchasesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO{

	@Inject
	public PrePurchasesGroupExportDAO(ITransactionManager transactionMgr) {
		super(transactionMgr);
	}
	
	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {

		// Ordering by Date, then Time, hands older documents out first.
		List<UUID> result = getConnection()
			.query("SELECT PrePurchaseId FROM PrePurchase WHERE IsSynchronized=0 ORDER BY Date, Time ", new RecordMapper<UUID>(){

				@Override
				public UUID map(ResultSet resultSet) throws SQLException {
					return UuidUtils.getUUID(resultSet, "PrePurchaseId");
				}
			})
			.go();
		
		return result;
	}

	@Override
	public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {

		List<DocumentHeader> headers = getConnection()
			.query("SELECT * FROM PrePurchase WHERE PrePurchaseId=? ", PrePurchaseHeaderMapper.INSTANCE)
			.withParameters(id.toString())
			.go();

		// An id with no header row, for example one deleted after it was listed, raises
		// WsClientException "RecordNotFound" instead of returning an empty document.
		if (headers.isEmpty()) 
			throw new WsClientException("RecordNotFound", null, "");
		
		DocumentHeader header = headers.get(0);
		
		Document prePurchase = new Document();
		prePurchase.setHeader(header);
		// Lines and taxes are looked up by the header's document id. Either part is left null when
		// its table has no rows for the document.
		prePurchase.setLines(getLinesOfPrePurchase(header.getDocumentId()));
		prePurchase.setTaxes(getTaxesOfPrePurchase(header.getDocumentId()));
		
		return prePurchase.serialize();
	}

	@Override
	public void markRecordAsSent(UUID id) throws ConnectionException {
		
		getConnection()
			.execute("UPDATE PrePurchase SET IsSynchronized=1 WHERE PrePurchaseId=? ")
			 .withParameters(id)
			 .go();
	}
	
	private DocumentLines getLinesOfPrePurchase(UUID documentId) throws ConnectionException{
		
		// The query adds constant empty Name and SizeName columns beside the table's own. Ordering
		// by LineNumber is required by the matching loop below.
		List<DocumentLine> prePurchaseLineList = getConnection()
			.query("SELECT *, '' AS Name, '' AS SizeName FROM PrePurchaseLine WHERE PrePurchaseId = ? ORDER BY LineNumber ASC", PrePurchaseLineMapper.INSTANCE)
			.withParameters(documentId.toString())
			.go();
		
		if (!prePurchaseLineList.isEmpty()) {
		
			List<DocumentLineTax> lineTaxList = getLineTaxesOfPrePurchase(documentId);

			for (DocumentLine prePurchaseLine: prePurchaseLineList)
				for (DocumentLineTax lineTax: lineTaxList) 
					if (lineTax.getLineNumber() == prePurchaseLine.getLineNumber()) 
						prePurchaseLine.getTaxes().add(lineTax);
					else if (lineTax.getLineNumber() > prePurchaseLine.getLineNumber())
						break;
			
			// When the document has no lines, the line-tax query is skipped and null is returned
			// rather than an empty DocumentLines.
			return new DocumentLines(prePurchaseLineList);			
		}
		else
			return null;
	}
	
	private DocumentTaxes getTaxesOfPrePurchase(UUID documentId) throws ConnectionException{
		
		List<DocumentTax> taxes = getConnection()
			.query("SELECT * FROM PrePurchaseTax WHERE PrePurchaseId = ? ", PrePurchaseTaxMapper.INSTANCE)
			.withParameters(documentId.toString())
			.go();
		
		// Null, not an empty collection, when the document has no tax rows.
		return !taxes.isEmpty() ? new DocumentTaxes(taxes) : null;
	}
	
	private List<DocumentLineTax> getLineTaxesOfPrePurchase(UUID documentId) throws ConnectionException{
		
		List<DocumentLineTax> lineTaxList = getConnection()
			.query("SELECT * FROM PrePurchaseLineTax WHERE PrePurchaseId = ? ORDER BY LineNumber ASC ", PrePurchaseLineTaxMapper.INSTANCE)
			.withParameters(documentId.toString())
			.go();
		
		return lineTaxList;
	}
}
