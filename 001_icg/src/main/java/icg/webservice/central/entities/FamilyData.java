/*
 * Represents one product family with its parent family id, level and position, read either from a
 * result row by Mapper or from XML. DeleteMapper reads only the IntPk1 column into id and leaves
 * name empty and the other ints at -1.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FamilyData {
    
    public static class Mapper implements RecordMapper<FamilyData> {
        @Override
        public FamilyData map(ResultSet resultSet) throws SQLException {
            FamilyData o = new FamilyData();
            o.id = resultSet.getInt("FamilyId");
            o.name = resultSet.getString("Name");
            // A NULL ParentFamilyId reads as 0 through getInt, so a family without a parent
            // carries 0 when mapped from a row but -1 when its XML omits the element.
            o.parentFamilyId = resultSet.getInt("ParentFamilyId");
            o.familyLevel = resultSet.getInt("FamilyLevel");
            o.position = resultSet.getInt("Position");
            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<FamilyData> {
        @Override
        public FamilyData map(ResultSet resultSet) throws SQLException {
            FamilyData o = new FamilyData();
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }
    
	public static Mapper mapper = new Mapper(); 
	public static DeleteMapper mapperDelete = new DeleteMapper(); 
		
	/**
	 * Required in XML, so a family element without an id fails to read.
	 */
	@Element
	private int id = -1;
	
	@Element(required=false)
	private String name = "";
	    
	@Element(required=false)
	private int parentFamilyId = -1;
	    
	@Element(required=false)
	private int familyLevel = -1;
	
	@Element(required=false)
	private int position = -1;
	
	/**
	 * The no-arg constructor lets both mappers and the XML reader create an empty instance before
	 * filling its fields.
	 */
	public FamilyData() {
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getParentFamilyId() {
		return parentFamilyId;
	}

	public int getFamilyLevel() {
		return familyLevel;
	}

	public int getPosition() {
		return position;
	}
}
