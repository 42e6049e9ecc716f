/*
 * Links a product size to a modifiers group, with that group's position and selection limits.
 * Mapper reads all six values from named columns. DeleteMapper reads only the two-part key, from
 * IntPk1 and IntPk2. Both ids are required in XML. The other four fields are optional and fall
 * back to the constructor values.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ProductModifiersGroupData
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();

    @Element
    public int productSizeId;

    @Element
    public int modifiersGroupId;

    @Element(required = false)
    public int position;

    @Element(required = false)
    public boolean autoSelection;

    @Element(required = false)
    public int minSelectionCount;

    @Element(required = false)
    public int maxSelectionCount;

    
    // Selection counts default to 1 while position defaults to -1. XML carrying only productSizeId
    // 5 and modifiersGroupId 3 therefore yields minSelectionCount 1, maxSelectionCount 1, position
    // -1 and autoSelection false.
    public ProductModifiersGroupData()
    {
        productSizeId = -1;
        modifiersGroupId = -1;
        position = -1;
        autoSelection = false;
        minSelectionCount = 1;
        maxSelectionCount = 1;
    }

    public int getProductSizeId() 
    {
        return productSizeId;
    }
    
    public int getModifiersGroupId() 
    {
        return modifiersGroupId;
    }

    public int getPosition() 
    {
        return position;
    }

    public boolean isAutoSelection() 
    {
        return autoSelection;
    }

    public int getMinSelectionCount() 
    {
        return minSelectionCount;
    }

    public int getMaxSelectionCount() 
    {
        return maxSelectionCount;
    }


    public static class Mapper implements RecordMapper<ProductModifiersGroupData>
    {
        @Override
        public ProductModifiersGroupData map(ResultSet resultSet) throws SQLException
        {
            ProductModifiersGroupData o = new ProductModifiersGroupData();

            o.productSizeId = resultSet.getInt("ProductSizeId");
            o.modifiersGroupId = resultSet.getInt("ModifiersGroupId");
            o.position = resultSet.getInt("Position");
            o.autoSelection = resultSet.getBoolean("AutoSelection");
            // Both counts are copied as stored, and min is not checked against max. A NULL column
            // gives 0 from getInt, not the constructor's 1.
            o.minSelectionCount = resultSet.getInt("MinSelectionCount");
            o.maxSelectionCount = resultSet.getInt("MaxSelectionCount");

            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ProductModifiersGroupData>
    {
        @Override
        public ProductModifiersGroupData map(ResultSet resultSet) throws SQLException
        {
            ProductModifiersGroupData o = new ProductModifiersGroupData();
            // IntPk1 fills productSizeId and IntPk2 fills modifiersGroupId. The selection counts
            // keep their constructor value of 1.
            o.productSizeId = resultSet.getInt("IntPk1");
            o.modifiersGroupId = resultSet.getInt("IntPk2");
            return o;
        }
    }
}
