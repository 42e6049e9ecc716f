/*
 * Exports pre-purchase documents that are not yet synchronized. getRecordsToSend lists the ids of
 * PrePurchase rows whose IsSynchronized is 0, oldest Date and Time first. loadRecordToSend
 * rebuilds one document from its header, lines, line taxes and document taxes, then serializes it.
 * The IsSynchronized flag is the only state these calls share: a record keeps coming back from
 * getRecordsToSend until markRecordAsSent sets the flag to 1, and unMarkRecordAsSent sets it back
 * to 0 so the record is queued again.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.PrePurchaseHeaderMapper;
import icg.tpv.mappers.PrePurchaseLineMapper;
import icg.tpv.mappers.PrePurchaseLineTaxMapper;
import icg.tpv.mappers.PrePurchaseTaxMapper;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class PrePurchasesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

    @Inject
    public PrePurchasesGroupExportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    @Override
    public List<UUID> getRecordsToSend() throws ConnectionException{
        List<UUID> result;
        // Rows come back ordered by Date and then Time, so the oldest pre-purchases are sent
        // first.
        result= getConnection().query("SELECT PrePurchaseId FROM PrePurchase "
                + "WHERE IsSynchronized=0 "
                + "ORDER BY Date, Time ", new RecordMapper<UUID>() {
            @Override
            public UUID map(ResultSet resultSet) throws SQLException {
                return UuidUtils.getUUID(resultSet, "PrePurchaseId");
            }
        }).go();
        return result;
    }

    @Override
    public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {
        List<DocumentHeader> headers= getConnection().query("SELECT * FROM PrePurchase WHERE PrePurchaseId=? ", PrePurchaseHeaderMapper.INSTANCE).
                withParameters(id.toString()).go();

        // An id that matches no header, for example a row deleted after getRecordsToSend listed
        // it, fails with RecordNotFound instead of producing an empty document.
        if (headers.isEmpty()){
            throw new WsClientException("RecordNotFound", null, "");
        }
        
        // Only the first matching header row is used.
        DocumentHeader header= headers.get(0);
        Document prePurchase= new Document();
        prePurchase.setHeader(header);
        
        //we get PrePurchase lines
        prePurchase.setLines(getLinesOfPrePurchase(header.getDocumentId()));
        
        //and their taxes
        prePurchase.setTaxes(getTaxesOfPrePurchase(header.getDocumentId()));

        // A failure while serializing surfaces as ESerializationError, and the record is left
        // unmarked.
        return prePurchase.serialize();
    }

    @Override
    public void markRecordAsSent(UUID id) throws ConnectionException {
        // Sets the flag to 1, which drops the record from later getRecordsToSend results.
        getConnection().execute("UPDATE PrePurchase SET IsSynchronized=1 WHERE PrePurchaseId=? ").withParameters(id).go();
    }

    /**
     * Sets the flag back to 0, so the next getRecordsToSend lists the record again.
     */
    public void unMarkRecordAsSent(UUID id) throws ConnectionException {
        getConnection().execute("UPDATE PrePurchase SET IsSynchronized=0 WHERE PrePurchaseId=? ").withParameters(id).go();
    }
    
    /**
     * Returns null, not an empty collection, when the pre-purchase has no lines. Each row gets
     * constant empty Name and SizeName columns next to the table's own columns.
     */
    private DocumentLines getLinesOfPrePurchase(UUID documentId) throws ConnectionException{
        List<DocumentLine> prePurchaseLineList;
        List<DocumentLineTax> lineTaxList;        
        DocumentLines lines;
        
        prePurchaseLineList= getConnection().query("SELECT *, '' AS Name, '' AS SizeName FROM PrePurchaseLine "
                + "WHERE PrePurchaseId = ? "
                + "ORDER BY LineNumber ASC", PrePurchaseLineMapper.INSTANCE).
                withParameters(documentId.toString()).go();
        
        // Line taxes are only queried when at least one line exists.
        if (!prePurchaseLineList.isEmpty()){
            lineTaxList= getLineTaxesOfPrePurchase(documentId);
            
            //now match lines and their taxes
            for (DocumentLine prePurchaseLine : prePurchaseLineList){
                
                for (DocumentLineTax lineTax : lineTaxList){
                    
                    if (lineTax.lineNumber == prePurchaseLine.lineNumber){
                        prePurchaseLine.getTaxes().add(lineTax);
                    }else if (lineTax.lineNumber > prePurchaseLine.lineNumber)
                        break;
                }
            }
            
           lines= new DocumentLines(prePurchaseLineList);
        }else
            lines= null;
        
        return lines;
    }
    
    private DocumentTaxes getTaxesOfPrePurchase(UUID documentId) throws ConnectionException{
        List<DocumentTax> taxes;

        taxes= getConnection().query("SELECT * FROM PrePurchaseTax WHERE PrePurchaseId = ? ", PrePurchaseTaxMapper.INSTANCE).
                    withParameters(documentId.toString()).go();

        // No document-level tax rows gives null taxes instead of an empty DocumentTaxes.
        return taxes.isEmpty()? null: new DocumentTaxes(taxes);
    }
    
    /**
     * The ascending LineNumber order is required here, because the early break in the matching
     * loop depends on it.
     */
    private List<DocumentLineTax> getLineTaxesOfPrePurchase(UUID documentId) throws ConnectionException{
        List<DocumentLineTax> lineTaxList;
        lineTaxList= getConnection().query("SELECT * FROM PrePurchaseLineTax "
                + "WHERE PrePurchaseId = ? "
                + "ORDER BY LineNumber ASC ", PrePurchaseLineTaxMapper.INSTANCE).
                withParameters(documentId.toString()).go();
        
        return lineTaxList;
    }
}
