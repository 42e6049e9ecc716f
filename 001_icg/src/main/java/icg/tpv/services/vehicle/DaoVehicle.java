/*
 * Stores and reads vehicles that are linked to shops through ShopVehicle, along with the seller
 * assigned to each vehicle. Reads return all of a shop's vehicles with the seller's name, or a
 * single vehicle found by its id or by its seller. Before inserting or updating a vehicle, the
 * seller is first cleared from every vehicle already linked to the same shop, so that within a
 * shop only the saved vehicle keeps that seller. Inserting a vehicle does not link it to a shop;
 * insertShopVehicle has to be called for that. Deleting a vehicle removes its VehicleSeller rows
 * first and then the vehicle itself.
 */
package icg.tpv.services.vehicle;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.vehicle.Vehicle;
import icg.tpv.mappers.VehicleMapper;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DaoVehicle extends DaoBase {
	
	@Inject
	public DaoVehicle(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	public List<Vehicle> getVehicles(int shopId) throws ConnectionException {
		
		StringBuilder query = new StringBuilder();		
		
		// All vehicles of the shop are listed; for one with no seller the LEFT JOIN finds no
		// Seller row and COALESCE turns SellerName into ''.
		query.append(" SELECT V.*, COALESCE(S.Name,'') AS SellerName ")
			 .append(" FROM Vehicle V ")
			 .append(" INNER JOIN ShopVehicle SV ON (SV.VehicleId = V.VehicleId) ")
			 .append(" LEFT JOIN Seller S ON (V.SellerId=S.SellerId) ")
			 .append(" WHERE SV.ShopId=? ")
			 .append(" ORDER BY V.Name ");	

		// Each row is mapped by VehicleMapper, and the list comes back sorted by vehicle name.
		return getConnection()
				.query(query.toString(), VehicleMapper.INSTANCE)
				.withParameters(shopId)
				.go();
	}
	
	/**
	 * Only the five Vehicle columns are selected, with no SellerName, and the mapper below reads
	 * them by column name.
	 */
	public Vehicle getVehicle(int id) throws ConnectionException {
		return getConnection()
				.getEntity(" SELECT VehicleId, Name, VehicleTypeId, CarLicense, SellerId  FROM Vehicle WHERE VehicleId = ?", new RecordMapper<Vehicle>() {
					@Override
					public Vehicle map(ResultSet t) throws SQLException {
						Vehicle entity = new Vehicle();
						entity.vehicleId = t.getInt("VehicleId");
						entity.setName(t.getString("Name"));
						entity.vehicleTypeId = t.getInt("VehicleTypeId");
						entity.setCarLicense(t.getString("CarLicense"));
						// JDBC getInt returns 0 for SQL NULL, so a vehicle without a seller maps
						// to sellerId 0.
						entity.sellerId = t.getInt("SellerId");
						return entity;
					}
				})
				.withParameters(id)
				.go();
	}
	
	/**
	 * The query is not limited to a shop, so the vehicle found may belong to any shop that uses
	 * this seller.
	 */
	public Vehicle getSellerDefaultVehicle(int sellerId) throws ConnectionException {
		return getConnection()
				.getEntity(" SELECT VehicleId, Name, VehicleTypeId, CarLicense, SellerId  FROM Vehicle WHERE SellerId = ?", new RecordMapper<Vehicle>() {
					@Override
					public Vehicle map(ResultSet t) throws SQLException {
						Vehicle entity = new Vehicle();
						entity.vehicleId = t.getInt("VehicleId");
						entity.setName(t.getString("Name"));
						entity.vehicleTypeId = t.getInt("VehicleTypeId");
						entity.setCarLicense(t.getString("CarLicense"));
						entity.sellerId = t.getInt("SellerId");
						return entity;
					}
				})
				.withParameters(sellerId)
				.go();
	}

	/**
	 * Checks if exists a seller within the list of vehicle available at the specified shop
	 */
	public boolean existsSellerInAnotherVehicle(int shopId, Integer sellerId) throws ConnectionException {
		
		// A null seller returns false at once, without running a query.
		if (sellerId != null) {
			
			StringBuilder query = new StringBuilder();
			
			query.append(" SELECT V.*, COALESCE(S.Name,'') AS SellerName ")
				 .append(" FROM Vehicle V ")
				 .append(" INNER JOIN ShopVehicle SV ON (SV.VehicleId = V.VehicleId) ")
				 .append(" LEFT JOIN Seller S ON (V.SellerId=S.SellerId) ")
				 .append(" WHERE SV.ShopId=? AND V.SellerId=? ");
		
			// Any vehicle in the shop with this seller counts, including the vehicle being edited,
			// because no vehicle is excluded from the search.
			return !getConnection()
					.query(query.toString(), VehicleMapper.INSTANCE)
					.withParameters(shopId, sellerId)
					.go().isEmpty();
		}
		
		return false;
	}
	
	/**
	 * The caller supplies VehicleId, and the shop link is added separately through
	 * insertShopVehicle.
	 */
	public void insertVehicle(int shopId, Vehicle vehicle) throws ConnectionException{
		
		//If this seller is connected to another vehicle, we should erase it
		updateSellerOfVehicle(shopId, vehicle);
		
		StringBuilder query = new StringBuilder();
		
		query.append(" INSERT INTO Vehicle ")
			 .append(" (VehicleId, Name, VehicleTypeId, CarLicense, SellerId) ")
			 .append(" VALUES (?, ?, ?, ?, ?) ");	
		
			getConnection()
				.execute(query.toString())
				.withParameters(vehicle.vehicleId, vehicle.getName(), vehicle.vehicleTypeId, vehicle.getCarLicense(), vehicle.sellerId)
				.go();
		
	}
	
	/**
	 * The parameters follow the column order, so vehicleId comes first and shopId second.
	 */
	public void insertShopVehicle(int shopId, int vehicleId) throws ConnectionException {
		
		 getConnection()
			.execute("INSERT INTO ShopVehicle (VehicleId, ShopId) VALUES (?,?)")
			.withParameters(vehicleId, shopId)
			.go();
	}
	
	/**
	 * The clearing step has to run before the UPDATE. If the vehicle already had this seller, the
	 * clear sets its own SellerId to NULL and the UPDATE writes it back; in the reverse order the
	 * seller just saved would be wiped.
	 */
	public void updateVehicle(int shopId, Vehicle vehicle) throws ConnectionException {
	
		//If this seller is connected to another vehicle, we should erase it
		updateSellerOfVehicle(shopId, vehicle);
		
		StringBuilder query = new StringBuilder();
		
		query.append(" UPDATE Vehicle SET Name=?, VehicleTypeId=?, ")
			 .append(" CarLicense=?, SellerId=? ")
			 .append(" WHERE VehicleId=? ");
		
		getConnection()
			.execute(query.toString())
			.withParameters(vehicle.getName(), vehicle.vehicleTypeId, vehicle.getCarLicense(), vehicle.sellerId, vehicle.vehicleId)
			.go();
	}
	
	/**
	 * The vehicle's VehicleSeller history rows are deleted before the Vehicle row itself.
	 */
	public void deleteVehicle(int vehicleId) throws ConnectionException {
		
		getConnection()
			.execute(" DELETE FROM VehicleSeller WHERE VehicleId = ? ")
			.withParameters(vehicleId)
			.go();
			
		getConnection()
			.execute("DELETE FROM Vehicle WHERE VehicleId=?")
			.withParameters(vehicleId)
			.go();
	}
	
	/**
	 * Example: seller 7 is on vehicle 3 in shop 1. Saving vehicle 5 with seller 7 for shop 1 sets
	 * vehicle 3's SellerId to NULL, while vehicles in other shops that have seller 7 keep it. The
	 * EXISTS clause is what limits the clear to vehicles linked to shopId.
	 */
	private void updateSellerOfVehicle(int shopId, Vehicle vehicle) throws ConnectionException {
		
		//If this seller is connected to another vehicle, we should erase it
		StringBuilder query = new StringBuilder();
		
		query.append(" UPDATE Vehicle V SET V.SellerId=NULL ")
			 .append(" WHERE V.SellerId=? ")
			 .append(" AND EXISTS(SELECT VehicleId FROM ShopVehicle WHERE VehicleId=V.VehicleId AND ShopId=?) ");
		
		getConnection()
			.execute(query.toString())
			.withParameters(vehicle.sellerId, shopId)
			.go();
	}
	
}
