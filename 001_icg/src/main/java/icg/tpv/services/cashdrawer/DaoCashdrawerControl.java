package icg.tpv.services.cashdrawer;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

import java.util.UUID;

/** The record of each opening of the cash drawer (CashdrawerControl), counted in the cash count z. */
public class DaoCashdrawerControl extends DaoBase {

	@Inject
	public DaoCashdrawerControl(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/** The opening through a drawer of this connection kind (not kept: the table has no column for it). */
	public void registerCashdrawerOpening(int posId, int sellerId, boolean openedManually, int z, int connection) throws ConnectionException {
		registerCashdrawerOpening(posId, sellerId, openedManually, z);
	}

	public void registerCashdrawerOpening(int posId, int sellerId, boolean openedManually, int z) throws ConnectionException {
		getConnection().execute("INSERT INTO CashdrawerControl (Id, PosId, SellerId, Opendrawertime, OpenedManually, Z) VALUES (?, ?, ?, CURRENT_TIMESTAMP, ?, ?)")
				.withParameters(UUID.randomUUID().toString(), posId, sellerId, openedManually, z).go();
	}
}
