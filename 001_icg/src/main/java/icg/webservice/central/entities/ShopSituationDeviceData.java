/*
 * Links a shop, a situation and a device for transfer between the database and XML. Mapper reads
 * the three named id columns of a normal row. DeleteMapper reads the same three ids from the
 * generic key columns of a deletion row, which orders them differently.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ShopSituationDeviceData 
{
	/**
	 * Shared mapper instances; neither keeps state between rows.
	 */
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();

	/**
	 * All three ids are required elements, so an XML record missing any of them is rejected.
	 */
	@Element
	public int shopId = -1;
	@Element
	public int situationId = -1;
	@Element
	public int deviceId = -1;
    
    public int getShopId()
    {
        return this.shopId;
    }

    public int getSituationId()
    {
        return this.situationId;
    }

    public int getDeviceId()
    {
        return this.deviceId;
    }

    public static class Mapper implements RecordMapper<ShopSituationDeviceData>
	{
		public ShopSituationDeviceData map(ResultSet resultSet) throws SQLException
		{
			ShopSituationDeviceData o = new ShopSituationDeviceData();
			o.shopId = resultSet.getInt("ShopId");
			o.situationId = resultSet.getInt("SituationId");
			o.deviceId = resultSet.getInt("DeviceId");
			
			return o;
		}
	}
    
    public static class DeleteMapper implements RecordMapper<ShopSituationDeviceData>
	{
		public ShopSituationDeviceData map(ResultSet resultSet) throws SQLException
		{
			ShopSituationDeviceData o = new ShopSituationDeviceData();
			// Deletion key order is situation (IntPk1), device (IntPk2), then shop (IntPk3), not
			// the field order.
			o.shopId = resultSet.getInt("IntPk3");
			o.situationId = resultSet.getInt("IntPk1");
			o.deviceId = resultSet.getInt("IntPk2");
			
			return o;
		}
	}

}
