package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.services.sync.api.ISyncParametersDAO;

import java.util.List;
import java.util.Map;

public class SyncParametersDAO extends SyncBaseDAO implements ISyncParametersDAO {

    @Inject
    public SyncParametersDAO(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    @Override
    public List<Map<String, Object>> getSyncParams() throws ConnectionException {

        // When the table is empty, a seed row is inserted and the table is read again, so the
        // returned list includes the seeded row on the first call as well.
        List<Map<String, Object>> records = getConnection().query("SELECT * FROM LocalConfiguration").go();

        if (records.isEmpty()) {
            //insert new empty record
            getConnection().execute("INSERT INTO LocalConfiguration(LocalConfigurationId, ShopId, PosId, CentralIPAddress, CentralPort) "
                    + " VALUES('',-1,-1,'',0)").go();
            records = getConnection().query("SELECT * FROM LocalConfiguration").go();
        }

        return records;
    }

}
