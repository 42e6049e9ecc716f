/*
 * Exports pending pre-sale documents. getRecordsToSend returns the ids of PreSale rows with
 * IsSynchronized = 0, ordered by date and time. loadRecordToSend builds a Document from the
 * header, the lines with their per-line taxes, and the document taxes, then serializes it to a
 * string. markRecordAsSent flips the flag to 1. Until that flag is set, the same id keeps
 * appearing in getRecordsToSend.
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
import icg.tpv.mappers.PreSaleHeaderMapper;
import icg.tpv.mappers.PreSaleLineMapper;
import icg.tpv.mappers.PreSaleLineTaxMapper;
import icg.tpv.mappers.PreSaleTaxMapper;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class PreSalesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO{

	@Inject
	public PreSalesGroupExportDAO(ITransactionManager transactionMgr) {
		super(transactionMgr);
	}
	
	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException {

		// Pending pre-sales come back oldest first by Date, then Time.
		List<UUID> result = getConnection()
			.query("SELECT PreSaleId FROM PreSale WHERE IsSynchronized=0 ORDER BY Date, Time ", new RecordMapper<UUID>(){

				@Override
				public UUID map(ResultSet resultSet) throws SQLException {
					return UuidUtils.getUUID(resultSet, "PreSaleId");
				}
			})
			.go();
		
		return result;
	}

	@Override
	public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {

		List<DocumentHeader> headers = getConnection()
			.query("SELECT * FROM PreSale WHERE PreSaleId=? ", PreSaleHeaderMapper.INSTANCE)
			.withParameters(id.toString())
			.go();

		// A missing header raises WsClientException "RecordNotFound". This can happen when the row
		// vanished between listing and loading.
		if (headers.isEmpty()) 
			throw new WsClientException("RecordNotFound", null, "");
		
		DocumentHeader header = headers.get(0);
		
		Document preSale = new Document();
		preSale.setHeader(header);
		// The header's document id drives both lookups. Each lookup returns null when nothing is
		// stored, so the Document may carry null lines or taxes.
		preSale.setLines(getLinesOfPreSale(header.getDocumentId()));
		preSale.setTaxes(getTaxesOfPreSale(header.getDocumentId()));
		
		String document=preSale.serialize();
		return document;
	}

	@Override
	public void markRecordAsSent(UUID id) throws ConnectionException {
		
		getConnection()
			.execute("UPDATE PreSale SET IsSynchronized=1 WHERE PreSaleId=? ")
			 .withParameters(id)
			 .go();
	}
	
	private DocumentLines getLinesOfPreSale(UUID documentId) throws ConnectionException{
		
		// Empty Name, Reference and SizeName columns are appended to every line row. The
		// LineNumber ordering is needed by the tax-matching loop.
		List<DocumentLine> preSaleLineList = getConnection()
			.query("SELECT *, '' AS Name, '' AS Reference, '' AS SizeName FROM PreSaleLine WHERE PreSaleId = ? ORDER BY LineNumber ASC", PreSaleLineMapper.INSTANCE)
			.withParameters(documentId.toString())
			.go();
		
		if (!preSaleLineList.isEmpty()) {
		
			List<DocumentLineTax> lineTaxList = getLineTaxesOfPreSale(documentId);

			for (DocumentLine preSaleLine: preSaleLineList)
				for (DocumentLineTax lineTax: lineTaxList) 
					if (lineTax.getLineNumber() == preSaleLine.getLineNumber()) 
						preSaleLine.getTaxes().add(lineTax);
					else if (lineTax.getLineNumber() > preSaleLine.getLineNumber())
						break;
			
			// Null is returned, without querying line taxes, when the pre-sale has no lines.
			return new DocumentLines(preSaleLineList);			
		}
		else
			return null;
	}
	
	private DocumentTaxes getTaxesOfPreSale(UUID documentId) throws ConnectionException{
		
		List<DocumentTax> taxes = getConnection()
			.query("SELECT * FROM PreSaleTax WHERE PreSaleId = ? ", PreSaleTaxMapper.INSTANCE)
			.withParameters(documentId.toString())
			.go();
		
		// An empty tax result yields null instead of an empty DocumentTaxes.
		return !taxes.isEmpty() ? new DocumentTaxes(taxes) : null;
	}
	
	private List<DocumentLineTax> getLineTaxesOfPreSale(UUID documentId) throws ConnectionException{
		
		// Sorting by LineNumber lets the matching loop stop at the first higher number.
		List<DocumentLineTax> lineTaxList = getConnection()
			.query("SELECT * FROM PreSaleLineTax WHERE PreSaleId = ? ORDER BY LineNumber ASC ", PreSaleLineTaxMapper.INSTANCE)
			.withParameters(documentId.toString())
			.go();
		
		return lineTaxList;
	}
}
