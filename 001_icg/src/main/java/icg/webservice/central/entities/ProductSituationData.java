/*
 * Records which situation applies to a product in a given shop, as a triple of ids. Mapper reads
 * the three ids from named columns and DeleteMapper from IntPk1 to IntPk3. Every element is
 * optional in XML, so an empty element yields an instance with all three ids at -1.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ProductSituationData 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();

    // Unlike the other entities, this one has no required element. Nothing fails on reading XML
    // that omits any of the ids.
    @Element (required = false)
    public int productId;

    @Element (required = false)
    public int situationId;

    @Element (required = false)
    public int shopId;


    public ProductSituationData()
    {
        productId = -1;
        situationId = -1;
        shopId = -1;
    }


    public int getProductId() 
    {
        return productId;
    }
    
    public int getSituationId() 
    {
        return situationId;
    }
    
    public int getShopId() 
    {
        return shopId;
    }
    

    public static class Mapper implements RecordMapper<ProductSituationData>
    {
        @Override
        public ProductSituationData map(ResultSet resultSet) throws SQLException
        {
            ProductSituationData o = new ProductSituationData();
            
            // A NULL id column gives 0 from getInt, not the constructor's -1.
            o.productId = resultSet.getInt("ProductId");
            o.situationId = resultSet.getInt("SituationId");
            o.shopId = resultSet.getInt("ShopId");

            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ProductSituationData>
    {
        @Override
        public ProductSituationData map(ResultSet resultSet) throws SQLException
        {
            ProductSituationData o = new ProductSituationData();
            // The three key columns map in order: IntPk1 is the product, IntPk2 the situation and
            // IntPk3 the shop. Together they cover every field, so nothing is left at its default.
            o.productId = resultSet.getInt("IntPk1");
            o.situationId = resultSet.getInt("IntPk2");
            o.shopId = resultSet.getInt("IntPk3");
            return o;
        }
    }    
}
