/*
 * Reads the sync anchor stored for a group in the GROUPSYNC table.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.sync.api.ISyncReportDAO;

public class SyncReportDAO extends SyncBaseDAO implements ISyncReportDAO {

    @Inject
    public SyncReportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    @Override
    public long getGroupAnchor(int group) throws ConnectionException {
        int idGroup = group;

        // Binds the group id to the IDGROUP placeholder and converts the returned Number to a long
        // for the caller.
        Number lastAnchor = (Number) getConnection().getNumber("SELECT ANCHOR FROM GROUPSYNC WHERE IDGROUP= ?", 0).withParameters(idGroup).go();
        return lastAnchor.longValue();
    }

}
