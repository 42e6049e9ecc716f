/*
 * Builds one DocumentSerialNumber from the current row of a purchase serial number query, linking
 * a serial number to a line of a purchase document. The shared instance used decides which column
 * supplies the document identifier.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentSerialNumber;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class PurchaseSerialNumberMapper implements RecordMapper<DocumentSerialNumber> {
	
	/**
	 * INSTANCE reads PurchaseId and CLOUD_INSTANCE reads PurchaseGuid, and the private constructor
	 * limits callers to these two.
	 */
	public static final PurchaseSerialNumberMapper INSTANCE = new PurchaseSerialNumberMapper(false);
	public static final PurchaseSerialNumberMapper CLOUD_INSTANCE = new PurchaseSerialNumberMapper(true);
	
	private boolean isCloudMapper;
	
	private PurchaseSerialNumberMapper(boolean isCloudMapper)
	{
		this.isCloudMapper = isCloudMapper;
	}

	@Override
	public DocumentSerialNumber map(ResultSet resultSet) throws SQLException 
	{
		DocumentSerialNumber result = new DocumentSerialNumber();
		
		// Only the identifier column differs between layouts; line number, serial line number and
		// serial number are read under the same names in both.
		result.setDocumentId(isCloudMapper ? UuidUtils.getUUID(resultSet, "PurchaseGuid"): UuidUtils.getUUID(resultSet, "PurchaseId"));
		result.lineNumber = resultSet.getInt("LineNumber");
		result.serialLineNumber = resultSet.getInt("SerialLineNumber");
		result.serialNumber = resultSet.getString("SerialNumber");
		
		return result;
	}
}
