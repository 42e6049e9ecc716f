/*
 * Keeps VehicleSeller rows, each keyed by a GUID, which record that a seller is assigned to a
 * vehicle between a StartDate and an EndDate. A row is treated as current when its StartDate is
 * set and its EndDate is NULL, and both lookups filter on that condition. Inserts use a GUID
 * supplied by the caller, and updates and deletes find the row by that GUID.
 */
package icg.tpv.services.vehicleSeller;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.vehicle.VehicleSeller;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public class DaoVehicleSeller extends DaoBase {

	@Inject
	public DaoVehicleSeller(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	/**
	 * This method generates no GUID, so vehicleSeller must already carry one.
	 */
	public void saveVehicleSeller(VehicleSeller vehicleSeller) throws ConnectionException {
		getConnection()
			  .execute(" INSERT INTO VehicleSeller (VehicleSellerGuid, VehicleId, SellerId, StartDate, EndDate) "
			  + " VALUES (?,?,?,?,?) ")
			  .withParameters(vehicleSeller.getVehicleSellerGuid(), vehicleSeller.getVehicleId(), vehicleSeller.getSellerId(), vehicleSeller.getStartDate(), vehicleSeller.getEndDate())
			  .go();
	}
	
	/**
	 * No parameter narrows this query, so it matches any open assignment in the table, for any
	 * seller or vehicle.
	 */
	public VehicleSeller getCurrentVehicleSeller() throws ConnectionException {
		return getConnection()
				.getEntity(" SELECT VehicleSellerGuid, VehicleId, SellerId, StartDate, EndDate  FROM VehicleSeller WHERE StartDate IS NOT NULL AND EndDate IS NULL", new RecordMapper<VehicleSeller>() {
					@Override
					public VehicleSeller map(ResultSet t) throws SQLException {
						VehicleSeller entity = new VehicleSeller();
						// The GUID column is read as a string and parsed back into a UUID.
						entity.setVehicleSellerGuid(UUID.fromString(t.getString("VehicleSellerGuid")));
						entity.setVehicleId(t.getInt("VehicleId"));
						entity.setSellerId(t.getInt("SellerId"));
						entity.setStartDate(t.getDate("StartDate"));
						// For the current rows this query selects, EndDate is NULL, so getDate
						// returns null here.
						entity.setEndDate(t.getDate("EndDate"));
						return entity;
					}
				})
				.go();
	}

	/**
	 * id is a seller id, not a VehicleSeller GUID, and only that seller's open assignment is
	 * matched.
	 */
	public VehicleSeller getVehicleSeller(int id) throws ConnectionException {
		return getConnection()
				.getEntity(" SELECT VehicleSellerGuid, VehicleId, SellerId, StartDate, EndDate  FROM VehicleSeller WHERE SellerId = ? AND StartDate IS NOT NULL AND EndDate IS NULL", new RecordMapper<VehicleSeller>() {
					@Override
					public VehicleSeller map(ResultSet t) throws SQLException {
						VehicleSeller entity = new VehicleSeller();
						entity.setVehicleSellerGuid(UUID.fromString(t.getString("VehicleSellerGuid")));
						entity.setVehicleId(t.getInt("VehicleId"));
						entity.setSellerId(t.getInt("SellerId"));
						entity.setStartDate(t.getDate("StartDate"));
						entity.setEndDate(t.getDate("EndDate"));
						return entity;
					}
				})
				.withParameters(id)
				.go();
	}
	
	/**
	 * All four columns are overwritten. Setting an EndDate closes the assignment, and it then no
	 * longer matches either current lookup.
	 */
	public void updateVehicleSeller(VehicleSeller vehicleSeller) throws ConnectionException {
		getConnection()
			  .execute(" UPDATE VehicleSeller SET VehicleId = ?, SellerId = ?, StartDate = ?, EndDate = ? "
			  + " WHERE VehicleSellerGuid = ? ")
			  .withParameters(vehicleSeller.getVehicleId(), vehicleSeller.getSellerId(), vehicleSeller.getStartDate(), vehicleSeller.getEndDate(),
			  vehicleSeller.getVehicleSellerGuid())
			  .go();
	}
	
	public void deleteVehicleSeller(UUID id) throws ConnectionException {
		getConnection()
			  .execute(" DELETE FROM VehicleSeller WHERE VehicleSellerGuid = ? ")
			  .withParameters(id)
			  .go();
	}

}
