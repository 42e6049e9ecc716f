/*
 * Reads the cash boxes of a shop or of a POS into CashBox objects through one shared mapper. Both
 * lists are ordered by type and then by id.
 */
package icg.tpv.services.shop;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.services.DaoBase;

import java.util.List;

/** The cash boxes of a shop (ShopCashBox: 1 central, 2 small, 3 external) and of a POS (PosCashBox: 1 terminal). */
public class DaoCashBox extends DaoBase {

	/**
	 * This mapper is shared by both queries, and each query selects exactly the three columns it
	 * reads. The Type column goes into cashBoxTypeId.
	 */
	private static final RecordMapper<CashBox> CASH_BOX_MAPPER = rs -> {
		CashBox cashBox = new CashBox();
		cashBox.cashBoxId = rs.getInt("CashBoxId");
		cashBox.cashBoxTypeId = rs.getInt("Type");
		cashBox.name = rs.getString("Name");
		return cashBox;
	};

	@Inject
	public DaoCashBox(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/**
	 * An unknown shop gives an empty list, since the query only filters on ShopId.
	 */
	public List<CashBox> getShopCashBoxes(int shopId) throws ConnectionException {
		return getConnection().query("SELECT CashBoxId, Type, Name FROM ShopCashBox WHERE ShopId = ? ORDER BY Type, CashBoxId", CASH_BOX_MAPPER).withParameters(shopId).go();
	}

	public List<CashBox> getPosCashBoxes(int posId) throws ConnectionException {
		return getConnection().query("SELECT CashBoxId, Type, Name FROM PosCashBox WHERE PosId = ? ORDER BY Type, CashBoxId", CASH_BOX_MAPPER).withParameters(posId).go();
	}
}
