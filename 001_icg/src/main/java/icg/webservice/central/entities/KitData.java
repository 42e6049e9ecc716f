/*
 * Describes one component line of a kit, keyed by productSizeId and lineNumber, with the component
 * id, units and a printable flag. Mapper fills all five fields from the current row, and
 * DeleteMapper fills only the two key columns. The fields are public, so other code can write them
 * as well as read them through the getters.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitData {
    
    public static class Mapper implements RecordMapper<KitData> {
        @Override
        public KitData map(ResultSet resultSet) throws SQLException {
            KitData o = new KitData();
            o.productSizeId = resultSet.getInt("ProductSizeId");
            o.lineNumber = resultSet.getInt("LineNumber");
            o.componentId = resultSet.getInt("ComponentId");
            // Units is read as a double, and a NULL column gives 0, the same as the default.
            o.units = resultSet.getDouble("Units");
            o.printable = resultSet.getBoolean("IsPrintable");
            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<KitData> {
        @Override
        public KitData map(ResultSet resultSet) throws SQLException {
            KitData o = new KitData();
            // IntPk1 feeds productSizeId and IntPk2 feeds lineNumber, in that order.
            o.productSizeId = resultSet.getInt("IntPk1");
            o.lineNumber = resultSet.getInt("IntPk2");
            return o;
        }
    }
    
	public static Mapper mapper = new Mapper(); 
	public static DeleteMapper mapperDelete = new DeleteMapper(); 
	
	@Element
	public int productSizeId = -1;
	
	@Element
	public int lineNumber = -1;
	
	/**
	 * componentId is a required XML element, even though DeleteMapper never sets it and leaves -1.
	 */
	@Element
	public int componentId = -1;
	
	@Element(required=false)
	public double units = 0;
	
	@Element(required=false)
	public boolean printable = false;
	
	public KitData() {
	}

	public int getProductSizeId() {
		return productSizeId;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public int getComponentId() {
		return componentId;
	}

	public double getUnits() {
		return units;
	}

	public boolean isPrintable() {
		return printable;
	}
}
