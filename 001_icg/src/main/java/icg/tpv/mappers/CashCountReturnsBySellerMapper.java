package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class CashCountReturnsBySellerMapper implements RecordMapper<CashCountReturnsBySeller> {

	public static final CashCountReturnsBySellerMapper INSTANCE = new CashCountReturnsBySellerMapper();

	private CashCountReturnsBySellerMapper() {
	}

	@Override
	public CashCountReturnsBySeller map(ResultSet resultSet) throws SQLException {
		CashCountReturnsBySeller cashCountReturnsBySeller = new CashCountReturnsBySeller();
		cashCountReturnsBySeller.setAmount(resultSet.getBigDecimal("Amount"));
		cashCountReturnsBySeller.cashCountId = (UUID) resultSet.getObject("CashCountId");
		cashCountReturnsBySeller.sellerId = resultSet.getInt("SellerId");
		cashCountReturnsBySeller.transactionCount = resultSet.getInt("TransactionCount");
		return cashCountReturnsBySeller;
	}
}
