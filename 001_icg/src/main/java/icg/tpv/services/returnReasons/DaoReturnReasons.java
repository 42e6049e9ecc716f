/*
 * Reads return reasons with their ReturnReasonId, Name and Days columns, mapped by
 * ReturnReasonMapper. The list query joins ShopReturnReason, so it holds only reasons linked
 * there. The single lookup reads ReturnReason by id alone and can therefore find a reason that the
 * list leaves out.
 */
package icg.tpv.services.returnReasons;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.mappers.ReturnReasonMapper;
import icg.tpv.services.DaoBase;

import java.util.List;

/**
 * Retrieves the shop's return reasons
 */
public class DaoReturnReasons extends DaoBase {

    @Inject
    public DaoReturnReasons(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    public List<ReturnReason> getReturnReasons() throws ConnectionException  {
        StringBuilder query = new StringBuilder();
        query.append("SELECT R.ReturnReasonId, R.Name, R.Days \n");
        query.append("FROM ReturnReason R \n");
        // No ORDER BY is given, so the list comes back in whatever order the database chooses; a
        // reason linked more than once in ShopReturnReason appears once per link.
        query.append("INNER JOIN ShopReturnReason S ON (R.ReturnReasonId = S.ReturnReasonId)");
        MapperPetition<ReturnReason> petition = getConnection().query(query.toString(), ReturnReasonMapper.INSTANCE);
        return petition.go();
    }

    public ReturnReason getReturnReason(int returnReasonId) throws ConnectionException  {
        StringBuilder query = new StringBuilder();
        query.append("SELECT R.ReturnReasonId, R.Name, R.Days \n");
        query.append("FROM ReturnReason R \n");
        query.append("WHERE R.ReturnReasonId = ?");
        GetEntityPetition<ReturnReason> petition = getConnection().getEntity(query.toString(), ReturnReasonMapper.INSTANCE);
        petition.withParameters(returnReasonId);
        return petition.go();
    }
}
