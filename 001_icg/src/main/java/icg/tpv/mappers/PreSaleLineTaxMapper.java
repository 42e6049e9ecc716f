/*
 * Builds one DocumentLineTax from the current row of a pre-sale line tax query, tying a tax to a
 * document line through the line and tax line numbers. INSTANCE and CLOUD_INSTANCE differ only in
 * which column supplies the document identifier.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PreSaleLineTaxMapper implements RecordMapper<DocumentLineTax> {

    public static final PreSaleLineTaxMapper INSTANCE = new PreSaleLineTaxMapper(false);
    public static final PreSaleLineTaxMapper CLOUD_INSTANCE = new PreSaleLineTaxMapper(true);
	
	private boolean isCloudMapper;
	
	private PreSaleLineTaxMapper(boolean isCloudMapper) {
		this.isCloudMapper = isCloudMapper;
	}

	@Override
	public DocumentLineTax map(ResultSet rs) throws SQLException {
		DocumentLineTax result = new DocumentLineTax();

		// PreSaleGuid is read for cloud rows and PreSaleId for local rows, matching the header and
		// line mappers.
		result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(rs, "PreSaleGuid"): UuidUtils.getUUID(rs, "PreSaleId"));
		result.lineNumber = rs.getInt("LineNumber");
		result.taxLineNumber = rs.getInt("TaxLineNumber");
		result.taxId = rs.getInt("TaxId");
		// Percentage and minimum amount are read as doubles, so SQL NULL values become 0.0.
		result.percentage = rs.getDouble("Percentage");
		result.isAccumulated = rs.getBoolean("IsAccumulated");
		result.isCustomerTax = rs.getBoolean("IsCustomerTax");
		result.minAmount = rs.getDouble("MinAmount");
		result.incompatibleTaxId = rs.getInt("IncompatibleTaxId");

		return result;
	}
}
