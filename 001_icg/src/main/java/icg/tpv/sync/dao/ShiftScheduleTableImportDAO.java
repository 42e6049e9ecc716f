/*
 * Mirrors ShiftSchedule rows, each identified by the triple ShiftId, DayOfWeek and Position rather
 * than by a single id. Insert adds the key triple unless it exists, update sets StartTime and
 * EndTime on the matching row, and delete removes that row. All three statements match on the full
 * triple, so the same shift can hold several slots per day.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.ShiftScheduleData;

public class ShiftScheduleTableImportDAO extends TableImportDAO<ShiftScheduleData> {

    @Inject
    public ShiftScheduleTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SHIFT_SCHEDULE;
    }

    /**
     * There are six placeholders: the triple for the new row, then the same triple for the NOT
     * EXISTS probe. Insert must therefore bind id, day and position twice, in this order.
     */
    protected String getSQLInsert(){
        String sql =
                "INSERT INTO ShiftSchedule (ShiftId, DayOfWeek, Position) " +
                        "	   SELECT ? AS ShiftId, ? AS DayOfWeek, ? AS Position " +
                        " WHERE NOT EXISTS(SELECT ShiftId FROM ShiftSchedule WHERE ShiftId=? AND DayOfWeek=? AND Position=?)";
        return sql;
    }

    @Override
    public void insert(Connection con, ShiftScheduleData item) throws ConnectionException {
        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getDayOfWeek(), item.getPosition(), item.getId(), item.getDayOfWeek(), item.getPosition())
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ShiftSchedule " +
                "WHERE ShiftId = ? AND DayOfWeek=? AND Position=?";
    }

    @Override
    public void delete(Connection con, ShiftScheduleData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).
        withParameters(memoryRegister.getId(), memoryRegister.getDayOfWeek(), memoryRegister.getPosition()).
        go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ShiftSchedule SET StartTime=?, EndTime=? " +
                "  WHERE ShiftId=? AND DayOfWeek=? AND Position=?";
    }

    @Override
    public void update(Connection con, ShiftScheduleData memoryRegister) throws ConnectionException {
        // The two times bind first, then the triple in WHERE order, with the record's getId
        // supplying ShiftId.
        con.execute(getSQLUpdate()).
        withParameters(memoryRegister.getStartTime(), memoryRegister.getEndTime(), memoryRegister.getId(),
                memoryRegister.getDayOfWeek(), memoryRegister.getPosition()).
        go();
    }
}
