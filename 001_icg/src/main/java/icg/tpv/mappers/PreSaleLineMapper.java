/*
 * Builds one DocumentLine from the current row of a pre-sale line query, copying quantities,
 * prices, discounts, modifier data and the product and size names. The flag chosen through
 * INSTANCE or CLOUD_INSTANCE affects only which column supplies the document identifier, so both
 * layouts must carry every other column read here. Each call reads only the current row and keeps
 * no state, so one instance can map every row in turn.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PreSaleLineMapper implements RecordMapper<DocumentLine>
{
    /**
     * Same split as the header mapper: the two shared instances differ only in the identifier
     * column they read.
     */
    public static final PreSaleLineMapper INSTANCE = new PreSaleLineMapper(false);
    public static final PreSaleLineMapper CLOUD_INSTANCE = new PreSaleLineMapper(true);
    
    private boolean isCloudMapper;
	
    private PreSaleLineMapper(boolean isCloudMapper) {
		this.isCloudMapper = isCloudMapper;
	}
    
	@Override
	public DocumentLine map(ResultSet rs) throws SQLException {
		DocumentLine result = new DocumentLine();

		// The identifier comes from PreSaleGuid in cloud rows and from PreSaleId in local rows,
		// which lets lines be matched to the header mapped from the same layout.
		result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(rs, "PreSaleGuid"): UuidUtils.getUUID(rs, "PreSaleId"));
		result.lineNumber = rs.getInt("LineNumber");
		result.lineType = rs.getInt("LineType");
		result.productId = rs.getInt("ProductId");
		result.productSizeId = rs.getInt("ProductSizeId");
		// The four extra unit columns are read as doubles, so a SQL NULL becomes 0.0 rather than
		// null.
		result.setUnits(rs.getDouble("Units"));
		result.setUnits1(rs.getDouble("Units1"));
		result.setUnits2(rs.getDouble("Units2"));
		result.setUnits3(rs.getDouble("Units3"));
		result.setUnits4(rs.getDouble("Units4"));
		result.priceListId = rs.getInt("PriceListId");
		result.setDefaultPrice(rs.getBigDecimal("DefaultPrice"));
		result.setPrice(rs.getBigDecimal("Price"));
		// Here SellerId fills sellerId on the line, while the header mapper stores the same column
		// name in cashierId.
		result.sellerId = rs.getInt("SellerId");
		result.warehouseId = rs.getInt("WarehouseId");
		// The discount is read as a double, while the discount amounts below keep BigDecimal
		// precision.
		result.discount = rs.getDouble("Discount");
		result.discountReasonId = rs.getInt("DiscountReasonId");
		result.discountAmount = rs.getBigDecimal("DiscountAmount");
		result.discountAmountWithTaxes = rs.getBigDecimal("DiscountAmountWithTaxes");
		result.setBaseAmount(rs.getBigDecimal("BaseAmount"));
		result.setTaxesAmount(rs.getBigDecimal("TaxesAmount"));
		result.setNetAmount(rs.getBigDecimal("NetAmount"));
		result.serviceTypeId = rs.getInt("ServiceTypeId");
		result.isMenu = rs.getBoolean("IsMenu");
		result.isKit = rs.getBoolean("IsKit");
		result.modifierGroupId = rs.getInt("ModifierGroupId");
		result.modifierLevel = rs.getInt("ModifierLevel");
		result.modifierType = rs.getInt("ModifierType");
		result.modifierParentLineNumber = rs.getInt("ModifierParentLineNumber");
		result.portionId = rs.getInt("PortionId");
		result.setAggregateDiscount(rs.getBigDecimal("AggregateDiscount"));
		result.setAggregateDiscountWithTaxes(rs.getBigDecimal("AggregateDiscountWithTaxes"));
		result.setAggregateAmount(rs.getBigDecimal("AggregateAmount"));
		result.setAggregateAmountWithTaxes(rs.getBigDecimal("AggregateAmountWithTaxes"));

		// getBoolean turns a SQL NULL into false, so a missing value reads as not received.
		result.isReceived = rs.getBoolean("IsReceived");

		result.setDescription(rs.getString("Description"));

		// The product name comes from a column labelled Name, so the query must alias the product
		// name column to that label.
		result.setProductName(rs.getString("Name"));
		result.setSizeName(rs.getString("SizeName"));

		return result;
	}
}
