/*
 * Builds a DocumentTaxFree from one row, passing the TaxFreeNumber and TaxFreeData strings to
 * their setters through the single stateless INSTANCE.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentTaxFree;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SaleTaxFreeMapper implements RecordMapper<DocumentTaxFree> {

	public static final SaleTaxFreeMapper INSTANCE = new SaleTaxFreeMapper();

	private SaleTaxFreeMapper() {
	}

	@Override
	public DocumentTaxFree map(ResultSet resultSet) throws SQLException {
		DocumentTaxFree documentTaxFree = new DocumentTaxFree();
		// Both columns are strings, so NULL reaches the setters as null.
		documentTaxFree.setTaxFreeNumber(resultSet.getString("TaxFreeNumber"));
		documentTaxFree.setTaxFreeData(resultSet.getString("TaxFreeData"));
		return documentTaxFree;
	}
}
