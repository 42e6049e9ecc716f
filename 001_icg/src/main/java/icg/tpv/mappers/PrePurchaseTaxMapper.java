/*
 * Maps one purchase tax summary row to a DocumentTax, with line number, tax id, base, percentage
 * and amount. CLOUD_INSTANCE reads the document GUID from PrePurchaseGuid and INSTANCE reads it
 * from PrePurchaseId.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PrePurchaseTaxMapper implements RecordMapper<DocumentTax> {

    public final static PrePurchaseTaxMapper INSTANCE = new PrePurchaseTaxMapper(false);
    public final static PrePurchaseTaxMapper CLOUD_INSTANCE = new PrePurchaseTaxMapper(true);

    private boolean isCloudMapper;

    private PrePurchaseTaxMapper(boolean isCloudMapper) {
        this.isCloudMapper = isCloudMapper;
    }

    @Override
    public DocumentTax map(ResultSet resultSet) throws SQLException {
        final DocumentTax result = new DocumentTax();
        result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(resultSet, "PrePurchaseGuid") : UuidUtils.getUUID(resultSet, "PrePurchaseId"));
        result.lineNumber = resultSet.getInt("LineNumber");
        result.taxId = resultSet.getInt("TaxId");
        // The base and amount stay null on SQL NULL, while the percentage reads 0.0.
        result.setTaxBase(resultSet.getBigDecimal("TaxBase"));
        result.percentage = resultSet.getDouble("Percentage");
        result.setTaxAmount(resultSet.getBigDecimal("TaxAmount"));
        return result;
    }
}
