/*
 * Returns the external product id mapped to a product in the ProductMapping table, or -1 when no
 * usable id is found.
 */
package icg.tpv.services.external.mapping;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.DaoBase;

public class DaoProductMapping extends DaoBase {

	@Inject
    public DaoProductMapping(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	
	public int getProductFrontRestId(int productId) throws ConnectionException {
		
		

		int frontRestId = -1;
		
		try {
			String sql = "SELECT ExternalProductId FROM ProductMapping WHERE ProductId = ?";

			
			// A null result becomes -1 on the next line. A ConnectionException is not caught here
			// and reaches the caller.
			Number result = getConnection().getNumber(sql).withParameters(productId).go();

			frontRestId = result == null ? -1 : (int)result;
		}
		catch (NumberFormatException ex) {
			// Uses the same -1 as the no-row case, so callers cannot tell a bad value from a
			// missing mapping.
			frontRestId = -1;
		}

		return frontRestId;
	}	
}
