/*
 * Builds a Seller from one result-set row. It copies the contact and address strings, the email
 * and name through setters, the fiscal id, the two password columns, the identity data and image
 * bytes, and the seller and profile ids. The single INSTANCE keeps no state.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.seller.Seller;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class SellerMapper implements RecordMapper<Seller> {

	public static final SellerMapper INSTANCE = new SellerMapper();

	private SellerMapper() {
	}

	@Override
	public Seller map(ResultSet resultSet) throws SQLException {
		Seller seller = new Seller();
		seller.address = resultSet.getString("Address");
		seller.city = resultSet.getString("City");
		seller.setEmail(resultSet.getString("Email"));
		seller.entryPassword = resultSet.getString("EntryPassword");
		seller.fiscalId = resultSet.getString("FiscalId");
		// IdentityData and Image are raw byte arrays, null when the column is NULL.
		seller.identityData = resultSet.getBytes("IdentityData");
		seller.image = resultSet.getBytes("Image");
		seller.setName(resultSet.getString("Name"));
		seller.phone = resultSet.getString("Phone");
		seller.postalCode = resultSet.getString("PostalCode");
		seller.registerPassword = resultSet.getString("RegisterPassword");
		seller.sellerId = resultSet.getInt("SellerId");
		seller.sellerProfileId = resultSet.getInt("SellerProfileId");
		return seller;
	}
}
