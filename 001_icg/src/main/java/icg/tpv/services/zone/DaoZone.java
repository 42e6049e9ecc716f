/*
 * Stores zones and links them to shops through ShopZone. getZones returns only each zone's id and
 * name, sorted by name, while insert and update write the minimum order amounts and the product
 * references. insertZone does not link the zone to a shop; insertShopZone has to be called for
 * that.
 */
package icg.tpv.services.zone;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.zone.Zone;
import icg.tpv.mappers.ZoneMapper;
import icg.tpv.services.DaoBase;

import java.util.List;

public class DaoZone extends DaoBase {
	
	@Inject
	public DaoZone(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	public List<Zone> getZones(int shopId) throws ConnectionException {
		
		StringBuilder query = new StringBuilder();		
		
		// Only ZoneId and Name are selected, so the amounts and product fields are not loaded by
		// this listing.
		query.append(" SELECT Z.ZoneId, Z.Name ")
			 .append(" FROM Zone Z ")
			 .append(" INNER JOIN ShopZone SZ ON (SZ.ZoneId = Z.ZoneId) ")
			 .append(" WHERE SZ.ShopId=? ")
			 .append(" ORDER BY Z.Name ");	

		return getConnection()
				.query(query.toString(), ZoneMapper.INSTANCE)
				.withParameters(shopId)
				.go();
	}
	
	public void insertZone(Zone item) throws ConnectionException{
		
		StringBuilder query = new StringBuilder();
		
		// The caller supplies ZoneId.
		query.append(" INSERT INTO Zone ")
			 .append(" (ZoneId, Name, MinimumOrderAmount, MinimumOrderAmountFreeDelivery, ProductId, ProductSizeId) ")
			 .append(" VALUES (?, ?, ?, ?, ?, ?) ");	
		
		getConnection()
			.execute(query.toString())
			.withParameters(item.zoneId, item.getName(), item.minOrderAmount, item.minOrderAmountFreeDelivery, item.productId, item.productSizeId)
			.go();
		
	}
	
	public void insertShopZone(int shopId, int zoneId) throws ConnectionException {
		
		getConnection()
			.execute("INSERT INTO ShopZone (ZoneId, ShopId) VALUES (?,?)")
			.withParameters(zoneId, shopId)
			.go();
	}
	
	public void updateZone(Zone item) throws ConnectionException {
		
		StringBuilder query = new StringBuilder();
		
		// MinimumOrderAmountFreeDelivery is the fifth placeholder here, unlike in the INSERT, and
		// the parameters below follow that order.
		query.append(" UPDATE Zone SET Name=?, MinimumOrderAmount=?, ")
			 .append(" ProductId=?, ProductSizeId=?, MinimumOrderAmountFreeDelivery=? ")
			 .append(" WHERE ZoneId=? ");
		
		getConnection()
			.execute(query.toString())
			.withParameters(item.getName(), item.minOrderAmount, item.productId, item.productSizeId, item.minOrderAmountFreeDelivery, item.zoneId)
			.go();
	}
	
	/**
	 * Only the Zone row is deleted; this method does not touch ShopZone rows.
	 */
	public void deleteZone(int itemId) throws ConnectionException {
		
		getConnection()
			.execute("DELETE FROM Zone WHERE ZoneId=?")
			.withParameters(itemId)
			.go();
	}

		
}
