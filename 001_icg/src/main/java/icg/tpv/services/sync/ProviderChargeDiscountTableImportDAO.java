/*
 * Keeps ProviderChargeDiscount rows, each pairing a ProviderId with a ChargeDiscountId, in step
 * with imported data. Only insert and delete run statements, and update does nothing. Both columns
 * are written on insert and both are matched on delete.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.ExecutionPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.ProviderChargeDiscountData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProviderChargeDiscountTableImportDAO extends TableImportDAO<ProviderChargeDiscountData> {

	@Inject
	public ProviderChargeDiscountTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
		tableInfo = ETablesImport.PROVIDER_CHARGE_DISCOUNT;
	}

	@Override
	protected String getSQLInsert() {
		// This is a plain VALUES insert with no NOT EXISTS guard, unlike the other import DAOs, so
		// nothing here checks whether the pair is already present.
		return "INSERT INTO ProviderChargeDiscount (ProviderId, ChargeDiscountId) VALUES (?,?)";
	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM ProviderChargeDiscount WHERE ProviderId=? AND ChargeDiscountId=?";
	}

	@Override
	protected String getSQLUpdate() {
		return "";
	}
	
	@Override
	public void insert(Connection connection, ProviderChargeDiscountData data) throws ConnectionException {
		
		// The petition is built first and then bound, with the values in column order: the
		// provider first, then the charge or discount.
		ExecutionPetition petition = connection.execute(getSQLInsert());
		 
		petition.withParameters(
				data.providerId, data.chargeDiscountId)
				.go();		
	}

	@Override
	public void delete(Connection connection, ProviderChargeDiscountData data) throws ConnectionException {
		
		ExecutionPetition petition = connection.execute(getSQLDelete());
		
		// The pair given to delete must match both columns exactly to remove a row.
		petition.withParameters(data.providerId, data.chargeDiscountId).go();
	}

	@Override
	public void update(Connection connection, ProviderChargeDiscountData data) throws ConnectionException {
		
	}
}
