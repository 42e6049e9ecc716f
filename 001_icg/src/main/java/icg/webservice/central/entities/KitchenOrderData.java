/*
 * Holds a kitchen order id and name, read either from a row by Mapper or from XML. DeleteMapper
 * sets only the id from IntPk1 and leaves the name empty.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenOrderData {
    
    public static class Mapper implements RecordMapper<KitchenOrderData> {
        @Override
        public KitchenOrderData map(ResultSet resultSet) throws SQLException {
            KitchenOrderData o = new KitchenOrderData();
            // The id comes from the column named KitchenOrder; a NULL there reads as 0 rather than
            // -1.
            o.id = resultSet.getInt("KitchenOrder");
            o.name = resultSet.getString("Name");
            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<KitchenOrderData> {
        @Override
        public KitchenOrderData map(ResultSet resultSet) throws SQLException {
            KitchenOrderData o = new KitchenOrderData();
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }
    
	public static Mapper mapper = new Mapper(); 
	public static DeleteMapper mapperDelete = new DeleteMapper(); 

	@Element
	private int id = -1;
	    
	/**
	 * name defaults to empty for XML without the element, but getString can set it to null from a
	 * NULL column.
	 */
	@Element(required=false)
	private String name = "";

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
