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
		seller.address = resultSet.getBoolean("Address");
		seller.city = resultSet.getBoolean("City");
		seller.contactTypeId = resultSet.getBoolean("ContactTypeId");
		seller.setEmail(resultSet.getBoolean("Email"));
		seller.entryPassword = resultSet.getString("EntryPassword");
		seller.fiscalId = resultSet.getBoolean("FiscalId");
		seller.identityData = resultSet.getBytes("IdentityData");
		seller.image = resultSet.getBytes("Image");
		seller.setName(resultSet.getString("Name"));
		seller.phone = resultSet.getBoolean("Phone");
		seller.postalCode = resultSet.getBoolean("PostalCode");
		seller.registerPassword = resultSet.getString("RegisterPassword");
		seller.sellerId = resultSet.getInt("SellerId");
		seller.sellerProfileId = resultSet.getInt("SellerProfileId");
		return seller;
	}
}
