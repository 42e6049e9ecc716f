/*
 * Maps one purchase line row to a DocumentLine, with units, prices, discounts, amounts, received
 * flag and product and size names. Both shared instances read the same columns, except the
 * document GUID: CLOUD_INSTANCE reads PrePurchaseGuid and INSTANCE reads PrePurchaseId.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PrePurchaseLineMapper implements RecordMapper<DocumentLine> {

    public final static PrePurchaseLineMapper INSTANCE = new PrePurchaseLineMapper(false);
    public final static PrePurchaseLineMapper CLOUD_INSTANCE = new PrePurchaseLineMapper(true);

    /**
     * Used only to choose the column that holds the document GUID.
     */
    private boolean isCloudMapper;

    private PrePurchaseLineMapper(boolean isCloudMapper) {
        this.isCloudMapper = isCloudMapper;
    }

    @Override
    public DocumentLine map(ResultSet resultSet) throws SQLException {
        final DocumentLine result = new DocumentLine();
        result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(resultSet, "PrePurchaseGuid") : UuidUtils.getUUID(resultSet, "PrePurchaseId"));
        result.lineNumber = resultSet.getInt("LineNumber");
        result.lineType = resultSet.getInt("LineType");
        result.productId = resultSet.getInt("ProductId");
        result.productSizeId = resultSet.getInt("ProductSizeId");
        // The five unit columns read 0.0 when NULL.
        result.setUnits(resultSet.getDouble("Units"));
        result.setUnits1(resultSet.getDouble("Units1"));
        result.setUnits2(resultSet.getDouble("Units2"));
        result.setUnits3(resultSet.getDouble("Units3"));
        result.setUnits4(resultSet.getDouble("Units4"));
        result.priceListId = resultSet.getInt("PriceListId");
        result.setDefaultPrice(resultSet.getBigDecimal("DefaultPrice"));
        result.setPrice(resultSet.getBigDecimal("Price"));
        result.sellerId = resultSet.getInt("SellerId");
        result.warehouseId = resultSet.getInt("WarehouseId");
        // The discount is a double, while its amounts are BigDecimals that stay null on NULL.
        result.discount = resultSet.getDouble("Discount");
        result.discountAmount = resultSet.getBigDecimal("DiscountAmount");
        result.discountAmountWithTaxes = resultSet.getBigDecimal("DiscountAmountWithTaxes");
        result.setBaseAmount(resultSet.getBigDecimal("BaseAmount"));
        result.setTaxesAmount(resultSet.getBigDecimal("TaxesAmount"));
        result.setNetAmount(resultSet.getBigDecimal("NetAmount"));
        result.isReceived = resultSet.getBoolean("IsReceived");

        // The row must also carry Name and SizeName columns for the display names.
        result.setProductName(resultSet.getString("Name"));
        result.setSizeName(resultSet.getString("SizeName"));
        return result;
    }
}
