/*
 * Exports pre-sale documents that are not yet synchronized, in the same way as the pre-purchase
 * export. getRecordsToSend returns the ids of PreSale rows with IsSynchronized 0, ordered by Date
 * and Time. loadRecordToSend assembles the header, lines with their per-line taxes, and document
 * taxes into a Document and returns its serialized form. markRecordAsSent and unMarkRecordAsSent
 * write the flag that decides whether a row appears in the next getRecordsToSend.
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
import icg.tpv.mappers.PreSaleHeaderMapper;
import icg.tpv.mappers.PreSaleLineMapper;
import icg.tpv.mappers.PreSaleLineTaxMapper;
import icg.tpv.mappers.PreSaleTaxMapper;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class PreSalesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

    @Inject
    public PreSalesGroupExportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    @Override
    public List<UUID> getRecordsToSend() throws ConnectionException{
        List<UUID> result;
        // Ordering by Date and then Time makes the earliest pre-sales leave first.
        result= getConnection().query("SELECT PreSaleId FROM PreSale "
                + "WHERE IsSynchronized=0 "
                + "ORDER BY Date, Time ", new RecordMapper<UUID>() {
            @Override
            public UUID map(ResultSet resultSet) throws SQLException {
                return UuidUtils.getUUID(resultSet, "PreSaleId");
            }
        }).go();
        return result;
    }

    @Override
    public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {
        List<DocumentHeader> headers= getConnection().query("SELECT * FROM PreSale WHERE PreSaleId=? ", PreSaleHeaderMapper.INSTANCE).
                withParameters(id.toString()).go();

        // An id with no PreSale row, for instance one removed since it was listed, raises
        // RecordNotFound.
        if (headers.isEmpty()){
            throw new WsClientException("RecordNotFound", null, "");
        }
        
        // If several header rows came back, only the first would be used.
        DocumentHeader header= headers.get(0);
        Document preSale= new Document();
        preSale.setHeader(header);
        
        //we get PreSale lines
        preSale.setLines(getLinesOfPreSale(header.getDocumentId()));
        
        //and their taxes
        preSale.setTaxes(getTaxesOfPreSale(header.getDocumentId()));

        // Serialization errors propagate as ESerializationError. Nothing here changes the flag, so
        // sending and marking are left to the caller.
        return preSale.serialize();
    }

    @Override
    public void markRecordAsSent(UUID id) throws ConnectionException {
        // Setting the flag to 1 removes the row from later export lists.
        getConnection().execute("UPDATE PreSale SET IsSynchronized=1 WHERE PreSaleId=? ").withParameters(id).go();
    }

    public void unMarkRecordAsSent(UUID id) throws ConnectionException {
        // Setting the flag back to 0 puts the row back into the export list.
        getConnection().execute("UPDATE PreSale SET IsSynchronized=0 WHERE PreSaleId=? ").withParameters(id).go();
    }
    
    /**
     * Yields null when the pre-sale has no lines. Each line row also carries constant empty Name,
     * Reference and SizeName columns.
     */
    private DocumentLines getLinesOfPreSale(UUID documentId) throws ConnectionException{
        List<DocumentLine> preSaleLineList;
        List<DocumentLineTax> lineTaxList;        
        DocumentLines lines;
        
        preSaleLineList= getConnection().query("SELECT *, '' AS Name, '' AS Reference, '' AS SizeName FROM PreSaleLine "
                + "WHERE PreSaleId = ? "
                + "ORDER BY LineNumber ASC", PreSaleLineMapper.INSTANCE).
                withParameters(documentId.toString()).go();
        
        // The line-tax query runs only when there are lines to attach taxes to.
        if (!preSaleLineList.isEmpty()){
            lineTaxList= getLineTaxesOfPreSale(documentId);
            
            //now match lines and their taxes
            for (DocumentLine preSaleLine : preSaleLineList){
                
                for (DocumentLineTax lineTax : lineTaxList){
                    
                    if (lineTax.lineNumber == preSaleLine.lineNumber){
                        preSaleLine.getTaxes().add(lineTax);
                    }else if (lineTax.lineNumber > preSaleLine.lineNumber)
                        break;
                }
            }
            
           lines= new DocumentLines(preSaleLineList);
        }else
            lines= null;
        
        return lines;
    }
    
    private DocumentTaxes getTaxesOfPreSale(UUID documentId) throws ConnectionException{
        List<DocumentTax> taxes;

        taxes= getConnection().query("SELECT * FROM PreSaleTax WHERE PreSaleId = ? ", PreSaleTaxMapper.INSTANCE).
                    withParameters(documentId.toString()).go();

        // An empty result becomes null rather than an empty DocumentTaxes.
        return taxes.isEmpty()? null: new DocumentTaxes(taxes);
    }
    
    /**
     * The taxes are ordered by LineNumber ascending, which the break in getLinesOfPreSale relies
     * on.
     */
    private List<DocumentLineTax> getLineTaxesOfPreSale(UUID documentId) throws ConnectionException{
        List<DocumentLineTax> lineTaxList;
        lineTaxList= getConnection().query("SELECT * FROM PreSaleLineTax "
                + "WHERE PreSaleId = ? "
                + "ORDER BY LineNumber ASC ", PreSaleLineTaxMapper.INSTANCE).
                withParameters(documentId.toString()).go();
        
        return lineTaxList;
    }
}
