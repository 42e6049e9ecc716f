/*
 * Names a POS type. Mapper builds it from a row's PosTypeId and Name columns. Simple XML exchanges
 * it with id as the only required element, and name stays an empty string when absent.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PosTypeData 
{
	public static Mapper mapper = new Mapper();
	
	@Element
	public int id = -1;
	
	@Element(required=false)
	public String name = "";

	
	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}	

	public static class Mapper implements RecordMapper<PosTypeData>
	{
		@Override
		public PosTypeData map(ResultSet resultSet) throws SQLException
		{		
			PosTypeData o = new PosTypeData();
						
			o.id = resultSet.getInt("PosTypeId");		
			o.name = resultSet.getString("Name");		
			
			return o;
		}
	}	
}
