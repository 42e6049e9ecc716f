/*
 * Converts the current result-set row, read by the ExternalCommentId and ProductId column labels,
 * into a CommentMappingData linking the two ids; callers share the one stateless Mapper held in
 * the static field.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.webservice.central.CommentMappingData;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CommentMappingDataMapper
{
    public static Mapper mapper = new Mapper();
    
    private CommentMappingDataMapper ()
    {
    }   
    
    public static class Mapper implements RecordMapper <CommentMappingData>
    {
        @Override
        public CommentMappingData map (ResultSet result) throws SQLException
        {
            CommentMappingData data = new CommentMappingData ();

            // getInt yields 0 for SQL NULL, so a missing id reads as 0.
            data.externalCommentId = result.getInt ("ExternalCommentId");
            data.productId = result.getInt ("ProductId");
            
            return data;
        }
    }
}
