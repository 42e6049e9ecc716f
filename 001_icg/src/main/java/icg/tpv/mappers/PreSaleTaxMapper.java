/*
 * Builds one DocumentTax, a per-document tax summary holding base, percentage and amount, from the
 * current row of a pre-sale tax query. The shared instance used decides only which column supplies
 * the document identifier.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PreSaleTaxMapper implements RecordMapper<DocumentTax> {

    public static final PreSaleTaxMapper INSTANCE = new PreSaleTaxMapper(false);
    public static final PreSaleTaxMapper CLOUD_INSTANCE = new PreSaleTaxMapper(true);
	
	private boolean isCloudMapper;
	
	private PreSaleTaxMapper(boolean isCloudMapper) {
		this.isCloudMapper = isCloudMapper;
	}
	
	@Override
	public DocumentTax map(ResultSet rs) throws SQLException {
		DocumentTax result = new DocumentTax();

		// PreSaleGuid supplies the identifier for cloud rows and PreSaleId for local rows, so
		// taxes line up with headers mapped from the same layout.
		result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(rs, "PreSaleGuid"): UuidUtils.getUUID(rs, "PreSaleId"));
		result.lineNumber = rs.getInt("LineNumber");
		result.taxId = rs.getInt("TaxId");
		result.setTaxBase(rs.getBigDecimal("TaxBase"));
		result.percentage = rs.getDouble("Percentage");
		result.setTaxAmount(rs.getBigDecimal("TaxAmount"));

		return result;
	}
}
