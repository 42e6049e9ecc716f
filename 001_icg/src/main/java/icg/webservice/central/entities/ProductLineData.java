/*
 * Holds a product line, keyed by the pair of brand id and line id, for SQL rows and XML. Mapper
 * fills all three fields from named columns. DeleteMapper fills only the key pair, from IntPk1 and
 * IntPk2, and leaves name as "". Both ids are required XML elements. name is optional and stays ""
 * when absent.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ProductLineData
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    @Element
    public int productBrandId;

    @Element
    public int productLineId;

    @Element(required = false)
    public String name;


    // These -1 values persist only through XML reads, since both ids are required there and both
    // mappers set them.
    public ProductLineData()
    {
        productBrandId = -1;
        productLineId = -1;
        name = "";
    }


    public int getProductBrandId()
    {
        return productBrandId;
    }

    public int getProductLineId()
    {
        return productLineId;
    }

    public String getName()
    {
        return name;
    }


    public static class Mapper implements RecordMapper<ProductLineData>
    {
        @Override
        public ProductLineData map(ResultSet resultSet) throws SQLException
        {
            ProductLineData o = new ProductLineData();

            o.productBrandId = resultSet.getInt("ProductBrandId");
            o.productLineId = resultSet.getInt("ProductLineId");
            // A NULL Name yields null from getString, replacing the constructor's empty string.
            o.name = resultSet.getString("Name");

            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ProductLineData>
    {
        @Override
        public ProductLineData map(ResultSet resultSet) throws SQLException
        {
            ProductLineData o = new ProductLineData();
            // The generic key columns map in field order: IntPk1 is the brand id and IntPk2 the
            // line id. Swapping them would pair the ids the wrong way round.
            o.productBrandId = resultSet.getInt("IntPk1");
            o.productLineId = resultSet.getInt("IntPk2");
            return o;
        }
    }
}
