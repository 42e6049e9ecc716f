/*
 * Mirrors Serie rows keyed by the pair PosId and DocumentTypeId, and keeps SerieCounters rows per
 * series text and document type beside them. Insert adds a key-only Serie row unless the pair
 * exists. Update writes the series settings and then reconciles the counter. A single delete does
 * nothing, while deleteAll also empties every counter.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SerieData;

public class SerieTableImportDAO  extends TableImportDAO<SerieData> {

    @Inject
    public SerieTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SERIE;
	}

    /**
     * Clears all of SerieCounters before the base class's deleteAll runs, so no counter row
     * survives this call.
     */
    @Override
    public void deleteAll(Connection con) throws WsClientException, ConnectionException {

        con.execute("DELETE FROM SerieCounters").go();

        super.deleteAll(con);
    }

    protected String getSQLInsert(){
        String sql = 
                "INSERT INTO Serie (PosId, DocumentTypeId) " +
                        "	   SELECT ? AS PosId, ? AS DocumentTypeId" +
                        "         WHERE NOT EXISTS(SELECT PosId FROM Serie WHERE PosId=? AND DocumentTypeId=?)";
        return sql;
    }

    @Override
    public void insert(Connection con, SerieData item) throws ConnectionException {
        con.execute(getSQLInsert())
                .withParameters(item.getPosId(), item.getDocumentTypeId(), item.getPosId(), item.getDocumentTypeId())
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return null;
    }

    @Override
    public void delete(Connection con, SerieData memoryRegister) throws ConnectionException {
        // No se borrarán series
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE Serie SET Serie=?, MinNumber=?, MaxNumber=?, ResolutionNumber=?, ResolutionDate=?, " +
                "   IsCustomerRequired=? " +
                "   WHERE PosId=? AND DocumentTypeId=? ";
    }

    @Override
    public void update(Connection con, SerieData memoryRegister) throws ConnectionException {
        con.execute(getSQLUpdate())
                .withParameters(memoryRegister.getSerie(), memoryRegister.getMinNumber(),
                        memoryRegister.getMaxNumber(), memoryRegister.getResolutionNumber(), memoryRegister.getResolutionDate(),
                        memoryRegister.isCustomerRequired(), memoryRegister.getPosId(), memoryRegister.getDocumentTypeId())
                .go();

        // The counter step runs after the Serie update on the same connection and is keyed by the
        // series text and document type, not by PosId.
        updateInsertSerieCounters(con, memoryRegister);
    }

    private void updateInsertSerieCounters(Connection con, SerieData memoryRegister) throws ConnectionException {
        Number currentNumber = (Number) ((GetObjectPetition) con.getNumber(SQL_GET_UPDATE_INSERT_SERIE_COUNTERS)
                                   .withParameters(memoryRegister.getSerie(), memoryRegister.getDocumentTypeId()))
                                   .go();

        // When the record carries a usable range (MinNumber above zero and not above MaxNumber)
        // and the stored number lies outside it, the stored value is replaced by -1 so the
        // comparison below lets the incoming number through. For example, with range 100 to 199, a
        // stored 250 and an incoming 120, the value becomes -1 and the counter is set to 120.
        // Without this step 250 is not below 120, and nothing would change.
        if (currentNumber != null && memoryRegister.getMinNumber() > 0 && memoryRegister.getMinNumber() <= memoryRegister.getMaxNumber())
            if ((currentNumber.intValue() < memoryRegister.getMinNumber()) || (currentNumber.intValue() > memoryRegister.getMaxNumber()))
                currentNumber = -1; // It needs to update value

        // A null result inserts a new counter row with the incoming number. Otherwise the row is
        // updated only when its number is below the incoming one, so inside a valid range the
        // counter never moves backwards. A stored NULL comes back as -1 through COALESCE, so any
        // incoming number above -1 replaces it.
        if (currentNumber == null)
            con.execute(SQL_INSERT_SERIE_COUNTERS)
                .withParameters(memoryRegister.getSerie(), memoryRegister.getDocumentTypeId(),
                                memoryRegister.getNumber()).go();
        else if (((Integer) currentNumber).intValue() < memoryRegister.getNumber())
            con.execute(SQL_UPDATE_SERIE_COUNTERS)
                .withParameters(memoryRegister.getNumber(), memoryRegister.getSerie(), memoryRegister.getDocumentTypeId())
                .go();
    }

    // Query to get current document counter for series & document type
    private static final String SQL_GET_UPDATE_INSERT_SERIE_COUNTERS =
            "SELECT COALESCE(Number,-1) FROM SerieCounters " +
            "WHERE Serie = ? AND DocumentTypeId = ?";

    // Query to update document counter for series & document type
    private static final String SQL_UPDATE_SERIE_COUNTERS =
            "UPDATE SerieCounters " +
            "SET Number=? " +
            "WHERE Serie=? AND DocumentTypeId = ?";

    // Query to insert document counter for series & document type
    private static final String SQL_INSERT_SERIE_COUNTERS =
            "INSERT INTO SerieCounters (Serie, DocumentTypeId, Number) " +
            "VALUES (?, ?, ?)";
}
