/*
 * Links a shop to a product for transfer between the database and XML. Mapper reads the named
 * ShopId and ProductId columns, and DeleteMapper reads the generic key columns of a deletion row.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ShopDiscountReasonData 
{
	/**
	 * Shared mapper instances with no per-row state.
	 */
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	@Element
	public int shopId = -1;
	
	@Element
	public int productId = -1;
	
	
	public int getShopId() {
		return shopId;
	}
	
	public int getProductId() {
		return productId;
	}

	
	public static class Mapper implements RecordMapper<ShopDiscountReasonData>
	{
		public ShopDiscountReasonData map(ResultSet resultSet) throws SQLException
		{
			ShopDiscountReasonData o = new ShopDiscountReasonData();
			o.shopId = resultSet.getInt("ShopId");
			o.productId = resultSet.getInt("ProductId");
			
			return o;
		}
	}
	
	public static class DeleteMapper implements RecordMapper<ShopDiscountReasonData>
	{
		public ShopDiscountReasonData map(ResultSet resultSet) throws SQLException
		{
			ShopDiscountReasonData o = new ShopDiscountReasonData();
			// In deletion rows the key order is reversed from the field order: IntPk1 holds the
			// product and IntPk2 the shop.
			o.shopId = resultSet.getInt("IntPk2");
			o.productId = resultSet.getInt("IntPk1");
			
			return o;
		}
	}
}
