/*
 * Names a product brand and moves it between database rows and XML. Mapper reads ProductBrandId
 * and Name. DeleteMapper reads only the id from the generic IntPk1 column and leaves name empty.
 * productBrandId is the only required XML element, and an absent name stays an empty string.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductBrandData 
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	@Element
	public int productBrandId = -1;
	
	@Element(required=false)
	public String name = "";

	
	public int getProductBrandId()
	{
		return productBrandId;
	}

	public String getName()
	{
		return name;
	}	

	public static class DeleteMapper implements RecordMapper<ProductBrandData>
	{
		@Override
		public ProductBrandData map(ResultSet resultSet) throws SQLException
		{		
			ProductBrandData o = new ProductBrandData();
			
			// In deletion rows, IntPk1 carries the brand id.
			o.productBrandId = resultSet.getInt("IntPk1");		
			return o;
		}			
	}	
	
	public static class Mapper implements RecordMapper<ProductBrandData>
	{
		@Override
		public ProductBrandData map(ResultSet resultSet) throws SQLException
		{		
			ProductBrandData o = new ProductBrandData();
						
			o.productBrandId = resultSet.getInt("ProductBrandId");		
			o.name = resultSet.getString("Name");		
			
			return o;
		}
	}	
}
