/*
 * Builds one DocumentHeader from the current row of a pre-sale header query, reading either the
 * local or the cloud column layout depending on which shared instance is used. The instance flag
 * picks the id column, fills the cloud id and document kind only for cloud rows, and skips the
 * columns cloud rows lack. The mapper keeps no per-row state, so one instance can map every row of
 * a result set in turn.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PreSaleHeaderMapper implements RecordMapper<DocumentHeader>
{
    /**
     * Callers choose the column layout by picking an instance, since the constructor is private:
     * INSTANCE reads local names, CLOUD_INSTANCE reads cloud names.
     */
    public static final PreSaleHeaderMapper INSTANCE = new PreSaleHeaderMapper(false);
    public static final PreSaleHeaderMapper CLOUD_INSTANCE = new PreSaleHeaderMapper(true);
	
	private boolean isCloudMapper;
	
	private PreSaleHeaderMapper(boolean isCloudMapper) {
		this.isCloudMapper = isCloudMapper;
	}
	
	@Override
	public DocumentHeader map(ResultSet rs) throws SQLException {
		DocumentHeader result = new DocumentHeader();

		// Cloud rows carry the document identifier in PreSaleGuid and keep PreSaleId as a numeric
		// key, while local rows hold the identifier in PreSaleId itself.
		result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(rs, "PreSaleGuid"): UuidUtils.getUUID(rs, "PreSaleId"));
		// Local rows get -1 because the only numeric cloud key read here exists only in cloud
		// rows.
		result.documentCloudId = isCloudMapper ? rs.getLong("PreSaleId") : -1;
		result.documentTypeId = rs.getInt("DocumentTypeId");
		result.shopId = rs.getInt("ShopId");
		result.posId = rs.getInt("PosId");
		result.setSerie(rs.getString("Serie"));
		result.number = rs.getInt("Number");
		result.setDate(rs.getDate("Date"));
		result.setTime(rs.getTime("Time"));
		result.setDeliveryDate(rs.getTimestamp("DeliveryDate"));
		result.customerId = rs.getInt("CustomerId");
		result.cashierId = rs.getInt("SellerId");
		result.currencyId = rs.getInt("CurrencyId");
		result.isTaxIncluded = rs.getBoolean("IsTaxIncluded");
		result.printCount = rs.getInt("PrintCount");
		result.setTaxesAmount(rs.getBigDecimal("TaxesAmount"));
		result.setNetAmount(rs.getBigDecimal("NetAmount"));
		result.setDiscountPercentage(isCloudMapper ? null : rs.getBigDecimal("DiscountPercentage")); // DiscountPercentage doesn't exist in cloud database

		// Set to true for every header in both layouts, without reading any column.
		result.isClosed = true;
		result.isSynchronized = isCloudMapper ? false : rs.getBoolean("IsSynchronized"); // IsSynchronized doesn't exist in cloud database
 		
		// Local rows get kind 0 because DocumentKind is read only from cloud rows.
		result.documentKind = isCloudMapper ? rs.getInt("DocumentKind") : 0;

		return result;
	}
}
