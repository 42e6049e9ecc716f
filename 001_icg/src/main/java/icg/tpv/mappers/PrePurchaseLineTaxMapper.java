/*
 * Maps one purchase line-tax row to a DocumentLineTax, keyed by document GUID, line number and tax
 * line number. CLOUD_INSTANCE reads the GUID from PrePurchaseGuid and INSTANCE reads it from
 * PrePurchaseId. All other columns are the same for both instances.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PrePurchaseLineTaxMapper implements RecordMapper<DocumentLineTax> {

    public final static PrePurchaseLineTaxMapper INSTANCE = new PrePurchaseLineTaxMapper(false);
    public final static PrePurchaseLineTaxMapper CLOUD_INSTANCE = new PrePurchaseLineTaxMapper(true);

    private boolean isCloudMapper;

    private PrePurchaseLineTaxMapper(boolean isCloudMapper) {
        this.isCloudMapper = isCloudMapper;
    }

    @Override
    public DocumentLineTax map(ResultSet resultSet) throws SQLException {
        final DocumentLineTax result = new DocumentLineTax();
        result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(resultSet, "PrePurchaseGuid") : UuidUtils.getUUID(resultSet, "PrePurchaseId"));
        result.lineNumber = resultSet.getInt("LineNumber");
        result.taxLineNumber = resultSet.getInt("TaxLineNumber");
        result.taxId = resultSet.getInt("TaxId");
        // Percentage and minimum amount are doubles, so NULL reads as 0.0.
        result.percentage = resultSet.getDouble("Percentage");
        result.isAccumulated = resultSet.getBoolean("IsAccumulated");
        result.isCustomerTax = resultSet.getBoolean("IsCustomerTax");
        result.minAmount = resultSet.getDouble("MinAmount");
        // Read as an int, so a NULL incompatible tax reads as 0.
        result.incompatibleTaxId = resultSet.getInt("IncompatibleTaxId");
        return result;
    }

}
