package icg.tpv.services.document;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

/**
 * Behaviour flags of the stock document types (DocType.Properties: one '0'/'1' character per flag).
 * Positions used here: 1 the lines are valued at a price list, 2 the transfer goes through a
 * transit warehouse.
 */
public class DaoDocType extends DaoBase {

	private static final int PRICE_LIST_VALORATED = 1;
	private static final int REQUIRES_TRANSIT_WAREHOUSE = 2;

	@Inject
	public DaoDocType(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	public boolean isPriceListValorated(int docTypeId) {
		try {
			return hasProperty(docTypeId, PRICE_LIST_VALORATED);
		} catch (ConnectionException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean getRequiresTransitWarehouse(int docTypeId) throws ConnectionException {
		return hasProperty(docTypeId, REQUIRES_TRANSIT_WAREHOUSE);
	}

	private boolean hasProperty(int docTypeId, int position) throws ConnectionException {
		return getConnection().getNumber("SELECT COUNT(*) FROM DocType WHERE DocTypeId = ? AND SUBSTRING(Properties, ?, 1) = '1'", 0)
				.withParameters(docTypeId, position).go().intValue() > 0;
	}
}
