/*
 * Returns the cancellation reasons assigned to one shop, ordered by name and mapped to entities by
 * CancellationReasonMapper.
 */
package icg.tpv.services.cancellationReasons;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.mappers.CancellationReasonMapper;
import icg.tpv.services.DaoBase;

import java.util.List;

public class DaoCancellationReasons extends DaoBase  {
	
	@Inject
	public DaoCancellationReasons(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	public List<CancellationReason> getCancellationReasons(int shopId) throws ConnectionException {

		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT C.CancelationReasonId, C.Name \n");
		sql.append("FROM CancelationReason C \n");
		// The inner join leaves out any reason that is not linked to the shop through
		// ShopCancelationReason.
		sql.append("INNER JOIN ShopCancelationReason S ON (C.CancelationReasonId = S.CancelationReasonId) \n");
		// The trailing space keeps the WHERE clause separate from ORDER BY, because this line has
		// no newline.
		sql.append("WHERE S.ShopId = ? ");
		sql.append("ORDER BY C.Name");
		
		return getConnection().<CancellationReason>query(sql.toString(), CancellationReasonMapper.INSTANCE)
			.withParameters(shopId).go();
	}
}
