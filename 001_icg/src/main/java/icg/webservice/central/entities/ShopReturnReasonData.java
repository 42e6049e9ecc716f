/*
 * Links a shop to a return reason for transfer between the database and XML. Mapper reads a normal
 * row by column name, and DeleteMapper reads a deletion row whose key sits in generic IntPk
 * columns.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ShopReturnReasonData 
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	/**
	 * Both ids are required elements; the -1 defaults show only on instances that nothing has
	 * filled.
	 */
	@Element
    public int shopId = -1;
    @Element
    public int returnReasonId = -1;

    public int getShopId()
    {
        return this.shopId;
    }

    public int getReturnReasonId()
    {
        return this.returnReasonId;
    }
    
    public static class Mapper implements RecordMapper<ShopReturnReasonData>
	{
		public ShopReturnReasonData map(ResultSet resultSet) throws SQLException
		{
			ShopReturnReasonData o = new ShopReturnReasonData();
			o.shopId = resultSet.getInt("ShopId");
			o.returnReasonId = resultSet.getInt("ReturnReasonId");
			
			return o;
		}
	}
    
    public static class DeleteMapper implements RecordMapper<ShopReturnReasonData>
	{
		public ShopReturnReasonData map(ResultSet resultSet) throws SQLException
		{
			ShopReturnReasonData o = new ShopReturnReasonData();
			// Here the shop is IntPk2 and the return reason IntPk1, so the key columns do not
			// follow the field order.
			o.shopId = resultSet.getInt("IntPk2");
			o.returnReasonId = resultSet.getInt("IntPk1");
			
			return o;
		}
	}
}
