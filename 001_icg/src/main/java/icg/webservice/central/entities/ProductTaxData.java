/*
 * Holds one tax assignment for a product in a region, identified by four values: product id,
 * region, type and position. Mapper reads these plus taxId and the accumulated flag from named
 * columns. DeleteMapper reads only the four key values, from IntPk1 to IntPk4. All four key fields
 * are required in XML, while taxId and accumulated are optional.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ProductTaxData 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();

    // id holds the product id, since Mapper reads it from the ProductId column. The tax itself is
    // identified by taxId.
    @Element
    public int id;

    @Element
    public int regionId;

    @Element
    public int type;

    @Element
    public int position;

    @Element (required = false)
    public int taxId;

    @Element (required = false)
    public boolean accumulated;


    // taxId stays -1 and accumulated stays false when XML omits them.
    public ProductTaxData()
    {
        id = -1;
        regionId = -1;
        type = -1;
        position = -1;
        taxId = -1;
        accumulated = false;
    }

    public int getId() 
    {
        return id;
    }
    
    public int getRegionId() 
    {
        return regionId;
    }
    
    public int getType() 
    {
        return type;
    }
    
    public int getPosition() 
    {
        return position;
    }
    
    public int getTaxId() 
    {
        return taxId;
    }
    
    public boolean isAccumulated() 
    {
        return accumulated;
    }
        
    
    public static class Mapper implements RecordMapper<ProductTaxData>
    {
        @Override
        public ProductTaxData map(ResultSet resultSet) throws SQLException
        {
            ProductTaxData o = new ProductTaxData();

            o.id = resultSet.getInt("ProductId");
            o.regionId = resultSet.getInt("RegionId");
            o.type = resultSet.getInt("Type");
            o.position = resultSet.getInt("Position");
            o.taxId = resultSet.getInt("TaxId");
            // IsAccumulated reads as false when the column is NULL.
            o.accumulated = resultSet.getBoolean("IsAccumulated");

            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ProductTaxData>
    {
        @Override
        public ProductTaxData map(ResultSet resultSet) throws SQLException
        {
            ProductTaxData o = new ProductTaxData();
            
            // The key columns map in order: IntPk1 is the product id, IntPk2 the region, IntPk3
            // the type and IntPk4 the position. taxId is left at -1 and accumulated at false.
            o.id = resultSet.getInt("IntPk1");
            o.regionId = resultSet.getInt("IntPk2");
            o.type = resultSet.getInt("IntPk3");
            o.position = resultSet.getInt("IntPk4");
            
            return o;
        }
    }    
}
