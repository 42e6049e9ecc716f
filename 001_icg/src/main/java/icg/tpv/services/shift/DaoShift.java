/*
 * Reads and writes the scheduling tables through the connection that DaoBase supplies. These cover
 * shifts with their per-day schedule rows, shop-level shift exceptions, seller weekly schedules
 * and seller schedule exceptions, plus one statement on SaleLine and one price-list check on
 * Shift. Each method builds parameterized SQL, binds values with withParameters and runs it with
 * go, and queries turn each ResultSet row into an entity in a lambda. A shift is stored as one
 * Shift row plus one ShiftSchedule row per active day, and getShifts folds those joined rows back
 * into one ScheduleShift with a day-flag array. Seller schedules keep their days as one character
 * string instead.
 */
package icg.tpv.services.shift;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.schedule.EmployeePlanningFilter;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.schedule.SellerSchedule;
import icg.tpv.entities.schedule.SellerScheduleException;
import icg.tpv.entities.schedule.ShiftException;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DaoShift extends DaoBase {

    /**
     * The transaction manager is handed straight to DaoBase; this class declares no fields of its
     * own.
     */
    @Inject
    public DaoShift(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * Loads every shift that has at least one ShiftSchedule row, because the inner join drops
     * shifts with no scheduled days.
     */
    public List<ScheduleShift> getShifts() throws ConnectionException {
        List<ScheduleShift> shifts = new ArrayList<>();

        ScheduleShift currentShift = null;
        // -1 acts as "no shift seen yet", so the first row always starts a new ScheduleShift.
        int currentShiftId = -1;
        
        // The join yields one flat row per shift and scheduled day, collected as ShiftDetail
        // objects before grouping.
        List<ShiftDetail> shiftDetails=getConnection().query(
            "SELECT S.ShiftId, S.Name, S.PriceListId, S.SItuations, SS.StartTime, SS.EndTime, SS.DayOfWeek " +
            " FROM Shift S" +
            " INNER JOIN ShiftSchedule SS ON (S.shiftId = SS.ShiftId)" +
            " ORDER BY S.ShiftId",

            (ResultSet resultSet) -> {
                    ShiftDetail shiftDetail = new ShiftDetail();

                    shiftDetail.shiftId = resultSet.getInt("ShiftId");
                    shiftDetail.name = resultSet.getString("Name");
                    shiftDetail.priceListId = resultSet.getInt("PriceListId");
                    shiftDetail.situations = resultSet.getString("Situations");
                    shiftDetail.startTime = resultSet.getTime("StartTime");
                    shiftDetail.endTime = resultSet.getTime("EndTime");
                    shiftDetail.dayOfWeek = resultSet.getInt("DayOfWeek");

                    return shiftDetail;
                })
            .go();
        
        // Rows are ordered by shift, one row per scheduled day of week
        for (ShiftDetail shiftDetail : shiftDetails) {
            // Grouping relies on the ORDER BY ShiftId: a new ScheduleShift is made only when the
            // id changes, so rows for one shift must be adjacent or the shift would be split into
            // duplicates.
            if (shiftDetail.shiftId != currentShiftId) {
                currentShift = new ScheduleShift();

                currentShift.shiftId = shiftDetail.shiftId;
                currentShift.name = shiftDetail.name;
                // Start and end times come from the first row of the group only; later rows for
                // the same shift add their day flag and nothing else. For example, rows (7, day 1,
                // 09:00) and (7, day 3, 10:00) give one shift with days 1 and 3 and start time
                // 09:00.
                currentShift.startTime = shiftDetail.startTime;
                currentShift.endTime = shiftDetail.endTime;
                currentShift.priceListId = shiftDetail.priceListId;
                currentShift.situations = shiftDetail.situations;

                // DayOfWeek is used directly as an index into the shift's day array, so stored
                // values must fall inside that array.
                currentShift.getDaysOfWeek()[shiftDetail.dayOfWeek] = true;
                // Marking the shift as neither modified nor new records that it matches the
                // database as just loaded.
                currentShift.setModified(false);
                currentShift.setNew(false);
                
                shifts.add(currentShift);
                currentShiftId = shiftDetail.shiftId;
            } else if (currentShift != null) {
                currentShift.getDaysOfWeek()[shiftDetail.dayOfWeek] = true;
            }
        }
        
        return shifts;
    }
    
    /**
     * Always runs the full getShifts query and filters in memory; the returned objects are the
     * same instances getShifts built.
     */
    public List<ScheduleShift> getShiftsbyDayOfWeek(int dayOfWeek) throws ConnectionException {
        List<ScheduleShift> shifts = new ArrayList<>();
        List<ScheduleShift> allShifts = getShifts();
        
        // A day outside 0 to 6 skips the filter and yields an empty list, not an error.
        if (dayOfWeek >= 0 && dayOfWeek <= 6) {
            for (ScheduleShift shift : allShifts) {
                if (shift.getDaysOfWeek()[dayOfWeek]) {
                    shifts.add(shift);
                }
            }
        }
        return shifts;
    }

    /**
     * True when at least one ShiftSchedule row exists for this shift id and day. Only the shift's
     * id is read from the object.
     */
    public boolean existsShiftForDay(ScheduleShift scheduleShift, int dayOfWeek) throws ConnectionException {
        int count = this.getConnection().getNumber("SELECT COUNT(*) FROM ShiftSchedule \n" +
          "WHERE ShiftId =? AND DayOfWeek=?").withParameters(scheduleShift.shiftId, dayOfWeek).go().intValue();

        return count > 0;
    }

    /**
     * Writes the Shift row first, then one ShiftSchedule row per flagged day, all with Position 1
     * and the same start and end times. For example, days 0 and 3 give two schedule rows.
     */
    public void insertShift(ScheduleShift shift) throws ConnectionException {
        this.getConnection().execute("INSERT INTO Shift \n" +
                "( ShiftId, Name, PriceListId, Situations ) VALUES ( ?, ?, ?, ? )")      
                .withParameters(shift.shiftId, shift.name, shift.priceListId, shift.situations)
                .go();

        StringBuilder builder = new StringBuilder();

        builder.append("INSERT INTO ShiftSchedule \n");
        builder.append("( ShiftId, DayOfWeek, Position, StartTime, EndTime ) \n");
        builder.append(" VALUES ( ?, ?, ?, ?, ? )");

        // Days 0 to 6 are walked by index, so only the first seven flags of the array are stored.
        for (int i = 0; i <= 6; i++) {
            if (shift.getDaysOfWeek()[i]) {
                this.getConnection().execute(builder.toString()).withParameters(shift.shiftId, i, 1, shift.startTime, shift.endTime).go();
            }
        }
    }

    /**
     * Only the Shift row is deleted here; this statement does not touch ShiftSchedule.
     */
    public void deleteShift(int shiftId) throws ConnectionException {
        this.getConnection().execute("DELETE FROM Shift WHERE ShiftId = ? ").withParameters(shiftId).go();
    }

    /**
     * Updates the Shift row, then brings each of the seven days' schedule rows in line with the
     * flags. A flagged day is updated if its row exists and inserted if not, and an unflagged day
     * has its Position 1 row deleted. For example, going from days 1 and 2 to days 2 and 3 deletes
     * day 1, updates day 2 and inserts day 3.
     */
    public void updateShift(ScheduleShift shift) throws ConnectionException {
        this.getConnection().execute("UPDATE Shift \n" +
                "SET Name=?, PriceListId=?, Situations =? WHERE ShiftId= ?")
                .withParameters(shift.name, shift.priceListId, shift.situations, shift.shiftId)
                .go();

        StringBuilder builder = new StringBuilder();
        
        builder.append("INSERT INTO ShiftSchedule \n");
        builder.append("( ShiftId, DayOfWeek, Position, StartTime, EndTime ) \n");
        builder.append(" VALUES ( ?, ?, ?, ?, ? )");

        StringBuilder updateBuilder = new StringBuilder();
        
        updateBuilder.append("UPDATE ShiftSchedule \n");
        updateBuilder.append("  SET StartTime=?, EndTime=?  \n");
        updateBuilder.append("WHERE ShiftId=? AND DayOfWeek=? AND Position=1");
        
        StringBuilder deleteBuilder = new StringBuilder();
        
        deleteBuilder.append("DELETE FROM ShiftSchedule \n");
        deleteBuilder.append("WHERE ShiftId=? AND DayOfWeek=? AND Position=1");

        for (int i = 0; i <= 6; i++) {
            if (shift.getDaysOfWeek()[i]) {
                // existsShiftForDay runs one COUNT query per flagged day, so a save costs up to
                // seven extra round trips.
                if (this.existsShiftForDay(shift, i)) {
                    this.getConnection().execute(updateBuilder.toString()).withParameters(shift.startTime, shift.endTime, shift.shiftId, i).go();
                } else {
                    this.getConnection().execute(builder.toString()).withParameters(shift.shiftId, i, 1, shift.startTime, shift.endTime).go();
                }
            } else {
                // Deleting a day that has no row affects nothing, so unflagged days need no
                // existence check.
                this.getConnection().execute(deleteBuilder.toString()).withParameters(shift.shiftId, i).go();
            }
        }
    }

    /**
     * Returns a shop's shift exceptions. When startDate is given, only exceptions whose range
     * includes that date are kept. For example, a startDate of the 10th matches an exception
     * running from the 5th to the 12th but not one from the 11th to the 15th.
     */
    public List<ShiftException> getShiftExceptions(int shopId, Date startDate) throws ConnectionException {
        List<Object> parameters = new ArrayList<>();

        StringBuilder builder = new StringBuilder();

        builder.append(" SELECT S.ShiftExceptionId, S.StartDate, S.EndDate, S.StartTime, S.EndTime, S.PriceListId, S.IsLaborable  \n");
        builder.append(" FROM ShiftException S \n");
        builder.append(" WHERE S.ShopId=? \n");

        // Parameters are collected in the same order as their placeholders are appended, since
        // binding is by position.
        parameters.add(shopId);

        if (startDate != null) {
            builder.append(" AND S.StartDate<=? AND S.EndDate>=?");
            // The same date is bound twice: once against StartDate and once against EndDate.
            parameters.add(startDate);
            parameters.add(startDate);
        }

        return this.getConnection().query(builder.toString(),
                (ResultSet resultSet) -> {
                    ShiftException shiftException = new ShiftException();

                    shiftException.shiftExceptionId = resultSet.getInt("ShiftExceptionId");
                    shiftException.startDate = resultSet.getDate("StartDate");
                    shiftException.endDate = resultSet.getDate("EndDate");
                    shiftException.isLaborable = resultSet.getBoolean("IsLaborable");
                    shiftException.startTime = resultSet.getTime("StartTime");
                    shiftException.endTime = resultSet.getTime("EndTime");
                    shiftException.priceListId = resultSet.getInt("PriceListId");
                
                    return shiftException;
                })                
                .withParameters(parameters.toArray())
                .go();
    }

    /**
     * Passing null leaves out the date clause, so every exception of the shop is returned.
     */
    public List<ShiftException> getShiftExceptions(int shopId) throws ConnectionException {
        return this.getShiftExceptions(shopId, null);
    }

    public void deleteShiftException(int shiftExceptionId) throws ConnectionException {
        this.getConnection().execute("DELETE FROM ShiftException WHERE ShiftExceptionId = ? ")
                .withParameters(shiftExceptionId)
                .go();
    }

    /**
     * The id is supplied by the caller and written as given; nothing here generates it.
     */
    public void insertShiftException(ShiftException exception) throws ConnectionException {
        this.getConnection().execute(
                "INSERT INTO ShiftException \n" +
                "( ShiftExceptionId, ShopId, StartDate, EndDate, IsLaborable, StartTime, EndTime, PriceListId ) \n" +
                " VALUES ( ?,?,?,?, ?,?,?,? )")
                .withParameters(exception.shiftExceptionId, exception.shopId, exception.startDate, exception.endDate, exception.isLaborable,
                        exception.startTime, exception.endTime, exception.priceListId)                
                .go();
    }

    public void updateShiftException(ShiftException exception) throws ConnectionException {
        this.getConnection().execute("UPDATE ShiftException \n" +
                "SET ShopId=?,StartDate=?,EndDate=?, IsLaborable=?, StartTime=?, EndTime=?, PriceListId=? WHERE ShiftExceptionId= ?")
                .withParameters(exception.shopId, exception.startDate, exception.endDate, exception.isLaborable, exception.startTime, exception.endTime,
                        exception.priceListId, exception.shiftExceptionId)
                .go();
    }

    /**
     * A null sellerId returns the schedules of all sellers, and a value limits them to one. The
     * inner join drops schedules whose seller row is missing.
     */
    public List<SellerSchedule> getSellersSchedule(Integer sellerId) throws ConnectionException {
        List<Object> parameters=new ArrayList<>();

        StringBuilder builder=new StringBuilder();

        builder.append(" SELECT SS.SellerScheduleId, SS.SellerId, S.Name, SS.DaysOfWeek, SS.StartTime, SS.EndTime \n");
        builder.append(" FROM SellerSchedule SS \n");
        builder.append(" INNER JOIN Seller S ON ( SS.SellerId = S.SellerId ) \n");

        if (sellerId != null) {
            builder.append(" WHERE SS.SellerId=?");
            parameters.add(sellerId);
        }

        return this.getConnection().query(builder.toString(), 
                (ResultSet resultSet) -> {
                    SellerSchedule sellerSchedule = new SellerSchedule();
                    sellerSchedule.sellerScheduleId = resultSet.getInt("SellerScheduleId");
                    sellerSchedule.sellerId = resultSet.getInt("SellerId");
                    sellerSchedule.name = resultSet.getString("Name");
                    sellerSchedule.startTime = resultSet.getTime("StartTime");
                    sellerSchedule.endTime = resultSet.getTime("EndTime");

                    // DaysOfWeek is a character string in which position i is day i and only '1'
                    // marks a working day. For example, "0110000" sets days 1 and 2.
                    String daysOfWeek = resultSet.getString("DaysOfWeek");

                    if (daysOfWeek != null && daysOfWeek.length() > 0) {
                        for (int i = 0; i < daysOfWeek.length(); i++) {
                            // Characters past the seventh are ignored. A null or empty string
                            // leaves the day array as the entity created it.
                            if (i < 7) {
                                sellerSchedule.getDaysOfWeek()[i] = daysOfWeek.charAt(i) == '1';
                            }
                        }
                    }
                
                    return sellerSchedule;
                })
                .withParameters(parameters.toArray())
                .go();
    }

    public List<SellerSchedule> getSellersSchedule() throws ConnectionException {
        return getSellersSchedule(null);
    }

    /**
     * Filters the full seller schedule list in memory. dayOfWeek indexes the day array directly,
     * so callers must pass an index within it.
     */
    public List<SellerSchedule> getSellersScheduleByDayOfWeek(int dayOfWeek) throws ConnectionException {
        List<SellerSchedule> sellerSchedules = new ArrayList<>();
        List<SellerSchedule> allSellerSchedules = getSellersSchedule();

        for (SellerSchedule schedule : allSellerSchedules) {
            if (schedule.getDaysOfWeek()[dayOfWeek]) {
                sellerSchedules.add(schedule);
            }
        }
        return sellerSchedules;
    }

    public void deleteSellerSchedule(int sellerScheduleId) throws ConnectionException {
        this.getConnection().execute("DELETE FROM SellerSchedule WHERE SellerScheduleId = ? ")
                .withParameters(sellerScheduleId)
                .go();
    }

    /**
     * The day flags are written through getDaysOfWeekAsString, the counterpart of the string
     * parsing in getSellersSchedule.
     */
    public void insertSellerSchedule(SellerSchedule schedule) throws ConnectionException {
        this.getConnection().execute("INSERT INTO SellerSchedule \n" +
                "( SellerScheduleId, SellerId, DaysOfWeek, StartTime, EndTime )  VALUES (?, ?, ?, ?, ? )")                 
                .withParameters(schedule.sellerScheduleId, schedule.sellerId, schedule.getDaysOfWeekAsString(),schedule.startTime, schedule.endTime)
                .go();
    }

    public void updateSellerSchedule(SellerSchedule schedule) throws ConnectionException {
        this.getConnection().execute("UPDATE SellerSchedule \n" +
                "SET SellerId=?, DaysOfWeek=?, StartTime=?, EndTime=? WHERE SellerScheduleId = ?")
                .withParameters(schedule.sellerId, schedule.getDaysOfWeekAsString(), schedule.startTime, schedule.endTime, schedule.sellerScheduleId)
                .go();
    }

    /**
     * A null sellerId returns exceptions for all sellers. Each row's SellerScheduleExceptionId is
     * stored in the entity's shiftExceptionId field, which insert, update and delete use as the
     * key.
     */
    public List<SellerScheduleException> getSellerScheduleExceptions(Integer sellerId) throws ConnectionException {
        List<Object> parameters=new ArrayList<>();

        StringBuilder builder=new StringBuilder();

        // The select list has no AbsenceReasonId, so this mapper leaves absenceReasonId unset on
        // the loaded objects.
        builder.append("SELECT S.SellerScheduleExceptionId, S.SellerId, S.StartDate, S.EndDate, S.IsLaborable, S.StartTime, S.EndTime, SEL.Name \n");
        builder.append("FROM SellerScheduleException S \n");
        builder.append("INNER JOIN Seller SEL ON (S.SellerId = SEL.SellerId) \n");

        if (sellerId != null) {
            builder.append("WHERE S.SellerId=?");
            parameters.add(sellerId);
        }

        return this.getConnection().query(builder.toString(), 
                (ResultSet resultSet) -> {
                    SellerScheduleException sellerScheduleException = new SellerScheduleException();

                    sellerScheduleException.shiftExceptionId = resultSet.getInt("SellerScheduleExceptionId");
                    sellerScheduleException.sellerId = resultSet.getInt("SellerId");
                    sellerScheduleException.sellerName = resultSet.getString("Name");
                    sellerScheduleException.startDate = resultSet.getDate("StartDate");
                    sellerScheduleException.endDate = resultSet.getDate("EndDate");
                    sellerScheduleException.startTime = resultSet.getTime("StartTime");
                    sellerScheduleException.endTime = resultSet.getTime("EndTime");
                    sellerScheduleException.isLaborable = resultSet.getBoolean("IsLaborable");

                    return sellerScheduleException;
                })
                .withParameters(parameters.toArray())
                .go();
    }

    /**
     * Same as the keyed overload with no seller filter.
     */
    public List<SellerScheduleException> getSellerScheduleExceptions() throws ConnectionException {
        return getSellerScheduleExceptions(null);
    }

    /**
     * Deletes run before inserts, so an exception present in both lists with the same id ends up
     * stored with its new values instead of being removed after insertion. Each statement is sent
     * separately, one per exception.
     */
    public void saveEmployeePlanning(List<SellerScheduleException> exceptionsToInsert, List<SellerScheduleException> exceptionsToDelete) throws ConnectionException {
        for (SellerScheduleException exception : exceptionsToDelete) {
            this.deleteSellerScheduleException(exception.shiftExceptionId);
        }

        for (SellerScheduleException exception : exceptionsToInsert) {
            this.insertSellerScheduleException(exception);
        }
    }

    /**
     * Removes one seller's exceptions that start on or after the filter's start date and, if an
     * end date is set, end on or before it. Only the first seller in filter.sellers is used, so
     * the list must not be empty.
     */
    public void deleteEmployeePlanning(EmployeePlanningFilter filter) throws ConnectionException {
        StringBuilder builder = new StringBuilder();
        
        List<Object> parameters=new ArrayList<>();
        parameters.add(filter.sellers.get(0).sellerId);
        parameters.add(filter.startDate);

        // StartDate is bound unconditionally, so filter.startDate is always part of the condition
        // as passed.
        builder.append("DELETE FROM SellerScheduleException WHERE SellerId=? AND StartDate >=?\n");
        
        if (filter.endDate != null) {
            builder.append(" AND EndDate <= ?");
            parameters.add(filter.endDate);
        }
        
        this.getConnection().execute(builder.toString()).withParameters(parameters.toArray()).go();
    }
    
    public void deleteSellerScheduleException(int sellerScheduleExceptionId) throws ConnectionException {
        this.getConnection().execute("DELETE FROM SellerScheduleException WHERE SellerScheduleExceptionId = ? ")
                .withParameters(sellerScheduleExceptionId)
                .go();
    }

    /**
     * AbsenceReasonId is written here and in the update, although the select above does not read
     * it back.
     */
    public void insertSellerScheduleException(SellerScheduleException sellerScheduleException) throws ConnectionException {
        this.getConnection().execute("INSERT INTO SellerScheduleException \n" +
                "( SellerScheduleExceptionId, SellerId, StartDate, EndDate, IsLaborable, StartTime, EndTime, AbsenceReasonId )  VALUES (?, ?, ?, ?, ?, ?, ?, ? )")
                .withParameters(sellerScheduleException.shiftExceptionId, sellerScheduleException.sellerId, sellerScheduleException.startDate,
                        sellerScheduleException.endDate, sellerScheduleException.isLaborable, sellerScheduleException.startTime, sellerScheduleException.endTime, sellerScheduleException.absenceReasonId)
                .go();
    }

    public void updateSellerScheduleException(SellerScheduleException sellerScheduleException) throws ConnectionException {
        this.getConnection().execute("UPDATE SellerScheduleException \n" +
                "SET SellerId=?, StartDate=?, EndDate =?, IsLaborable = ?, StartTime=?, EndTime=?, AbsenceReasonId=? WHERE SellerScheduleExceptionId = ?")
                .withParameters(sellerScheduleException.sellerId, sellerScheduleException.startDate, sellerScheduleException.endDate, sellerScheduleException.isLaborable,
                        sellerScheduleException.startTime, sellerScheduleException.endTime, sellerScheduleException.absenceReasonId, sellerScheduleException.shiftExceptionId)
                .go();
    }

    /**
     * Sets the service state of the matching SaleLine row to the fixed value 3. The service id is
     * bound as its string form.
     */
    public void finalizeScheduleService(ScheduleService service) throws ConnectionException {
        this.getConnection().execute(" UPDATE SaleLine \n" +" SET ServiceState =? \n" +" WHERE LineId = ?")
                .withParameters(3, service.serviceId.toString())
                .go();
    }

    /**
     * Only whether any row exists matters. The mapper's return value is discarded, and the answer
     * is whether the result list is non-empty.
     */
    public Boolean isPriceListUsedByShift(int priceListId) throws ConnectionException {
        List<String> shifts = this.getConnection().query("SELECT 1 FROM Shift WHERE PriceListId = ?",
                (ResultSet resultSet) -> {
                    return "";
                })
                .withParameters(priceListId)                
                .go();
        return shifts.size() > 0;
    }

    /**
     * Holds one joined Shift and ShiftSchedule row while getShifts groups rows into ScheduleShift
     * objects; it is not used outside that method.
     */
    private static class ShiftDetail {

        public int shiftId;
        public String name;
        public Time startTime;
        public Time endTime;
        public int priceListId;
        public String situations;
        /**
         * The day index read from ShiftSchedule, used to set one flag in the shift's day array.
         */
        public int dayOfWeek;
    }
}
