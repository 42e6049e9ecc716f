/*
 * Exports closed purchases that are not yet synchronized, one at a time, as serialized Document
 * objects. getRecordsToSend lists the pending purchase ids. loadRecordToSend reads one purchase
 * header, then uses the private helpers to load its lines (with their line taxes and serial
 * numbers attached), its document taxes and its payment means, and serializes the assembled
 * Document. markRecordAsSent sets IsSynchronized, so the purchase drops out of later
 * getRecordsToSend results; until it is called for an id, that purchase keeps being returned as
 * pending. All queries use the connection from getConnection.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.MapperPetition;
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
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentSerialNumber;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.mappers.PurchaseHeaderMapper;
import icg.tpv.mappers.PurchaseLineMapper;
import icg.tpv.mappers.PurchaseLineTaxMapper;
import icg.tpv.mappers.PurchasePaymentMeanMapper;
import icg.tpv.mappers.PurchaseSerialNumberMapper;
import icg.tpv.mappers.PurchaseTaxMapper;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class PurchasesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO
{
	@Inject
	public PurchasesGroupExportDAO(ITransactionManager transactionManager) 
	{
		super(transactionManager);
	}	

	@Override
	public List<UUID> getRecordsToSend() throws ConnectionException 
	{
		// Only rows with IsClosed=1 and IsSynchronized=0 qualify, ordered by Date then Time so
		// that older purchases come first; an empty list means nothing is pending.
		String sql = "SELECT PurchaseId FROM Purchase WHERE IsSynchronized=0 AND IsClosed=1 ORDER BY Date, Time ";
            
                List<UUID> result=getConnection().
                query(sql, new RecordMapper<UUID>(){
                    @Override
                    public UUID map(ResultSet resultSet) throws SQLException 
                    {                        
                        return UuidUtils.getUUID(resultSet, "PurchaseId");
                    }}
                ).go();                
                           
		return result;
	}
	
	@Override
	public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException 
	{		
            // The id is bound in its string form, and SELECT * leaves the choice of columns to
            // PurchaseHeaderMapper.
            MapperPetition<DocumentHeader> p = getConnection()
            .query("SELECT * FROM Purchase WHERE PurchaseId=? ", PurchaseHeaderMapper.INSTANCE)
            .withParameters(id.toString());

            List<DocumentHeader> headerList=p.go();
		
            // A missing purchase, such as one removed after its id was listed, is reported as a
            // WsClientException with the code RecordNotFound rather than as an empty result.
            if (headerList.isEmpty()){
                throw new WsClientException("RecordNotFound", null, "");
            }

            DocumentHeader header = headerList.get(0);

            Document purchase=new Document();
            purchase.setHeader(header);
            // The child queries use the id read from the header. Each helper returns null when the
            // purchase has no rows of that kind, and the Document receives that null.
            purchase.setLines(getLinesOfPurchase(header.getDocumentId()));
            purchase.setTaxes(getTaxesOfPurchase(header.getDocumentId()));
            purchase.setPaymentMeans(getPaymentMeansOfPurchase(header.getDocumentId()));
            
            return purchase.serialize();
	}
	
	@Override
	public void markRecordAsSent(UUID id) throws ConnectionException 
	{
		String sql = "UPDATE Purchase SET IsSynchronized=1 WHERE PurchaseId=? ";            
		// Sets the flag that getRecordsToSend filters on, which takes this purchase off the
		// pending list.
		getConnection().execute(sql).withParameters(id).go();
	}
	
	
	private DocumentLines getLinesOfPurchase(UUID purchaseId) throws ConnectionException
	{		
		String sql = "SELECT *, '' AS Name, '' AS SizeName FROM PurchaseLine WHERE PurchaseId = ? ORDER BY LineNumber ASC";
            
		MapperPetition<DocumentLine> p = getConnection()
                        .query(sql, PurchaseLineMapper.INSTANCE)
                        .withParameters(purchaseId.toString());            
                            
                List<DocumentLine> purchaseLineList=p.go();
		
                // A purchase without lines yields null rather than an empty DocumentLines, and the
                // line tax and serial number queries are then skipped.
                if (purchaseLineList.isEmpty())
                    return null;
                                
                //load the taxes, serialNumber and add it to the line                
		List<DocumentLineTax> lineTaxList = getLineTaxesOfPurchase(purchaseId);  
                List<DocumentSerialNumber> serialNumberList = getSerialNumbersOfPurchase(purchaseId);
                
                for (DocumentLine purchaseLine : purchaseLineList)
                {
                    for (DocumentLineTax lineTax : lineTaxList)
                    {
                        if (lineTax.getLineNumber() == purchaseLine.getLineNumber())
                            purchaseLine.getTaxes().add(lineTax);
                        else if (lineTax.getLineNumber() > purchaseLine.getLineNumber())
                            break;
                    }
                    
                    for (DocumentSerialNumber serialNumber : serialNumberList)
                    {
                        if (serialNumber.getLineNumber() == purchaseLine.getLineNumber())
                            purchaseLine.getSerialNumbers().add(serialNumber);
                        else if (serialNumber.getLineNumber() > purchaseLine.getLineNumber())
                            break;
                    }
                }
                
		return new DocumentLines(purchaseLineList);
	}	
	
	
	private DocumentPaymentMeans getPaymentMeansOfPurchase(UUID purchaseId) throws ConnectionException
	{
		String sql = "SELECT * FROM PurchasePaymentMean WHERE PurchaseId = ? ";
                
		MapperPetition<DocumentPaymentMean> p = getConnection()
                        .query(sql, PurchasePaymentMeanMapper.INSTANCE)
                        .withParameters(purchaseId.toString());
		
                List<DocumentPaymentMean> paymentMeans=p.go();
		
                // An empty result gives null rather than an empty wrapper, and getTaxesOfPurchase
                // does the same.
                return !paymentMeans.isEmpty() ? new DocumentPaymentMeans(paymentMeans) : null;
	}	
	
	
	private DocumentTaxes getTaxesOfPurchase(UUID purchaseId) throws ConnectionException
	{
		String sql = "SELECT * FROM PurchaseTax WHERE PurchaseId = ? ";                
		MapperPetition<DocumentTax> p = getConnection()
                        .query(sql, PurchaseTaxMapper.INSTANCE)
                        .withParameters(purchaseId.toString());
		
                List<DocumentTax> taxes=p.go();
                
		return !taxes.isEmpty() ? new DocumentTaxes(taxes): null;
	}
        
        private List<DocumentSerialNumber> getSerialNumbersOfPurchase(UUID purchaseId) throws ConnectionException
	{
            // The ORDER BY LineNumber is needed by the early break in getLinesOfPurchase. The list
            // is returned even when empty, so the loop there can iterate it without a null check.
            String sql = "SELECT * FROM PurchaseSerialNumber WHERE PurchaseId = ? ORDER BY LineNumber ASC ";
                
            MapperPetition<DocumentSerialNumber> p = getConnection()
                    .query(sql, PurchaseSerialNumberMapper.INSTANCE)
                    .withParameters(purchaseId.toString());

            List<DocumentSerialNumber> serialNumberList=p.go();

            return serialNumberList;
	}       
                
        
	private List<DocumentLineTax> getLineTaxesOfPurchase(UUID purchaseId) throws ConnectionException
	{       
		// Same ordering requirement as for serial numbers: getLinesOfPurchase stops scanning at
		// the first larger LineNumber.
		String sql = "SELECT * FROM PurchaseLineTax WHERE PurchaseId = ? ORDER BY LineNumber ASC ";                
		MapperPetition<DocumentLineTax> p = getConnection()
                        .query(sql, PurchaseLineTaxMapper.INSTANCE)
                        .withParameters(purchaseId.toString());
		
                List<DocumentLineTax> lineTaxList=p.go();
                
		return lineTaxList;
	}	
}
