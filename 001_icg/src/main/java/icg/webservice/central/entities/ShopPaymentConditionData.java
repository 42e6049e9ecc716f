/*
 * Links a shop to a payment condition for transfer between the database and XML. Mapper reads the
 * named columns of a normal row, and DeleteMapper reads the generic IntPk key columns of a
 * deletion row.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopPaymentConditionData 
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	/**
	 * Both ids are required elements, so XML that lacks either one fails to deserialize.
	 */
	@Element
    public int shopId = -1;
	@Element
    public int paymentConditionId = -1;

    public int getShopId()
    {
        return this.shopId;
    }

    public int getPaymentConditionId()
    {
        return this.paymentConditionId;
    }
	
	public static class Mapper implements RecordMapper<ShopPaymentConditionData>
	{
		public ShopPaymentConditionData map(ResultSet resultSet) throws SQLException
		{
			ShopPaymentConditionData o = new ShopPaymentConditionData();
			o.shopId = resultSet.getInt("ShopId");
			o.paymentConditionId = resultSet.getInt("PaymentConditionId");
			return o;
		}
	}
	
	public static class DeleteMapper implements RecordMapper<ShopPaymentConditionData>
	{
		public ShopPaymentConditionData map(ResultSet resultSet) throws SQLException
		{
			ShopPaymentConditionData o = new ShopPaymentConditionData();
			// Deletion rows hold the payment condition in IntPk1 and the shop in IntPk2, the
			// reverse of the field order.
			o.shopId = resultSet.getInt("IntPk2");
			o.paymentConditionId = resultSet.getInt("IntPk1");
			return o;
		}
	}
}
