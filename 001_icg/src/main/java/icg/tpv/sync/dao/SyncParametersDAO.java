package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ISyncParametersDAO;

import java.util.List;
import java.util.Map;

public class SyncParametersDAO extends SyncBaseDAO implements ISyncParametersDAO {

    @Inject
    public SyncParametersDAO(ITransactionManager transactionManager) {
		super(transactionManager);
    }

    @Override
    public List<Map<String, Object>> getSyncParams() throws ConnectionException
    {
        String sql = "SELECT * FROM LocalConfiguration";
        // Every row of LocalConfiguration is returned as a column-name-to-value map.
        List<Map<String, Object>> paramList = getConnection().query(sql).go();

        // When the table is empty, a seed row is inserted and the table is read again, so the
        // returned list includes the seeded row on the first call as well.
        if (paramList.isEmpty()){
            //Si esta vacío metemos datos por defecto, ShopID, PosID = -1.

            getConnection().execute("INSERT INTO LocalConfiguration(LocalConfigurationId, ShopId, PosId, CentralIPAddress, CentralPort) " +
                    " VALUES('',-1,-1,'',0)").go();
            paramList = getConnection().query(sql).go();
        }
        return paramList;
    }
}
