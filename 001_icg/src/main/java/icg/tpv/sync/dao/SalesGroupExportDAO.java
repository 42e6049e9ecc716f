/*
 * Feeds the export side of synchronisation with sales that are closed but not yet synchronised. It
 * lists their ids, rebuilds each sale as a serialised document, and flags the sale once it has
 * been sent. A sale is assembled from its Sale header plus its child tables, each read in a
 * separate query by SaleId: lines with their taxes and serial numbers, summary lines, taxes, and
 * payment means with their gateway receipt lines. Child collections that come back empty are
 * stored as null rather than as empty lists. markRecordAsSent sets IsSynchronized to 1, which
 * removes the sale from later getRecordsToSend results.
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
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentSerialNumber;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.mappers.SaleGatewayReceiptMapper;
import icg.tpv.mappers.SaleHeaderMapper;
import icg.tpv.mappers.SaleLineMapper;
import icg.tpv.mappers.SaleLineSummaryMapper;
import icg.tpv.mappers.SaleLineTaxMapper;
import icg.tpv.mappers.SalePaymentMeanMapper;
import icg.tpv.mappers.SaleSerialNumberMapper;
import icg.tpv.mappers.SaleTaxMapper;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class SalesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

    @Inject
    public SalesGroupExportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

// IGroupExportDAO implementation ---------------------------------------------------------------------------------------------------------------------

    @Override
    public List<UUID> getRecordsToSend() throws ConnectionException {
        List<UUID> result;
        // Only sales with IsClosed=1 and IsSynchronized=0 are listed, oldest first by Date and
        // then Time. A sale that is still open is left out until it is closed.
        result = getConnection().query("SELECT SaleId FROM Sale WHERE IsSynchronized=0 AND IsClosed=1 " +
                "ORDER BY Date, Time ",
                new RecordMapper<UUID>() {
                    @Override
                    public UUID map(ResultSet resultSet) throws SQLException {
                        return UuidUtils.getUUID(resultSet, "SaleId");
                    }
                }).
                go();
        return result;

    }

    @Override
    public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {
        // The id is bound as its string form here, while markRecordAsSent and the gateway receipt
        // query bind the UUID object itself.
        List<DocumentHeader> headers = getConnection().query("SELECT * FROM Sale WHERE SaleId=? ", SaleHeaderMapper.INSTANCE).
                        withParameters(id.toString()).
                        go();

        // An unknown id raises WsClientException with "RecordNotFound" instead of returning an
        // empty result.
        if (headers.isEmpty())
            throw new WsClientException("RecordNotFound", null, "");

        // Only the first matching header is used, and the child queries below are keyed by that
        // header's document id.
        DocumentHeader header  = headers.get(0);
        Document sale = new Document();
        sale.setHeader(header);

        sale.setLines(this.getLinesOfSale(header.getDocumentId()));
        sale.setSummaryLines(this.getSummaryLinesOfSale(header.getDocumentId()));
        sale.setTaxes(this.getTaxesOfSale(header.getDocumentId()));
        sale.setPaymentMeans(this.getPaymentMeansOfSale(header.getDocumentId()));

        // Serialisation failures surface as ESerializationError, which the method declares.
        return sale.serialize();
    }

    @Override
    public void markRecordAsSent(UUID id) throws ConnectionException {
        getConnection().execute("UPDATE Sale SET IsSynchronized=1 WHERE SaleId=? ").withParameters(id).go();
    }

// Private methods --------------------------------------------------------------------------------------------------------------------------------

    private DocumentLines getLinesOfSale(UUID documentId) throws ConnectionException {
        // Name and SizeName are added as constant empty-string columns next to SaleLine's own
        // columns. Ordering by LineNumber lets the matching loops below walk the lines in step
        // with the tax and serial number lists.
        List<DocumentLine> saleLineList = getConnection().query("SELECT *," +
                        " '' AS Name, '' AS SizeName FROM SaleLine WHERE SaleId = ? " +
                        "ORDER BY LineNumber ASC",
                        SaleLineMapper.INSTANCE).
                withParameters(documentId.toString()).
                go();

        // Line taxes and serial numbers are queried only when the sale has lines. With no lines
        // the method returns null, and the sale gets null lines.
        if (!saleLineList.isEmpty()) {
            List<DocumentLineTax> lineTaxList = getLineTaxesOfSale(documentId);
            List<DocumentSerialNumber> serialNumberList = getSerialNumbersOfSale(documentId);

            for (DocumentLine saleLine : saleLineList) {
                //load taxes
                for (DocumentLineTax lineTax : lineTaxList) {
                    if (lineTax.getLineNumber() == saleLine.getLineNumber())
                        saleLine.getTaxes().add(lineTax);
                    else if (lineTax.getLineNumber() > saleLine.getLineNumber())//as lines are ordered by line number, stop when needed
                        break;
                }

                //load serial numbers
                for (DocumentSerialNumber serialNumber : serialNumberList) {
                    // Serial numbers are matched the same way. The early break depends on the
                    // ascending ORDER BY in getSerialNumbersOfSale, and unordered rows would be
                    // skipped.
                    if (serialNumber.getLineNumber() == saleLine.getLineNumber())
                        saleLine.getSerialNumbers().add(serialNumber);
                    else if (serialNumber.getLineNumber() > saleLine.getLineNumber())//as lines are ordered by line number, stop when needed
                        break;
                }
            }

            return new DocumentLines(saleLineList);
        }

        return null;
    }

    private List<DocumentLineSummary> getSummaryLinesOfSale(UUID documentId) throws ConnectionException {
        List<DocumentLineSummary> list = getConnection().query("SELECT * FROM SaleLineSummary WHERE SaleId = ? ",
                SaleLineSummaryMapper.INSTANCE).
                withParameters(documentId.toString()).
                go();

        // An empty result becomes null, matching how the other child collections are returned.
        if (list.isEmpty())
            list = null;

        return list;
    }

    private DocumentPaymentMeans getPaymentMeansOfSale(UUID documentId) throws ConnectionException {

        List<DocumentPaymentMean> paymentMeans = getConnection().query("SELECT *, '' AS Name FROM SalePaymentMean WHERE SaleId = ? ",
                SalePaymentMeanMapper.INSTANCE).
                withParameters(documentId.toString()).
                go();

        if (!paymentMeans.isEmpty()) {
            for (DocumentPaymentMean paymentMean : paymentMeans) {
                // Each payment mean costs one more query, keyed by the sale and that payment
                // mean's own line number.
                paymentMean.setGatewayReceiptLines(this.getGatewayReceiptLinesOfSale(documentId, paymentMean.getLineNumber()));
            }

            return new DocumentPaymentMeans(paymentMeans);
        }

        return null;
    }

    private List<DocumentGatewayReceiptLine> getGatewayReceiptLinesOfSale(UUID documentId, int lineNumber) throws ConnectionException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM SaleGatewayReceipt \n");
        // Receipt lines are selected for one sale and one payment line, and returned in their
        // stored Position order.
        sb.append(" WHERE (SaleId = ? AND LineNumber = ?)");
        sb.append(" ORDER BY Position");

        List<DocumentGatewayReceiptLine> lines = getConnection().query(sb.toString(),
                SaleGatewayReceiptMapper.INSTANCE).
                withParameters(documentId, lineNumber).
                go();

        // When a payment mean has no receipt lines, setGatewayReceiptLines receives null.
        if (lines.isEmpty())
            lines = null;

        return lines;
    }

    private DocumentTaxes getTaxesOfSale(UUID documentId) throws ConnectionException {

        List<DocumentTax> taxes = getConnection().query("SELECT * FROM SaleTax WHERE SaleId = ? ",
                SaleTaxMapper.INSTANCE).
                withParameters(documentId.toString()).
                go();

        // Returns null instead of an empty DocumentTaxes when the sale has no tax rows.
        return !taxes.isEmpty() ? new DocumentTaxes(taxes) : null;
    }

    private List<DocumentSerialNumber> getSerialNumbersOfSale(UUID documentId) throws ConnectionException {
        // The ascending LineNumber order is required by the early break in getLinesOfSale.
        List<DocumentSerialNumber> serialNumberList = getConnection().query("SELECT * FROM SaleSerialNumber " +
                        "WHERE SaleId = ? " +
                        "ORDER BY LineNumber ASC ",
                SaleSerialNumberMapper.INSTANCE).
                withParameters(documentId.toString()).
                go();

        return serialNumberList;
    }

    private List<DocumentLineTax> getLineTaxesOfSale(UUID documentId) throws ConnectionException {
        // The ascending LineNumber order is required by the early break in getLinesOfSale.
        List<DocumentLineTax> lineTaxList = getConnection().query("SELECT * FROM SaleLineTax WHERE SaleId = ? " +
                        "ORDER BY LineNumber ASC ",
                SaleLineTaxMapper.INSTANCE).
                withParameters(documentId.toString()).
                go();

        return lineTaxList;
    }
}
