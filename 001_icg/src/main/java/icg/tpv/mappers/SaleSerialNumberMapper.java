/*
 * Builds one DocumentSerialNumber from the current row of a sale serial number query, doing the
 * same work as the purchase serial mapper but keyed on sale identifier columns. The shared
 * instance used decides which column supplies the document identifier.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentSerialNumber;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SaleSerialNumberMapper implements RecordMapper<DocumentSerialNumber> {
	
	public static final SaleSerialNumberMapper INSTANCE = new SaleSerialNumberMapper(false);
	public static final SaleSerialNumberMapper CLOUD_INSTANCE = new SaleSerialNumberMapper(true);
	
	private boolean isCloudMapper;
	
	private SaleSerialNumberMapper(boolean isCloudMapper)
	{
		this.isCloudMapper = isCloudMapper;
	}

	@Override
	public DocumentSerialNumber map(ResultSet resultSet) throws SQLException 
	{
		DocumentSerialNumber result = new DocumentSerialNumber();
		
		// SaleGuid supplies the identifier for cloud rows and SaleId for local rows, and the
		// remaining three columns are read the same way in both layouts.
		result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(resultSet, "SaleGuid"): UuidUtils.getUUID(resultSet, "SaleId"));
		result.lineNumber = resultSet.getInt("LineNumber");
		result.serialLineNumber = resultSet.getInt("SerialLineNumber");
		result.serialNumber = resultSet.getString("SerialNumber");
		
		return result;
	}
}
