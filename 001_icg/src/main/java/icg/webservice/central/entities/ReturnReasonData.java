/*
 * Holds a return reason as an id and a name. It is read from SQL by Mapper, by DeleteMapper with
 * only the id from IntPk1, or from XML.
 */
package icg.webservice.central.entities;

import icg.common.datasource.connection.RecordMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
@SuppressWarnings("UnusedDeclaration")
public class ReturnReasonData 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();

    // id is required in XML, while name is optional and keeps "" when absent.
    @Element 
    private int id;

    @Element(required = false)
    private String name;


    public ReturnReasonData()
    {
        id = -1;
        name = "";
    }


    public int getId() 
    {
        return id;
    }

    public String getName() 
    {
        return name;
    }


    public static class Mapper implements RecordMapper<ReturnReasonData>
    {
        @Override
        public ReturnReasonData map(ResultSet resultSet) throws SQLException
        {
            ReturnReasonData o = new ReturnReasonData();

            o.id = resultSet.getInt("ReturnReasonId");
            // A NULL Name yields null, replacing the constructor's empty string.
            o.name = resultSet.getString("Name");

            return o;
        }
    }

    public static class DeleteMapper  implements RecordMapper<ReturnReasonData>
    {
        @Override
        public ReturnReasonData map(ResultSet resultSet) throws SQLException
        {
            ReturnReasonData o = new ReturnReasonData();
            // Only id is set, so name stays "".
            o.id = resultSet.getInt("IntPk1");
            return o;
        }
    }     
}
