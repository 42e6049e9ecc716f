/*
 * Ties a modifiers group to a product size with a position and a measure. The id field holds the
 * group id. DeleteMapper reads id from IntPk1 and the product size from IntPk2, so the two
 * together identify an entry, even though only id is a required XML element.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierData {
    
    public static class Mapper implements RecordMapper<ModifierData> {
        @Override
        public ModifierData map(ResultSet resultSet) throws SQLException {
        	ModifierData o = new ModifierData();
            o.id = resultSet.getInt("ModifiersGroupId");
            o.productSizeId = resultSet.getInt("ProductSizeId");
            o.position = resultSet.getInt("Position");
            // Measure is a double, and NULL reads as 0, the same as the default.
            o.measure = resultSet.getDouble("Measure");
            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ModifierData> {
        @Override
        public ModifierData map(ResultSet resultSet) throws SQLException {
        	ModifierData o = new ModifierData();
            o.id = resultSet.getInt("IntPk1");
            o.productSizeId = resultSet.getInt("IntPk2");
            return o;
        }
    }
    
	public static Mapper mapper = new Mapper(); 
	public static DeleteMapper mapperDelete = new DeleteMapper(); 
		
	@Element
	private int id = -1; // ModifiersGroupId 
	
	/**
	 * productSizeId is optional in XML, so a read can leave it at -1 while id is set.
	 */
	@Element(required=false)
	private int productSizeId = -1;
	
	@Element(required=false)
	private int position = -1;
	
	@Element(required=false)
	private double measure = 0;
	
	public ModifierData() {
	}
	
	public int getId() {
		return id;
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public int getPosition() {
		return position;
	}

	public double getMeasure() {
		return measure;
	}

}
