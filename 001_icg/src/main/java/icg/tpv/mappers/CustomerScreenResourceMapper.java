/*
 * Maps one resource of a customer screen, with its owning screen id, name and position, into a
 * CustomerScreenResource through the single INSTANCE.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.customerScreen.CustomerScreenResource;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CustomerScreenResourceMapper implements RecordMapper<CustomerScreenResource> {

	public static final CustomerScreenResourceMapper INSTANCE = new CustomerScreenResourceMapper();

	private CustomerScreenResourceMapper() {
	}

	@Override
	public CustomerScreenResource map(ResultSet resultSet) throws SQLException {
		CustomerScreenResource customerScreenResource = new CustomerScreenResource();
		customerScreenResource.customerScreenId = resultSet.getInt("CustomerScreenId");
		// Name may be null when the column is NULL.
		customerScreenResource.name = resultSet.getString("Name");
		// Position comes from getInt, so a NULL position reads as 0.
		customerScreenResource.position = resultSet.getInt("Position");
		return customerScreenResource;
	}
}
