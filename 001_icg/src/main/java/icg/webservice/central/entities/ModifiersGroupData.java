/*
 * Holds a modifiers group's id, name and divisible flag, read either from a row by Mapper or from
 * XML. DeleteMapper sets only id from IntPk1 and leaves the name empty and the flag false.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifiersGroupData {
    
    public static class Mapper implements RecordMapper<ModifiersGroupData> {
        @Override
        public ModifiersGroupData map(ResultSet resultSet) throws SQLException {
        	ModifiersGroupData o = new ModifiersGroupData();
            o.id = resultSet.getInt("ModifiersGroupId");
            o.name = resultSet.getString("Name");
            // A NULL IsDivisible reads as false, matching the default.
            o.divisible = resultSet.getBoolean("IsDivisible");
            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ModifiersGroupData> {
        @Override
        public ModifiersGroupData map(ResultSet resultSet) throws SQLException {
        	ModifiersGroupData o = new ModifiersGroupData();
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }
    
	public static Mapper mapper = new Mapper(); 
	public static DeleteMapper mapperDelete = new DeleteMapper(); 
		
	/**
	 * id is required in XML, while name and divisible fall back to their initializers.
	 */
	@Element
	private int id = -1; 
	
	@Element(required=false)
	private String name = "";
	
	@Element(required=false)
	private boolean divisible = false;
	
	public ModifiersGroupData() {
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isDivisible() {
		return divisible;
	}

}
