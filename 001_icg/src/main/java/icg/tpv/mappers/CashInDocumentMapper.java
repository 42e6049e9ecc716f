/*
 * Reads CashInId, SaleId, PaymentMeanLineNumber and NetAmount from one row, parsing both ids from
 * text.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.CashInDocument;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/** One CashInDocument row: a sale settled by a cash in, with the part settled. */
public final class CashInDocumentMapper implements RecordMapper<CashInDocument> {

	public static final CashInDocumentMapper INSTANCE = new CashInDocumentMapper();

	private CashInDocumentMapper() {
	}

	@Override
	public CashInDocument map(ResultSet resultSet) throws SQLException {
		CashInDocument document = new CashInDocument();
		// UUID.fromString throws NullPointerException on a NULL CashInId and
		// IllegalArgumentException on malformed text, so this column must always be filled.
		document.cashInId = UUID.fromString(resultSet.getString("CashInId"));
		String saleId = resultSet.getString("SaleId");
		// SaleId may be NULL, and the check keeps it null instead of letting fromString throw.
		document.saleId = saleId == null ? null : UUID.fromString(saleId);
		document.paymentMeanLineNumber = resultSet.getInt("PaymentMeanLineNumber");
		document.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		return document;
	}
}
