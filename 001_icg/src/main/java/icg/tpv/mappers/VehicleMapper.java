/*
 * Builds a Vehicle from one result set row by column name, through the single shared INSTANCE that
 * the private constructor keeps unique.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.vehicle.Vehicle;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class VehicleMapper implements RecordMapper<Vehicle> {

	public static final VehicleMapper INSTANCE = new VehicleMapper();

	private VehicleMapper() {
	}

	@Override
	public Vehicle map(ResultSet resultSet) throws SQLException {
		Vehicle vehicle = new Vehicle();
		vehicle.setCarLicense(resultSet.getString("CarLicense"));
		vehicle.setName(resultSet.getString("Name"));
		// A NULL seller, vehicle or vehicle type id comes back from getInt as 0, while a NULL
		// license or name stays null.
		vehicle.sellerId = resultSet.getInt("SellerId");
		vehicle.vehicleId = resultSet.getInt("VehicleId");
		vehicle.vehicleTypeId = resultSet.getInt("VehicleTypeId");
		return vehicle;
	}
}
