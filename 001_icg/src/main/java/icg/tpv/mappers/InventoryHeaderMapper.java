/*
 * Builds a DocumentHeader holding only the id, date, time and two status flags of an inventory
 * row; every other header field keeps whatever default DocumentHeader gives it.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.utilities.UuidUtils;
import icg.tpv.entities.document.DocumentHeader;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class InventoryHeaderMapper implements RecordMapper<DocumentHeader> {

	public static final InventoryHeaderMapper INSTANCE = new InventoryHeaderMapper();

	private InventoryHeaderMapper() {
	}

	@Override
	public DocumentHeader map(ResultSet resultSet) throws SQLException {
		DocumentHeader documentHeader = new DocumentHeader();
		// UuidUtils turns the InventoryId column into the document id, so this row's key is a UUID
		// rather than an int.
		documentHeader.setDocumentId(UuidUtils.getUUID(resultSet, "InventoryId"));
		documentHeader.setDate(resultSet.getTimestamp("Date"));
		documentHeader.isClosed = resultSet.getBoolean("IsClosed");
		documentHeader.isSynchronized = resultSet.getBoolean("IsSynchronized");
		documentHeader.setTime(resultSet.getTime("Time"));
		return documentHeader;
	}
}
