/*
 * Maps one per-seller returns row into a CashCountReturnsBySeller: amount, cash count, seller and
 * transaction count. The two shared instances differ only by their variant string; map checks it
 * on each call and reads SellerName for CLOUD_INSTANCE alone.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountReturnsBySellerMapper implements RecordMapper<CashCountReturnsBySeller> {

	public static final CashCountReturnsBySellerMapper INSTANCE = new CashCountReturnsBySellerMapper(null);
	public static final CashCountReturnsBySellerMapper CLOUD_INSTANCE = new CashCountReturnsBySellerMapper("CLOUD_INSTANCE");

	/** Null, or the instance's name: that instance also reads the columns its queries add. */
	private final String variant;

	private CashCountReturnsBySellerMapper(String variant) {
		this.variant = variant;
	}

	@Override
	public CashCountReturnsBySeller map(ResultSet resultSet) throws SQLException {
		CashCountReturnsBySeller cashCountReturnsBySeller = new CashCountReturnsBySeller();
		cashCountReturnsBySeller.setAmount(resultSet.getBigDecimal("Amount"));
		// The cast needs the driver to return CashCountId as a UUID object; a NULL gives null.
		cashCountReturnsBySeller.cashCountId = (UUID) resultSet.getObject("CashCountId");
		cashCountReturnsBySeller.sellerId = resultSet.getInt("SellerId");
		cashCountReturnsBySeller.transactionCount = resultSet.getInt("TransactionCount");
		// Putting the literal first keeps the test false, not failing, when variant is null.
		if ("CLOUD_INSTANCE".equals(variant)) {
			cashCountReturnsBySeller.sellerName = resultSet.getString("SellerName");
		}
		return cashCountReturnsBySeller;
	}
}
