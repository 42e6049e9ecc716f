/*
 * Builds a Family from the row the ResultSet cursor is on, copying six columns into fields; it
 * does not move the cursor, so the caller calls next() first.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.Family;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class FamilyMapper implements RecordMapper<Family> {

	public static final FamilyMapper INSTANCE = new FamilyMapper();

	private FamilyMapper() {
	}

	@Override
	public Family map(ResultSet resultSet) throws SQLException {
		Family family = new Family();
		family.familyId = resultSet.getInt("FamilyId");
		// A NULL ParentFamilyId reads as 0, since getInt maps SQL NULL to zero.
		family.parentFamilyId = resultSet.getInt("ParentFamilyId");
		family.familyLevel = resultSet.getInt("FamilyLevel");
		family.position = resultSet.getInt("Position");
		family.name = resultSet.getString("Name");
		family.image = resultSet.getBytes("Image");
		return family;
	}
}
