/*
 * Reads the stored sync anchor for one group code from the GROUPSYNC table and returns it as a
 * long.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ISyncReportDAO;

public class SyncReportDAO extends SyncBaseDAO implements ISyncReportDAO {

    @Inject
    public SyncReportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
    }

  @Override
    public long getGroupAnchor(int groupCode) throws ConnectionException {
      // The query matches on IDGROUP with groupCode bound as its one parameter, and reads the
      // ANCHOR column.
      Number ret=getConnection().getNumber("SELECT ANCHOR FROM GROUPSYNC WHERE IDGROUP= ?", 0).withParameters(groupCode).go();

      // The result is narrowed or widened to long through Number.longValue, whatever numeric type
      // the driver returned.
      return ret.longValue();
    }

}
