/*
 * Maps one result-set row to a Reference holding a product id, its reference text and the
 * reference id. INSTANCE is the sole mapper and keeps no state.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.Reference;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ReferenceMapper implements RecordMapper<Reference> {

	public static final ReferenceMapper INSTANCE = new ReferenceMapper();

	private ReferenceMapper() {
	}

	@Override
	public Reference map(ResultSet resultSet) throws SQLException {
		Reference reference = new Reference();
		// NULL ids come back as 0.
		reference.productId = resultSet.getInt("ProductId");
		reference.setReference(resultSet.getString("Reference"));
		reference.referenceId = resultSet.getInt("ReferenceId");
		return reference;
	}
}
