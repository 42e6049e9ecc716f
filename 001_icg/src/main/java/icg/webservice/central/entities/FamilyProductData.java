/*
 * Links a family to a product with a display position, and the pair familyId and productId serves
 * as the key. Mapper reads all three columns from the current row. DeleteMapper fills the pair
 * from IntPk1 and IntPk2 and leaves position at -1.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FamilyProductData {
    
    public static class Mapper implements RecordMapper<FamilyProductData> {
        @Override
        public FamilyProductData map(ResultSet resultSet) throws SQLException {
            FamilyProductData o = new FamilyProductData();
            o.familyId = resultSet.getInt("FamilyId");
            o.productId = resultSet.getInt("ProductId");
            o.position = resultSet.getInt("Position");
            return o;
        }
    }
    
    /**
     * Column order matters: IntPk1 is taken as the family and IntPk2 as the product, and swapping
     * them would pair the keys the wrong way round.
     */
    public static class DeleteMapper implements RecordMapper<FamilyProductData> {
        @Override
        public FamilyProductData map(ResultSet resultSet) throws SQLException {
            FamilyProductData o = new FamilyProductData();
            o.familyId = resultSet.getInt("IntPk1");
            o.productId = resultSet.getInt("IntPk2");
            return o;
        }
    }
    
	public static Mapper mapper = new Mapper();
	public static DeleteMapper mapperDelete = new DeleteMapper();
	
	/**
	 * Both ids are required elements, so XML missing either one fails to read.
	 */
	@Element
	private int familyId = -1;
	
	@Element
	private int productId = -1;

	@Element(required=false)
	private int position = -1;
	
	public FamilyProductData() {
	}

	public int getFamilyId() {
		return familyId;
	}

	public int getProductId() {
		return productId;
	}

	public int getPosition() {
		return position;
	}

}
