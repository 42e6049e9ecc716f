/*
 * Writes promotion headers into Promo, keyed by PromoId. Insert adds a row with the id alone and
 * skips ids already present. Update writes every other column for that id, and delete removes the
 * row. An UPDATE on an id with no row matches nothing, so a new promotion needs insert before
 * update.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.PromoData;
import icg.tpv.services.sync.api.ETablesImport;

public class PromoTableImportDAO extends TableImportDAO<PromoData>{
 
	@Inject
	public PromoTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PROMO;
	}
	
	@Override
	protected String getSQLInsert() {		
		String sql = "INSERT INTO Promo (PromoId) " +	
					 "	   SELECT ? " +		
				     "        WHERE NOT EXISTS(SELECT PromoId FROM Promo WHERE PromoId=?)";
		return sql;
	}
	
	@Override
	protected String getSQLDelete() {		
		return "DELETE FROM Promo WHERE PromoId = ? ";
	}

	@Override
	protected String getSQLUpdate() {
		String sql = "UPDATE Promo SET Name=?, PriceListId=?, StartDate=?, EndDate=?, CardTypeId=?, PromoTypeId=?, Same=?, DayGroupId=?, " +
					 "                 Buying=?, N=?, Coupon=?, PromoWhatId=?, Get=?, PrintCoupon=?, BuyingAny=? " +
					 "       WHERE PromoId=?";
		return sql;
	}
	
	@Override
	public void insert(Connection connection, PromoData data) throws ConnectionException {
		
		connection.execute(getSQLInsert())
				 .withParameters(data.id, data.id)
				 .go();
	}

	@Override
	public void update(Connection connection, PromoData data) throws ConnectionException{
		
		connection.execute(getSQLUpdate())
				 .withParameters(
						 StringUtils.cutStringIfNeeded(data.name, 100), 
						 data.priceListId > 0? data.priceListId : null,
						 data.startDate, data.endDate,
						 data.cardTypeId > 0? data.cardTypeId : null,
						 data.promoTypeId > 0? data.promoTypeId : null,
						 data.same,
						 data.dayGroupId > 0? data.dayGroupId : null,
						 data.buying, data.n, data.coupon,
						 data.promoWhatId > 0? data.promoWhatId : null,
						 data.get, data.printCoupon, data.buyingAny,
						 data.id)
				 .go();
	}

	@Override
	public void delete(Connection connection, PromoData data) throws ConnectionException{
		
		connection.execute(getSQLDelete())
				 .withParameters(data.id)
				 .go();
	}
}
