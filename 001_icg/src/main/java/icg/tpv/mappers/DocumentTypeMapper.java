/*
 * Copies one document type row into public fields of a DocumentType via one shared INSTANCE,
 * covering its numbering range and serie, resolution data, expiration and notice thresholds.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentType;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class DocumentTypeMapper implements RecordMapper<DocumentType> {

	public static final DocumentTypeMapper INSTANCE = new DocumentTypeMapper();

	private DocumentTypeMapper() {
	}

	@Override
	public DocumentType map(ResultSet resultSet) throws SQLException {
		DocumentType documentType = new DocumentType();
		documentType.documentTypeId = resultSet.getInt("DocumentTypeId");
		// Both dates come from getTimestamp, so a NULL expiration or resolution date stays null.
		documentType.expirationDate = resultSet.getTimestamp("ExpirationDate");
		documentType.kind = resultSet.getInt("Kind");
		// The numeric columns use getInt, so NULL bounds or thresholds read as 0, which cannot be
		// told apart from a set value of 0.
		documentType.maxNumber = resultSet.getInt("MaxNumber");
		documentType.minNumber = resultSet.getInt("MinNumber");
		documentType.name = resultSet.getString("Name");
		documentType.notifyBeforeDays = resultSet.getInt("NotifyBeforeDays");
		documentType.notifyBeforeLastNumber = resultSet.getInt("NotifyBeforeLastNumber");
		documentType.resolutionDate = resultSet.getTimestamp("ResolutionDate");
		documentType.resolutionNumber = resultSet.getString("ResolutionNumber");
		documentType.serie = resultSet.getString("Serie");
		documentType.serieId = resultSet.getInt("SerieId");
		documentType.useResolutionNumber = resultSet.getBoolean("UseResolutionNumber");
		return documentType;
	}
}
