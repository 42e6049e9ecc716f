/*
 * Exports locally stored subtotals, one at a time, to a sync process that uses the IGroupExportDAO
 * contract. getRecordsToSend lists the ids of the subtotals. loadRecordToSend reads one SubTotal
 * header and attaches its lines, line taxes, document taxes, extra data rows and summary lines
 * from the SubTotal* child tables, then returns the serialized result. markRecordAsSent deletes
 * the header row, which drops that id from later calls to getRecordsToSend. All queries go through
 * the connection that the transaction manager supplies in SyncBaseDAO.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.SaleDataMapper;
import icg.tpv.mappers.SaleLineMapper;
import icg.tpv.mappers.SaleLineTaxMapper;
import icg.tpv.mappers.SaleTaxMapper;
import icg.tpv.services.sync.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class SubtotalsGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO {

    @Inject
    public SubtotalsGroupExportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    @Override
    public List<UUID> getRecordsToSend() throws ConnectionException {
        // There is no filter, so every SubTotal row still in the table is a candidate; a sent
        // subtotal leaves this list only because markRecordAsSent deletes its row.
        String sql = "SELECT SubTotalId FROM SubTotal ";

        List<UUID> idsToSend = getConnection().query(sql, new RecordMapper<UUID>() {
            @Override
            public UUID map(ResultSet record) throws SQLException {
                return UuidUtils.getUUID(record,"SubTotalId");
            }
        }).go();

        return idsToSend;
    }

    @Override
    public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException {
        // The id is bound as a UUID here, while the child-table helpers below bind the id's string
        // form.
        String sql = "SELECT * FROM SubTotal WHERE SubTotalId=?";

        List<SubTotal> subtotalList = getConnection().query(sql, new RecordMapper<SubTotal>() {
            @Override
            public SubTotal map(ResultSet record) throws SQLException {
                SubTotal subtotal = new SubTotal();

                subtotal.setSubTotalId(UuidUtils.getUUID(record, "SubTotalId"));
                subtotal.shopId = record.getInt("ShopId");
                subtotal.posId = record.getInt("PosId");
                subtotal.setDate(record.getDate("Date"));
                subtotal.setTime(record.getTime("Time"));
                subtotal.serie = record.getString("Serie");
                subtotal.number = record.getInt("Number");
                subtotal.sellerId = record.getInt("SellerId");
                subtotal.setRelatedSaleId(UuidUtils.getUUID(record, "RelatedSaleId"));

                subtotal.netAmount = record.getBigDecimal("NetAmount");
                subtotal.signature = record.getString("Signature");
                subtotal.isoDocumentId = record.getString("IsoDocumentId");
                subtotal.serviceNumber = record.getInt("ServiceNumber");
                subtotal.taxesAmount = record.getBigDecimal("TaxesAmount");

                subtotal.currencyId = record.getInt("CurrencyId");
                subtotal.customerId = record.getInt("CustomerId");
                subtotal.setExchangeRate(record.getBigDecimal("ExchangeRate"));
                subtotal.isTaxIncluded = record.getBoolean("IsTaxIncluded");

                subtotal.roomId = record.getInt("RoomId");
                subtotal.tableId = record.getInt("TableId");
                subtotal.discountType = record.getInt("DiscountType");
                subtotal.discountReasonId = record.getInt("DiscountReasonId");
                subtotal.setDiscountByAmount(record.getBigDecimal("DiscountByAmount"));
                subtotal.setDiscountPercentage(record.getBigDecimal("DiscountPercentage"));
                subtotal.serviceChargeBeforeDiscounts = record.getBoolean("ServiceChargeBeforeDiscounts");
                subtotal.setServiceChargePercentage(record.getBigDecimal("ServiceChargePercentage"));
                subtotal.blockToPrint = record.getString("BlockToPrint");
                subtotal.ticketToPrint = record.getBytes("ticketToPrint");
                subtotal.status = record.getString("Status");
                subtotal.setStatusDate(record.getTimestamp("StatusDate"));

                return subtotal;
            }
        }).withParameters(id).go();

        // A missing header is reported to the caller as a WsClientException with the
        // "RecordNotFound" key rather than as an empty result.
        if (subtotalList.isEmpty()) {
            throw new WsClientException("RecordNotFound", null, "");
        }

        // SubTotalId is the lookup key, so at most one row is expected and only the first one is
        // used.
        SubTotal subtotal = subtotalList.get(0);
        // Each child loader returns null instead of an empty collection when it finds no rows, so
        // the serialized subtotal carries null for absent parts.
        subtotal.setLines(getLinesOfSubTotal(subtotal.getSubTotalId()));
        subtotal.setTaxes(getTaxesOfSubTotal(subtotal.getSubTotalId()));
        subtotal.documentDataList = getSubTotalDataList(subtotal.getSubTotalId());
        subtotal.summaryLines = getSubTotalSummary(subtotal.getSubTotalId());

        return subtotal.serialize();
    }

    private DocumentLines getLinesOfSubTotal(UUID subTotalId) throws ConnectionException {
        // Pads each SubTotalLine row with constant columns (empty names, zero flags, NULL amounts,
        // NULL Reference) beside the table's own columns, so the shared SaleLineMapper maps the
        // row. Lines come back in ascending LineNumber order, which the tax-matching loop below
        // relies on.
        String sql = "SELECT *, " +
                "'' AS Name, " +
                "'' AS SizeName, " +
                "'' AS ColorName, " +
                "''  AS DimVal1Name, " +
                "'' AS SellerName, " +
                "0 AS Duration, " +
                "'' AS Name2, " +
                " 0 AS IsSoldByWeight, " +

                "NULL AS AccountingBaseAmount, " +
                "NULL AS AccountingTaxesAmount, " +

                "0 AS DeliveryPending, " +
                "0 AS OfferId, " +
                "NULL AS OfferDiscountedAmount, " +
                " 0 AS IsDefaultProduct, " +
                "0 AS ReturnReasonId , " +
                "'' AS MeasureInitials, " +
                " NULL AS BaseAmountBeforePromo, " +
                "NULL AS DiscountBeforePromo, " +
                "NULL AS DiscountAmountBeforePromo, " +
                "NULL AS TaxesBeforePromo, " +
                "NULL AS NetAmountBeforePromo, " +
                " NULL AS DestinationWarehouseId, " +
                "NULL as Reference "+
                " FROM SubTotalLine WHERE SaleId = ? ORDER BY LineNumber ASC";

        // The child tables link to the subtotal through a SaleId column that holds the subtotal id
        // as a string.
        List<DocumentLine> lines = getConnection().query(sql, SaleLineMapper.INSTANCE).withParameters(subTotalId.toString()).go();
        if (!lines.isEmpty()) {
            // Line taxes are fetched once, and only when there is at least one line. The same
            // ascending LineNumber order as the lines is used.
            List<DocumentLineTax> lineTaxes = getLineTaxesOfSubTotal(subTotalId);

            //set taxes
            for (DocumentLine line : lines) {
                for (DocumentLineTax lineTax : lineTaxes) {
                    if (lineTax.lineNumber == line.lineNumber) {
                        line.getTaxes().add(lineTax);
                    } else if (lineTax.lineNumber > line.lineNumber) {
                        break; //Optimization : Both records must follow the same sort order
                    }
                }
            }

            return new DocumentLines(lines);
        }
        // A subtotal with no lines yields null, not an empty DocumentLines.
        return null;
    }

    private List<DocumentLineTax> getLineTaxesOfSubTotal(UUID subTotalId) throws ConnectionException {
        String sql = "SELECT * FROM SubTotalLineTax WHERE SaleId = ? ORDER BY LineNumber ASC ";

        return getConnection().query(sql, SaleLineTaxMapper.INSTANCE).withParameters(subTotalId.toString()).go();
    }

    private DocumentTaxes getTaxesOfSubTotal(UUID subTotalId) throws ConnectionException {
        String sql = "SELECT * FROM SubTotalTax WHERE SaleId = ? ";
        List<DocumentTax> taxes = getConnection().query(sql, SaleTaxMapper.INSTANCE).withParameters(subTotalId.toString()).go();
        // Wraps the rows only when there is at least one; otherwise the subtotal gets null taxes.
        if (!taxes.isEmpty()) {
            return new DocumentTaxes(taxes);
        }
        return null;
    }

    private List<DocumentData> getSubTotalDataList(UUID subTotalId) throws ConnectionException {
        String sql = "SELECT * FROM SubTotalData WHERE SaleId = ? ";
        List<DocumentData> dataList = getConnection().query(sql, SaleDataMapper.INSTANCE).withParameters(subTotalId.toString()).go();
        // An empty result becomes null, which matches the other optional parts of the subtotal.
        return dataList.isEmpty() ? null : dataList;
    }

    private List<DocumentLineSummary> getSubTotalSummary(UUID documentId) throws ConnectionException {
        // Unlike the other child tables, the summary table is keyed by a SubTotalId column.
        String sql = "SELECT * FROM SubTotalLineSummary WHERE SubTotalId = ? ";

        List<DocumentLineSummary> summaryList = getConnection().query(sql, new RecordMapper<DocumentLineSummary>() {
            @Override
            public DocumentLineSummary map(ResultSet record) throws SQLException {
                DocumentLineSummary summary = new DocumentLineSummary();

                // The document id comes from the method argument, not from the row, so every
                // summary carries the requested subtotal's id.
                summary.setDocumentId(documentId);
                summary.lineNumber = record.getInt("LineNumber");
                summary.sales = record.getBigDecimal("Sales");
                summary.discount = record.getBigDecimal("Discount");
                summary.net = record.getBigDecimal("Net");
                summary.taxId = record.getInt("TaxId");
                // The tax percentage is read as a double, while the amounts stay BigDecimal.
                summary.taxPercentage = record.getDouble("TaxPercentage");
                summary.baseAmount = record.getBigDecimal("BaseAmount");
                summary.taxAmount = record.getBigDecimal("TaxAmount");

                return summary;
            }
        }).withParameters(documentId.toString()).go();

        return summaryList.isEmpty() ? null : summaryList;
    }

    @Override
    public void markRecordAsSent(UUID id) throws ConnectionException {
        // Sending is recorded by deleting the SubTotal header row; this statement touches only the
        // SubTotal table.
        getConnection().execute("DELETE FROM SubTotal WHERE SubTotalId=? ").withParameters(id).go();

    }

    @Override
    public void unMarkRecordAsSent(UUID id) {
        //nothing to do
    }

}
