/*
 * Builds SeasonData from a result-set row: Mapper reads SeasonId and Name, while DeleteMapper
 * reads only the id from the generic IntPk1 column. Each is stateless and held in a static field.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.webservice.central.entities.SeasonData;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SeasonDataMapper 
{
    public static Mapper mapper = new Mapper();
    public static DeleteMapper mapperDelete = new DeleteMapper();
    
    public static class DeleteMapper implements RecordMapper<SeasonData> 
    {
        @Override
        public SeasonData map(ResultSet result) throws SQLException 
        {
            SeasonData obj = new SeasonData();            
            // Name is not read here, so it stays as the constructor leaves it.
            obj.seasonId = result.getInt("IntPk1");  
            return obj;
        }
    }

    public static class Mapper implements RecordMapper<SeasonData> 
    {
        @Override
        public SeasonData map(ResultSet result) throws SQLException 
        {
            SeasonData obj = new SeasonData();
            obj.seasonId = result.getInt("SeasonId");
            obj.name = result.getString("Name");
            return obj;
        }
    }
}
