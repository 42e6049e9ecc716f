/*
 * Logs failed exports in ExportErrorLog. Each failing record has its own row, and one more row
 * with GroupId -1 stands for an unreachable connection. A register call inserts the row when it is
 * missing, with FirstDate and LastDate both set to now. When the row is present, the call changes
 * only Description and LastDate, so FirstDate keeps the first failure. notifyExportSuccess deletes
 * the record's row together with the GroupId -1 row.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ILogExportDAO;

import java.util.Date;
import java.util.UUID;

public class LogExportDAO extends SyncBaseDAO implements ILogExportDAO
{
    @Inject
    public LogExportDAO(ITransactionManager transactionManager)
    {
        super(transactionManager);
    }    
    
    //register export errors of a record
    @Override
    public void registerExportError(int groupId, UUID recordId, String errorMessage) throws ConnectionException
    {
        //if the record is already registered it is updated
        if (!existsRecord(recordId))
            insertRecord(groupId, recordId, errorMessage);
        else
            updateRecord(groupId, recordId, errorMessage);
    }
    
    /**
     * Keeps at most one unreachable-connection row, found by GroupId -1 and written with a fixed
     * record id.
     */
    @Override
    public void registerUnreachableConnection(String errorMessage) throws ConnectionException
    {
        //if the record is already registered it is updated
        if (!existsUnreachableConnectionRecord())
            insertRecord(-1, UUID.fromString("00000000-0000-0000-0000-000000000000"), errorMessage);
        else
            updateRecord(-1, UUID.fromString("00000000-0000-0000-0000-000000000000"), errorMessage);
    }
    
    @Override
    public void notifyExportSuccess(UUID recordId) throws ConnectionException
    {
        // One success clears both that record's errors and the unreachable-connection row. An id
        // with no row still clears the latter.
        getConnection().execute(
            "DELETE FROM ExportErrorLog " +
            "WHERE RecordId=? OR GroupId=-1 ").withParameters(recordId).go();
    }    
    
    private void insertRecord(int groupId, UUID recordId, String errorMessage) throws ConnectionException
    {
        // Both dates get the same current time, so a new row shows FirstDate equal to LastDate.
        getConnection().execute(
            "INSERT INTO ExportErrorLog (RecordId, GroupId, Description, FirstDate, LastDate) " +
            "VALUES (?,?,?,?,?) ")
            .withParameters(recordId, groupId, errorMessage, new Date(), new Date()).go(); 
    }
    
    private void updateRecord(int groupId, UUID recordId, String errorMessage) throws ConnectionException
    {
        // The row is matched on both record and group, so the group passed in must be the one
        // stored when the row was inserted.
        getConnection().execute(
            "UPDATE ExportErrorLog SET Description=?, LastDate=? WHERE RecordId=? AND GroupId=?")
            .withParameters(errorMessage, new Date(), recordId, groupId).go(); 
    }

    private boolean existsRecord(UUID recordId) throws ConnectionException
    {
        // Matches the record in any group. Only whether rows exist matters, not their values.
        return !getConnection().query("SELECT RecordId FROM ExportErrorLog  WHERE RecordId=? ")
                .withParameters(recordId)
                .go()
                .isEmpty();
    }

    private boolean existsUnreachableConnectionRecord() throws ConnectionException
    {
        // Any row with GroupId -1 counts, whatever its record id.
        return !getConnection().query("SELECT RecordId FROM ExportErrorLog  WHERE GroupId=-1 ")
                .go()
                .isEmpty();
    }
}
