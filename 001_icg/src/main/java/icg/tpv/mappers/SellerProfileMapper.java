/*
 * Maps one row into a SellerProfile with observations and security levels, profile id, name, and
 * an options string passed to its setter. INSTANCE is the sole stateless mapper.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.seller.SellerProfile;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SellerProfileMapper implements RecordMapper<SellerProfile> {

	public static final SellerProfileMapper INSTANCE = new SellerProfileMapper();

	private SellerProfileMapper() {
	}

	@Override
	public SellerProfile map(ResultSet resultSet) throws SQLException {
		SellerProfile sellerProfile = new SellerProfile();
		// The levels and the id read as 0 when the column is NULL.
		sellerProfile.observationsLevel = resultSet.getInt("ObservationsLevel");
		sellerProfile.securityLevel = resultSet.getInt("SecurityLevel");
		sellerProfile.sellerProfileId = resultSet.getInt("SellerProfileId");
		sellerProfile.setName(resultSet.getString("Name"));
		sellerProfile.setOptions(resultSet.getString("Options"));
		return sellerProfile;
	}
}
