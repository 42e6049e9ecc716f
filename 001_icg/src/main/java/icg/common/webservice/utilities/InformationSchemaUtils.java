/*
 * Builds comma-separated, prefix-qualified SQL column lists from INFORMATION_SCHEMA metadata.
 * getTableColumnList reads the columns of one table in one schema in their ordinal order and joins
 * them as prefix.column. getSQLColumnListChangingLanguage takes that list and rewrites its first
 * Name entry so a translation table's Name is preferred, falling back to the main table's Name
 * when the translation is null.
 */
package icg.common.webservice.utilities;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class InformationSchemaUtils {
    
    private static String getTableColumnList(Connection con, String tableName, String prefix, String databaseName) throws ConnectionException {
        MapperPetition<String> query=con.query(
        		"SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.Columns " + 
        		"WHERE TABLE_NAME= ? AND TABLE_SCHEMA = ? " +
        		"ORDER BY ORDINAL_POSITION ASC", new RecordMapper<String>() {

					@Override
					public String map(ResultSet t) throws SQLException {
						return t.getString(1);
					}
		});
        
        // Parameters bind in placeholder order: the table name first, then the schema name.
        query.withParameters(tableName, databaseName);
        List<String> columnList=query.go();
        StringBuilder sb=new StringBuilder();
        // firstColumn suppresses the separator before the first entry, and an empty column list
        // yields an empty string.
        boolean firstColumn=true;
        for (String column:columnList){
            if (!firstColumn)
                sb.append(", ");
            else 
                firstColumn=false;
            sb.append(prefix+"."+column);
        }
        return sb.toString();
    }
    
    public static String getSQLColumnListChangingLanguage(Connection con, String tableName, String mainTablePrefix, String translationTablePrefix, String databaseName) throws ConnectionException{
           
        // Only matches Name when a comma follows it, so a list where Name is last or absent comes
        // back unchanged; e.g. prefixes m and t with columns Id, Name, Code give m.Id,
        // COALESCE(t.Name,m.Name) AS Name, m.Code.
        return getTableColumnList(con, tableName, mainTablePrefix, databaseName).replaceFirst(mainTablePrefix+".Name,", "COALESCE("+translationTablePrefix+".Name,"+mainTablePrefix+".Name) AS Name,");
    }
    
}
