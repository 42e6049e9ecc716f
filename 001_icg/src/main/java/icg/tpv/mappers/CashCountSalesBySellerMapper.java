/*
 * Same shape as the returns-by-seller mapper, but for sales: each row gives the amount, cash count
 * id, seller id and transaction count of one seller. CLOUD_INSTANCE also reads SellerName, chosen
 * by the variant string given to the private constructor.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountSalesBySellerMapper implements RecordMapper<CashCountSalesBySeller> {

	public static final CashCountSalesBySellerMapper INSTANCE = new CashCountSalesBySellerMapper(null);
	public static final CashCountSalesBySellerMapper CLOUD_INSTANCE = new CashCountSalesBySellerMapper("CLOUD_INSTANCE");

	/** Null, or the instance's name: that instance also reads the columns its queries add. */
	private final String variant;

	private CashCountSalesBySellerMapper(String variant) {
		this.variant = variant;
	}

	@Override
	public CashCountSalesBySeller map(ResultSet resultSet) throws SQLException {
		CashCountSalesBySeller cashCountSalesBySeller = new CashCountSalesBySeller();
		cashCountSalesBySeller.setAmount(resultSet.getBigDecimal("Amount"));
		cashCountSalesBySeller.cashCountId = (UUID) resultSet.getObject("CashCountId");
		cashCountSalesBySeller.sellerId = resultSet.getInt("SellerId");
		// getInt maps a NULL SellerId or TransactionCount to 0.
		cashCountSalesBySeller.transactionCount = resultSet.getInt("TransactionCount");
		if ("CLOUD_INSTANCE".equals(variant)) {
			// A query run with CLOUD_INSTANCE must select SellerName, or getString throws
			// SQLException.
			cashCountSalesBySeller.sellerName = resultSet.getString("SellerName");
		}
		return cashCountSalesBySeller;
	}
}
