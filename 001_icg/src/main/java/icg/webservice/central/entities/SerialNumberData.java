/*
 * Holds one serial number attached to a product size, keyed by its own serial number id. The
 * Mapper reads the id, the product size and the serial text, and DeleteMapper reads only IntPk1
 * into the id. The public fields allow direct assignment besides the getters.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SerialNumberData
{
	public static SerialNumberData.Mapper mapper = new SerialNumberData.Mapper();
	public static SerialNumberData.DeleteMapper mapperDelete = new SerialNumberData.DeleteMapper();

	@Element
	public int id = -1;

	/**
	 * -1 marks a product size not given in the XML; from the database, an SQL NULL becomes 0
	 * instead.
	 */
	@Element (required = false)
	public int productSizeId = -1;
	
	@Element (required = false)
	public String serialNumber = "";
	
	public int getId() 
	{
		return id;
	}

	public int getProductSizeId() 
	{
		return productSizeId;
	}

	public String getSerialNumber() 
	{
		return serialNumber;
	}

	// Used to delete unused Ids
	public static class DeleteMapper implements RecordMapper <SerialNumberData>
	{
		@Override
		public SerialNumberData map(ResultSet resultSet) throws SQLException
		{
			SerialNumberData o = new SerialNumberData();				
			o.id = resultSet.getInt("IntPk1");
			return o;
		}
	}

	public static class Mapper implements RecordMapper <SerialNumberData>
	{
		@Override
		public SerialNumberData map(ResultSet resultSet) throws SQLException
		{
			SerialNumberData o = new SerialNumberData();
			// The entity id is the SerialNumberId column, not the product size.
			o.id = resultSet.getInt("SerialNumberId");
			o.productSizeId = resultSet.getInt("ProductSizeId");
			o.serialNumber = resultSet.getString("SerialNumber");
			return o;
		}
	}
}
