/*
 * Runs an arbitrary SQL text held in a PosSqlExecution and stores the outcome back on the same
 * object. launchPosSqlExecution picks a path with isExecuteSql. Statements starting with a write
 * or schema keyword are executed, and their affected-row count goes into responseSql. Everything
 * else runs as a query, and getNewRow fills a ResultPosSqlExecution with its headers and typed
 * rows. On either path stateId is set to 2 once the database call returns.
 */
package icg.tpv.services.posSqlExecution;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.posSqlExecution.PosSqlExecution;
import icg.tpv.entities.posSqlExecution.ResultPosSqlExecution;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DaoPosSqlExecution extends DaoBase
{
	@Inject
	public DaoPosSqlExecution(ITransactionManager transactionManager) 
	{
		super(transactionManager);
	}
	
	public void launchPosSqlExecution(final PosSqlExecution posSqlExecution) throws ConnectionException
	{
		// Statements classified as writes go through execute, whose result is the count of
		// affected rows, e.g. 3 becomes "3 rows affected".
		if(isExecuteSql(posSqlExecution.requestSql))
		{
			long affectedRows = getConnection()
				.execute(posSqlExecution.requestSql)
				.go().longValue();
			posSqlExecution.responseSql = Long.toString(affectedRows) + " rows affected";
		}
		else
		{
			// Trailing whitespace and semicolons are stripped so a limit can be appended, e.g.
			// "SELECT * FROM Sale;  " becomes "SELECT * FROM Sale LIMIT 1000". Any occurrence of
			// LIMIT anywhere in the text, in any case, skips the append.
			String requestSql = posSqlExecution.requestSql.replaceAll("[\\s;]+$", "");
			if(!requestSql.toUpperCase().contains("LIMIT")) requestSql += " LIMIT 1000";
			
			final ResultPosSqlExecution resultPosSqlExecution = new ResultPosSqlExecution();
			
			// The mapper returns the one shared result object for each row, so the list built by
			// query is not used and the collected data is read from resultPosSqlExecution
			// afterwards.
			getConnection().query(requestSql, 
					(RecordMapper<ResultPosSqlExecution>) rs -> 
						{
							// Headers are taken from the metadata of the first row only; a query
							// returning no rows leaves both headers and rows empty.
							if(resultPosSqlExecution.getHeaders().isEmpty())
							{
								for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) 
								{
							        String columnName = rs.getMetaData().getColumnName(i);
							        String columnTypeName = rs.getMetaData().getColumnTypeName(i);
							        resultPosSqlExecution.getHeaders().add(new ResultPosSqlExecution.Header(columnName, columnTypeName));
							    }
							}
							List<Object> row = getNewRow(rs);
							resultPosSqlExecution.getRows().add(row);
							
							return resultPosSqlExecution;
						})
					.go();
			posSqlExecution.resultSql = resultPosSqlExecution;
		}
		
		
		// Not reached if either database call throws, so the state keeps its earlier value on
		// failure.
		posSqlExecution.stateId = 2;	
	}
	
	private boolean isExecuteSql(String requestSql)
	{
		// Leading whitespace is trimmed and case ignored, then a prefix match against the twelve
		// keywords decides; SELECT, WITH or any other start goes to the query path.
		return requestSql.trim().toUpperCase().startsWith("INSERT") || requestSql.trim().toUpperCase().startsWith("UPDATE")
				|| requestSql.trim().toUpperCase().startsWith("DELETE")
				|| requestSql.trim().toUpperCase().startsWith("CREATE")
				|| requestSql.trim().toUpperCase().startsWith("ALTER")
				|| requestSql.trim().toUpperCase().startsWith("DROP")
				|| requestSql.trim().toUpperCase().startsWith("TRUNCATE")
				|| requestSql.trim().toUpperCase().startsWith("RENAME")
				|| requestSql.trim().toUpperCase().startsWith("REPLACE")
				|| requestSql.trim().toUpperCase().startsWith("MERGE")
				|| requestSql.trim().toUpperCase().startsWith("GRANT")
				|| requestSql.trim().toUpperCase().startsWith("REVOKE");	
	}
	
	
	
	/**
	 * Builds one row as a list with one entry per column, in column order, using a getter chosen
	 * from the JDBC type code.
	 */
	private List<Object> getNewRow(ResultSet rs) throws SQLException
	{
		List<Object> row = new ArrayList<Object>();
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) 
		{
			int columnType = rs.getMetaData().getColumnType(i);
			switch(columnType)
			{
				case Types.BIT:
			    case Types.BOOLEAN:
			        row.add(rs.getBoolean(i));
			        break;

			    case Types.TINYINT:
			    case Types.SMALLINT:
			    case Types.INTEGER:
			        row.add(rs.getInt(i));
			        break;
			        
			    case Types.BIGINT:
			        row.add(rs.getLong(i));
			        break;
			        
			    case Types.FLOAT:
			        row.add(rs.getFloat(i));
			        break;
			        
			    // NUMERIC is read as a double here, while DECIMAL below is kept as BigDecimal.
			    case Types.NUMERIC:
			    case Types.REAL:
			    case Types.DOUBLE:
			        row.add(rs.getDouble(i));
			        break;
			        
			    case Types.DECIMAL:
			        row.add(rs.getBigDecimal(i));
			        break;
			        
			    case Types.DATE:
			        row.add(rs.getDate(i));
			        break;
			        
			    case Types.TIME:
			        row.add(rs.getTime(i));
			        break;
			        
			    case Types.TIMESTAMP:	
			        row.add(rs.getTimestamp(i));
			        break;
			        
			    case Types.BLOB:	 
			        row.add(rs.getBlob(i));
			        break;
			        
			    // Any type not listed, such as VARCHAR, is read as text.
			    default: 
			        row.add(rs.getString(i));
			}
			// Primitive getters return 0 or false for SQL NULL, so wasNull, which refers to column
			// i just read, replaces that default with null; the list index is i - 1 because
			// columns start at 1.
			if(rs.wasNull()) row.set(i - 1, null);
		}
		return row;    
	}

	
}
