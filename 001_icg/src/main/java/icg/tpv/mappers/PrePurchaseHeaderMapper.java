/*
 * Maps one row to a purchase DocumentHeader, with two shared instances for the two row layouts.
 * CLOUD_INSTANCE reads the document GUID from PrePurchaseGuid and the numeric PrePurchaseId as the
 * cloud id, and also reads DocumentKind. INSTANCE reads the GUID from PrePurchaseId, sets the
 * cloud id to -1, and also reads DiscountPercentage and IsSynchronized. Each instance therefore
 * needs a query that returns its own columns.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PrePurchaseHeaderMapper implements RecordMapper<DocumentHeader> {

    public final static PrePurchaseHeaderMapper INSTANCE = new PrePurchaseHeaderMapper(false);
    public final static PrePurchaseHeaderMapper CLOUD_INSTANCE = new PrePurchaseHeaderMapper(true);

    /**
     * Chooses which columns are read and which fields get fixed values.
     */
    private boolean isCloudMapper;

    private PrePurchaseHeaderMapper(boolean isCloudMapper) {
        this.isCloudMapper = isCloudMapper;
    }

    @Override
    public DocumentHeader map(ResultSet resultSet) throws SQLException {
        final DocumentHeader result = new DocumentHeader();
        result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(resultSet, "PrePurchaseGuid") : UuidUtils.getUUID(resultSet, "PrePurchaseId"));

        result.documentCloudId = isCloudMapper ? resultSet.getLong("PrePurchaseId") : -1;

        result.documentTypeId = resultSet.getInt("DocumentTypeId");
        result.shopId = resultSet.getInt("ShopId");
        result.posId = resultSet.getInt("PosId");
        result.setSerie(resultSet.getString("Serie"));
        result.number = resultSet.getInt("Number");
        result.setDate(resultSet.getDate("Date"));
        result.setTime(resultSet.getTime("Time"));
        result.setDeliveryDate(resultSet.getTimestamp("DeliveryDate"));
        // The provider id is stored in customerId and the seller in cashierId.
        result.customerId = resultSet.getInt("ProviderId");
        result.cashierId = resultSet.getInt("SellerId");
        result.currencyId = resultSet.getInt("CurrencyId");
        result.isTaxIncluded = resultSet.getBoolean("IsTaxIncluded");
        result.setTaxesAmount(resultSet.getBigDecimal("TaxesAmount"));
        result.setNetAmount(resultSet.getBigDecimal("NetAmount"));
        // Cloud rows have no discount percentage here, so the field is left null.
        result.setDiscountPercentage(isCloudMapper ? null : resultSet.getBigDecimal("DiscountPercentage"));
        // Every header mapped here is marked closed, whatever the row holds.
        result.isClosed = true;
        // Cloud rows always come out unsynchronized and with document kind 0 never set from a
        // local row.
        result.isSynchronized = isCloudMapper ? false : resultSet.getBoolean("IsSynchronized");
        result.documentKind = isCloudMapper ? resultSet.getInt("DocumentKind") : 0;
        return result;
    }
}
