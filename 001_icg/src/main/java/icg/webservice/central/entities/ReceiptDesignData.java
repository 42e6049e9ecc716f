/*
 * Describes one line of a shop's receipt design, with its type, position, description and format.
 * Mapper reads every field from named columns, and DeleteMapper sets only the id from IntPk1.
 * Every field except lineFormat is private, so other code reads values through the getters. Only a
 * mapper or an XML read can set them.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ReceiptDesignData 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();

    // Simple XML reads and writes these private fields directly, so they still appear in XML.
    @Element
    private int id;

    @Element (required = false)
    private int shopId;

    @Element (required = false)
    private int lineType;

    @Element (required = false)
    private int position;

    @Element (required = false)
    private String description;
    
    @Element (required = false)
    public int lineFormat;



    // The defaults here are 0 rather than the -1 used by the other entities. lineFormat is not
    // assigned, so it also starts at Java's default of 0.
    public ReceiptDesignData()
    {
        id = 0;
        shopId = 0;
        lineType = 0;
        position = 0;
        description = "";
    }


    public int getId() 
    {
        return id;
    }
    
    public int getShopId() 
    {
        return shopId;
    }
    
    public int getLineType() 
    {
        return lineType;
    }

    public int getPosition() 
    {
        return position;
    }

    public String getDescription() 
    {
        return description;
    }

    
    public static class Mapper implements RecordMapper<ReceiptDesignData>
    {
        @Override
        public ReceiptDesignData map(ResultSet resultSet) throws SQLException
        {
            ReceiptDesignData o = new ReceiptDesignData();

            o.id = resultSet.getInt("ReceiptDesignId");
            o.shopId = resultSet.getInt("ShopId");
            o.lineType = resultSet.getInt("LineType");
            o.position = resultSet.getInt("Position");
            // A NULL Description yields null, replacing the constructor's empty string.
            o.description = resultSet.getString("Description");
            o.lineFormat = resultSet.getInt("LineFormat");

            return o;
        }
    }

    public static class DeleteMapper implements RecordMapper<ReceiptDesignData>
    {
        @Override
        public ReceiptDesignData map(ResultSet resultSet) throws SQLException
        {
            ReceiptDesignData o = new ReceiptDesignData();
            // Only id is set, so shopId, lineType and position stay 0 and description stays "".
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }    
}
