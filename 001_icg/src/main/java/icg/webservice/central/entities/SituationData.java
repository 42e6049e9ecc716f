/*
 * Holds a situation's id and name for transfer between the database and XML. Mapper reads a full
 * row, and DeleteMapper reads only the id from a deletion row.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SituationData 
{
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	@Element
	public int id = -1;
	/**
	 * Optional in XML; Mapper overwrites the empty default with getString's result, which is null
	 * for a NULL column.
	 */
	@Element(required=false)
	public String name = "";
	
    public int getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }
    
    public static class Mapper implements RecordMapper<SituationData>
	{
		public SituationData map(ResultSet resultSet) throws SQLException
		{
			SituationData o = new SituationData();
			o.id = resultSet.getInt("SituationId");
			o.name = resultSet.getString("Name");
			
			return o;
		}
	}
    
    public static class DeleteMapper implements RecordMapper<SituationData>
	{
		public SituationData map(ResultSet resultSet) throws SQLException
		{
			SituationData o = new SituationData();
			// A deletion row carries only the key, so name stays at its empty default.
			o.id = resultSet.getInt("IntPk1");

			return o;
		}
	}
}
