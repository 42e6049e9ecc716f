/*
 * Maps a purchase payment mean row by handing it, unread, to the shared instance of the sale
 * payment mean mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.sql.ResultSet;
import java.sql.SQLException;

/** One PurchasePaymentMean row: the same columns as a sale's payment mean. */
public final class PurchasePaymentMeanMapper implements RecordMapper<DocumentPaymentMean> {

	public static final PurchasePaymentMeanMapper INSTANCE = new PurchasePaymentMeanMapper();

	private PurchasePaymentMeanMapper() {
	}

	@Override
	public DocumentPaymentMean map(ResultSet resultSet) throws SQLException {
		// Any column that mapper reads must exist in this result set too, or its getter throws
		// SQLException.
		return SalePaymentMeanMapper.INSTANCE.map(resultSet);
	}
}
