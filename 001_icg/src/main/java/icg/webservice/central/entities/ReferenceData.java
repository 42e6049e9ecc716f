/*
 * Holds a reference code that ties a product to a provider, together with a default unit quantity.
 * Mapper reads all five values from named columns, and DeleteMapper sets only the id from IntPk1.
 * The fields are private, so outside code reads them through getters and only a mapper or an XML
 * read sets them.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ReferenceData 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();

    @Element
    private int id;

    @Element (required = false)
    private int productId;

    @Element (required = false)
    private int providerId;

    @Element (required = false)
    private String reference;

    // defaultUnits falls back to 0 when XML omits it.
    @Element (required = false)
    private double defaultUnits;


    public ReferenceData()
    {
        id = -1;
        productId = -1;
        providerId = -1;
        reference = "";
        defaultUnits = 0;
    }


    public int getId() 
    {
        return id;
    }
    
    public int getProductId() 
    {
        return productId;
    }
    
    public int getProviderId() 
    {
        return providerId;
    }
    
    public String getReference() 
    {
        return reference;
    }
    
    public double getDefaultUnits() 
    {
        return defaultUnits;
    }
        
    
    public static class Mapper implements RecordMapper<ReferenceData>
    {
        @Override
        public ReferenceData map(ResultSet resultSet) throws SQLException
        {
            ReferenceData o = new ReferenceData();

            o.id = resultSet.getInt("ReferenceId");
            o.productId = resultSet.getInt("ProductId");
            o.providerId = resultSet.getInt("ProviderId");
            // A NULL Reference yields null, replacing the constructor's empty string.
            o.reference = resultSet.getString("Reference");
            // getDouble returns 0 for a NULL DefaultUnits column.
            o.defaultUnits = resultSet.getDouble("DefaultUnits");

            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ReferenceData>
    {
        @Override
        public ReferenceData map(ResultSet resultSet) throws SQLException
        {
            ReferenceData o = new ReferenceData();
            // Only id is set, so productId and providerId stay -1.
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }    
}
