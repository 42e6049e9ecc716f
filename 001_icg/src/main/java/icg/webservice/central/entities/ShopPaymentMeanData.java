/*
 * Links a shop to a payment mean for transfer between the database and XML. Mapper fills both ids
 * from the named columns, and DeleteMapper fills them from the generic key columns of a deletion
 * row.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopPaymentMeanData 
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	/**
	 * Both ids are required XML elements; -1 remains only on instances that no mapper or reader
	 * has filled.
	 */
	@Element
    public int shopId = -1;
	@Element
    public int paymentMeanId = -1;

    public int getShopId()
    {
        return this.shopId;
    }

    public int getPaymentMeanId()
    {
        return this.paymentMeanId;
    }
	
	public static class Mapper implements RecordMapper<ShopPaymentMeanData>
	{
		public ShopPaymentMeanData map(ResultSet resultSet) throws SQLException
		{
			ShopPaymentMeanData o = new ShopPaymentMeanData();
			o.shopId = resultSet.getInt("ShopId");
			o.paymentMeanId = resultSet.getInt("PaymentMeanId");
			
			return o;
		}
	}
	
	public static class DeleteMapper implements RecordMapper<ShopPaymentMeanData>
	{
		public ShopPaymentMeanData map(ResultSet resultSet) throws SQLException
		{
			ShopPaymentMeanData o = new ShopPaymentMeanData();
			// Deletion rows store the payment mean as IntPk1 and the shop as IntPk2.
			o.shopId = resultSet.getInt("IntPk2");
			o.paymentMeanId = resultSet.getInt("IntPk1");
			
			return o;
		}
	}
}
