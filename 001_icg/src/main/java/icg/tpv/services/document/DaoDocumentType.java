/*
 * Reads and updates document types, their per-POS series, and the SerieCounters rows that number
 * and chain documents, by running SQL through the connection that DaoBase supplies. Document type
 * queries join DocumentType with the Serie row of one POS and map the rows with
 * DocumentTypeMapper, while serie lookups return single strings or Serie entities. SerieCounters
 * is shared state: setNextNumber and updateInsertSerieCounters write its Number column,
 * getNextNumber, getNumbersLeft and recoverNumber read it, and the control-code methods read and
 * write its ControlCode column next to the Sale table. The updateInsertSerieCounters and
 * updateControlCodeOfCounters overloads that take a Connection use getConnection() when given
 * null, so callers can run counter writes on a connection they already hold.
 */
package icg.tpv.services.document;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.ResolutionNumbers.ResolutionNumber;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.shop.Serie;
import icg.common.utilities.StringUtils;
import icg.tpv.mappers.DocumentTypeMapper;
import icg.tpv.services.DaoBase;

import java.util.List;

public class DaoDocumentType extends DaoBase {

    /**
     * Guice injects the transaction manager, which is passed to DaoBase unchanged.
     */
    @Inject
    public DaoDocumentType(ITransactionManager transactionManager) {
        super(transactionManager);
    }

    /**
     * Returns the document types that have a serie on posId, ordered by OrderOfApplication. When
     * filterToUserPrivilege is set, only rows with IsSelectable 'true' are kept. A non-empty
     * documentTypes list restricts Kind to those values: if the list joins to "1,6" with the
     * filter on, the clause becomes WHERE DT.IsSelectable= 'true' AND DT.Kind IN (1,6).
     */
    public List<DocumentType> getDocumentTypeList(List<Integer> documentTypes, boolean filterToUserPrivilege,
            int posId) throws ConnectionException {

        StringBuilder query = new StringBuilder();

        query.append("SELECT DT.DocumentTypeId, DT.Name, DT.CustomerConditions, DT.AmountConditions, DT.LineConditions, DT.BillRegimeId, DT.MaxAmount, \n");
        query.append("    DT.MinAmount, DT.ReturnDocType, DT.PositiveAdjustDocType, DT.NegativeAdjustDocType, DT.IsClosedInvoice,\n");
        query.append("    DT.MaxClosedInvoiceLines, DT.Kind, DT.OrderOfApplication, DT.IsSelectable, \n");
        query.append("    S.PosId, S.Serie, S.UseResolutionNumber, S.MinNumber, S.MaxNumber, S.ResolutionNumber, S.ResolutionDate, S.ExpirationDate, S.LastDocumentDate, \n");
        query.append("    S.NotifyBeforeDays, S.NotifyBeforeLastNumber, S.SerieId, S.SerieResolutionStateId \n");
        query.append("    FROM DocumentType DT\n");
        // The inner join drops document types that have no serie for this POS. Its placeholder is
        // the only bound parameter in the query, so posId is the single value passed at go().
        query.append("    INNER JOIN Serie S ON (S.DocumentTypeId=DT.DocumentTypeId AND S.PosId=?) \n");

        if (filterToUserPrivilege) {
            query.append(" WHERE DT.IsSelectable= 'true' \n");
        }

        // A null list becomes an empty string, so no Kind filter is added.
        String docTypesString = documentTypes != null ? StringUtils.getStringFromList(documentTypes, ",", "") : "";
        if (!docTypesString.trim().equals("")) {
            // AND is used only when the IsSelectable WHERE has already been written; otherwise
            // this clause opens the WHERE.
            query.append(filterToUserPrivilege ? " AND " : " WHERE ");
            query.append("DT.Kind IN (" + docTypesString + ") \n");
        }

        query.append(" ORDER BY DT.OrderOfApplication ");

        MapperPetition<DocumentType> petition = getConnection().query(query.toString(), DocumentTypeMapper.INSTANCE);

        return petition.withParameters(posId).go();
    }

    /**
     * Uses the same join as the list query for a single id. The parameters go as posId then
     * documentTypeId to match placeholder order: the join comes first, then the WHERE. Returns
     * null rather than throwing when the type has no serie on that POS.
     */
    public DocumentType getDocumentType(int documentTypeId, int posId) throws ConnectionException {

        MapperPetition<DocumentType> petition = getConnection().query(
                "SELECT DT.DocumentTypeId, DT.Name, DT.CustomerConditions, DT.AmountConditions, DT.LineConditions, DT.BillRegimeId, DT.MaxAmount, \n" +
                "    DT.MinAmount, DT.ReturnDocType, DT.PositiveAdjustDocType, DT.NegativeAdjustDocType, DT.IsClosedInvoice,\n" +
                "    DT.MaxClosedInvoiceLines, DT.Kind, DT.OrderOfApplication, DT.IsSelectable, \n" +
                "    S.PosId, S.Serie, S.UseResolutionNumber, S.MinNumber, S.MaxNumber, S.ResolutionNumber, S.ResolutionDate, S.ExpirationDate, S.SerieId, \n" +
                "    S.NotifyBeforeDays, S.NotifyBeforeLastNumber, S.SerieResolutionStateId \n" +
                "    FROM DocumentType DT\n" +
                "    INNER JOIN Serie S ON (S.DocumentTypeId=DT.DocumentTypeId AND S.PosId=?) \n" +
                " WHERE DT.DocumentTypeId = ? \n" , DocumentTypeMapper.INSTANCE);

        List<DocumentType> documentTypes = petition.withParameters(posId, documentTypeId).go();

        return documentTypes.isEmpty() ? null : documentTypes.get(0);
    }

    /**
     * Overwrites the resolution range, dates and state on the Serie rows for this type and POS;
     * nothing is inserted when no row matches. resolutionNumber must be non-null because its
     * fields are read directly.
     */
    public void setResolutionNumberToDocumentType(int documentTypeId, int posId, ResolutionNumber resolutionNumber) throws ConnectionException {

        getConnection().execute(
                "UPDATE Serie SET MinNumber=?, MaxNumber=?, ResolutionNumber=?, ResolutionDate=?, ExpirationDate=?, SerieResolutionStateId=? \n" +
                "    WHERE DocumentTypeId=? AND PosId=? ")
                .withParameters(
                resolutionNumber.minNumber, resolutionNumber.maxNumber, resolutionNumber.getResolutionNumber(),
                resolutionNumber.getResolutionDate(), resolutionNumber.getExpirationDate(),
                resolutionNumber.serieResolutionStateId, documentTypeId, posId).go();
    }

    public boolean isSubTotalSerieAlreadyUsed(String serieAux) {
        boolean isUsed = false;
        try {
            GetObjectPetition<Number> petition = getConnection().getNumber(
                "SELECT COUNT(*) FROM Serie WHERE Serie=? AND DocumentTypeId <> ?", 0);

            // Counts rows using this serie name under any document type other than 22. Any
            // exception yields true, so the serie is treated as used.
            int existRuleNumber = petition.withParameters(serieAux, 22).go().intValue();
            if (existRuleNumber > 0)
                isUsed = true;
        }catch (Exception ex) {
            isUsed = true;
        }
        return isUsed;
    }

    //Compara la serie del documento no fiscal (tipo 6) con la del documento de impresión (tipo 1)
    public boolean isSameSerieForPrintAndNotPrint(int posId) throws ConnectionException {
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(" SELECT S.Serie FROM Serie S \n");
        queryBuilder.append(" WHERE S.POSId=? AND S.DocumentTypeId = ? \n");

        // Runs the same query text twice with type 6 and type 1. If either serie is missing, the
        // result is false instead of a comparison.
        String notPrintingSerie = getConnection().getString(queryBuilder.toString()).withParameters(posId, 6).go();
        String printingSerie = getConnection().getString(queryBuilder.toString()).withParameters(posId, 1).go();

        if (notPrintingSerie != null && printingSerie != null)
            return notPrintingSerie.equals(printingSerie);

        return false;
    }

    /**
     * True when at least one closed Sale still carries oldSerie.
     */
    public boolean existsDocumentsInLocal(String oldSerie) throws ConnectionException {
        return getConnection().getNumber("SELECT COUNT(*) FROM Sale WHERE Serie=? AND IsClosed=true")
                .withParameters(oldSerie).go().intValue() > 0;
    }


    /**
     * The subquery picks the highest Number among closed sales of the serie. The outer query then
     * matches on Serie and Number only to read that sale's ControlCode.
     */
    public String getLastControlCode(String serie) throws ConnectionException {
        return getConnection().getString("SELECT ControlCode FROM Sale \n WHERE Serie= ? \n AND Number = (SELECT MAX(Number) FROM Sale WHERE Serie=? AND IsClosed=true)")
                .withParameters(serie, serie).go();

    }

    /**
     * Looks up the nearest sale in the serie numbered below number.
     */
    public String getLastControlCode(String serie, int number) throws ConnectionException {
        GetEntityPetition<DocumentHeader> petition = getConnection().getEntity("SELECT Number, ControlCode FROM Sale WHERE Serie =? AND Number < ? ORDER BY Number DESC LIMIT 1",
            resultSet -> {
                DocumentHeader documentHeader = new DocumentHeader();
                documentHeader.number = resultSet.getInt("Number");
                documentHeader.controlCode = resultSet.getString("ControlCode");
                return documentHeader;
            });

        DocumentHeader header = petition.withParameters(serie, number).go();
        //La cadena de códigos de control sera válida si existe la venta anterior al número actual.
        return (header != null && header.number == number - 1) ? header.controlCode : null;

    }

    /**
     * Ignores the serie: takes the latest sale by Date and then Time that has a non-empty control
     * code, for chaining across all series.
     */
    public String getLastControlCodeForGlobalChaining() throws ConnectionException {
        return getConnection().getString("SELECT ControlCode FROM Sale \n WHERE ControlCode IS NOT NULL AND ControlCode <> '' ORDER BY Date DESC, Time DESC LIMIT 1 \n")
                .go();
    }

    /**
     * Matches on Serie only, so DocumentTypeId plays no part in which row's ControlCode is read.
     */
    public String getControlCodeOfCounters(String serie) throws ConnectionException {
        return getConnection().getString("SELECT ControlCode FROM SerieCounters WHERE Serie= ?")
                .withParameters(serie).go();
    }

    public void updateControlCodeOfCounters(String serie, String controlCode) throws ConnectionException {
        updateControlCodeOfCounters(getConnection(), serie, controlCode);
    }

    /**
     * Updates every counter row of the serie, whatever its document type. When no row exists,
     * nothing is written; updateInsertControlCodeOfCounters is the variant that creates one.
     */
    public void updateControlCodeOfCounters(Connection connection, String serie, String controlCode) throws ConnectionException {
        if (connection == null) {
            connection = getConnection();
        }
        connection.execute("UPDATE SerieCounters SET ControlCode=? WHERE Serie=?").withParameters(controlCode, serie).go();
    }

    /**
     * The insert branch stores DocumentTypeId 0 and leaves Number unset. The count and the write
     * each call getConnection() separately.
     */
    public void updateInsertControlCodeOfCounters(String serie, String controlCode) throws ConnectionException {
        int exists = getConnection().getNumber("SELECT COUNT(*) FROM SerieCounters WHERE Serie=?")
                .withParameters(serie).go().intValue();

        if (exists > 0) {
            getConnection().execute("UPDATE SerieCounters SET ControlCode=? WHERE Serie=?").withParameters(controlCode, serie).go();
        } else {
            getConnection().execute("INSERT INTO SerieCounters (Serie, DocumentTypeId, ControlCode) " +
                            "VALUES (?,?,?)").withParameters(serie, 0, controlCode).go();
        }
    }

    public int getNextNumber(int posId, String serie, int minNumber) throws ConnectionException {
        //Number puede ser 0, entonces agregar el minNumber = 1, para que en ese caso de tome como el siguiente número.
        int maxNumber = getConnection().getNumber("SELECT MAX(Number) FROM SerieCounters WHERE Serie=?", 0)
                .withParameters(serie).go().intValue();

        // MAX spans every document type of the serie. With minNumber 1, a stored 0 gives 1 and a
        // stored 57 gives 58; with minNumber 100, a stored 3 gives 100.
        return maxNumber >= minNumber ? maxNumber + 1 : minNumber;
    }

    public int getNextNumber(String serie) throws ConnectionException {
        // A minNumber of 1 makes an empty or zero counter start at 1.
        return getNextNumber(0, serie, 1);
    }

    /**
     * Writes number exactly as given, even when it is lower than the stored value, unlike
     * updateInsertSerieCounters.
     */
    public void setNextNumber(int documentTypeId, String serie, int number) throws ConnectionException {
        if (existsSerieCounters(getConnection(), documentTypeId, serie)) {
            getConnection().execute("UPDATE SerieCounters SET Number=? WHERE Serie=? AND DocumentTypeId=?")
                    .withParameters(number, serie, documentTypeId).go();
        } else {
            getConnection().execute("INSERT INTO SerieCounters(Serie, DocumentTypeId, Number) VALUES (?, ?, ?)")
                    .withParameters(serie, documentTypeId, number).go();
        }
    }

    /**
     * Passes 0 for minNumber and maxNumber, which turns off the range adjustment because
     * isValidRange needs both to be positive.
     */
    public void updateInsertSerieCounters(int documentTypeId, String serie, int number) throws ConnectionException {
        updateInsertSerieCounters(getConnection(), documentTypeId, serie, number, 0, 0);
    }

    public void updateInsertSerieCounters(int documentTypeId, String serie, int number, Connection connection) throws ConnectionException {
        updateInsertSerieCounters(connection, documentTypeId, serie, number, 0, 0);
    }

    public void updateInsertSerieCounters(Connection connection, int documentTypeId, String serie, int number) throws ConnectionException {
        updateInsertSerieCounters(connection, documentTypeId, serie, number, 0, 0);
    }

    public void updateInsertSerieCounters(int documentTypeId, String serie, int number, int minNumber, int maxNumber) throws ConnectionException {
        updateInsertSerieCounters(getConnection(), documentTypeId, serie, number, minNumber, maxNumber);
    }

    public void updateInsertSerieCounters(Connection connection, int documentTypeId, String serie, int number, int minNumber, int maxNumber) throws ConnectionException {
        if (connection == null) {
            connection = getConnection();
        }

        //El contador nunca retrocede: se guarda el mayor entre el número recibido y el actual.
        int maxNumberUsed = connection.getNumber("SELECT MAX(Number) FROM SerieCounters WHERE Serie=? AND DocumentTypeId=?", -1).withParameters(serie, documentTypeId).go().intValue();
        // A value of -1 marks that no counter row exists yet for this serie and type. Example:
        // stored 120 and incoming 115 keep 120.
        if(maxNumberUsed != -1) {
            number = Math.max(number, maxNumberUsed);
        }

        //Con un rango válido, si el valor del contador es menor al minNumber, se actualiza el counter con el valor minNumber - 1.
        boolean isValidRange = (minNumber > 0 && maxNumber > 0 && maxNumber > minNumber);
        // Example: with range 1000 to 2000 and number 5, the counter is stored as 999, so
        // getNextNumber with minNumber 1000 then yields 1000. This only raises the value, so the
        // never-backwards rule still holds.
        if (isValidRange && number < minNumber) {
            number = minNumber - 1;
        }

        // The existence check uses the same connection, so it sees rows written earlier on that
        // connection.
        if (!existsSerieCounters(connection, documentTypeId, serie)) {
            connection.execute("INSERT INTO SerieCounters(Serie, DocumentTypeId, Number) VALUES (?, ?, ?)")
                    .withParameters(serie, documentTypeId, number).go();
        } else {
            connection.execute("UPDATE SerieCounters SET Number=? WHERE Serie=? AND DocumentTypeId=?")
                    .withParameters(number, serie, documentTypeId).go();
        }
    }

    private boolean existsSerieCounters(Connection connection, int documentTypeId, String serie) throws ConnectionException {
        int exist = connection.getNumber("SELECT COUNT(*) FROM SerieCounters WHERE Serie=? AND DocumentTypeId=?", 0)
                .withParameters(serie, documentTypeId).go().intValue();
        return exist > 0;
    }

    /**
     * Steps the counter back by one only if the serie's highest number still equals oldNumber,
     * meaning no later document took a number. Example: counter 42 with oldNumber 42 becomes 41,
     * and counter 43 stays as it is. The update touches every row of the serie, whatever its
     * document type.
     */
    public void recoverNumber(Connection offConnection, int documentTypeId, String oldSerie, int oldNumber) throws ConnectionException {
        int actualSerieCounterNumber = offConnection.getNumber("SELECT MAX(Number) FROM SerieCounters WHERE Serie=?")
                .withParameters(oldSerie).go().intValue();

        if (actualSerieCounterNumber == oldNumber)
            offConnection.execute("UPDATE SerieCounters SET Number=? WHERE Serie=?").withParameters(oldNumber - 1, oldSerie).go();
    }

    //Devuelve 0 si no quedan números, los restantes si no superan minimunResidue, y -1 en otro caso.
    public int getNumbersLeft(int DocumentTypeId, String serie, int maxNumber, int minimunResidue) throws ConnectionException {

        int numberOfCounters = getNumberOfCounters(DocumentTypeId, serie);

        // The Number column holds the last number used, so this is how many numbers remain in the
        // range. Example: maxNumber 1000 and minimunResidue 20 give 10 for a counter of 990, -1
        // for 900, and 0 for 1000 or above.
        int numbersLeft = maxNumber - numberOfCounters;

        if (numbersLeft <= 0) {
            return 0;
        } else if (numbersLeft <= minimunResidue) {
            return numbersLeft;
        } else {
            return -1;
        }
    }

    public int getNumberOfCounters(int DocumentTypeId, String serie) throws ConnectionException {
        // Reads the stored Number for the serie and type, with 0 as the fallback argument used by
        // the other counter reads when no row exists.
        return getConnection().getNumber("SELECT Number FROM SerieCounters WHERE Serie=? AND DocumentTypeId=?", 0).withParameters(serie, DocumentTypeId).go().intValue();
    }

    /**
     * Returns the serie of document type 5 on this POS. It never throws: any failure, like a
     * missing row, yields an empty string.
     */
    public String getPurchaseSerie(int posId) {
        String serie = "";
        try {
            serie = getConnection().getString(" SELECT Serie FROM Serie WHERE PosId=? AND DocumentTypeId = 5", "")
                    .withParameters(posId).go();
        } catch (Exception ex) {
            serie = "";
        }
        return serie;
    }

    /**
     * Same contract as getPurchaseSerie, but for document type 12.
     */
    public String getOrderSerie(int posId) {
        String serie = "";
        try {
            serie = getConnection().getString(" SELECT Serie FROM Serie WHERE PosId=? AND DocumentTypeId = 12", "")
                    .withParameters(posId).go();
        } catch (Exception ex) {
            serie = "";
        }
        return serie;
    }

    /**
     * Maps one Serie row for the POS, type and serie name, including IsCustomerRequired and
     * ApplyLinkedTax, which the DocumentTypeMapper queries do not select. The timestamps are set
     * through their setters rather than through fields.
     */
    public Serie getSerie(int posId, int docTypeId, String serie) throws ConnectionException {
        GetEntityPetition<Serie> serieEntityPetition = getConnection().getEntity(" SELECT PosId, DocumentTypeId, SerieId, Serie, MinNumber, MaxNumber, ResolutionNumber, ResolutionDate, " +
                        " IsCustomerRequired, UseResolutionNumber, ExpirationDate, LastDocumentDate, ApplyLinkedTax FROM Serie " +
                        " WHERE PosId=? AND DocumentTypeId=? AND Serie=? LIMIT 1",
                resultSet -> {
                    Serie serieEntity = new Serie();
                    serieEntity.posId = resultSet.getInt("PosId");
                    serieEntity.documentTypeId = resultSet.getInt("DocumentTypeId");
                    serieEntity.serieId = resultSet.getInt("SerieId");
                    serieEntity.serie = resultSet.getString("Serie");
                    serieEntity.minNumber = resultSet.getInt("MinNumber");
                    serieEntity.maxNumber = resultSet.getInt("MaxNumber");
                    serieEntity.resolutionNumber = resultSet.getString("ResolutionNumber");
                    serieEntity.setResolutionDate(resultSet.getTimestamp("ResolutionDate"));
                    serieEntity.isCustomerRequired = resultSet.getBoolean("IsCustomerRequired");
                    serieEntity.useResolutionNumber = resultSet.getBoolean("UseResolutionNumber");
                    serieEntity.setExpirationDate(resultSet.getTimestamp("ExpirationDate"));
                    serieEntity.setLastDocumentDate(resultSet.getTimestamp("LastDocumentDate"));
                    serieEntity.applyLinkedTax = resultSet.getBoolean("ApplyLinkedTax");
                    return serieEntity;
                });
        return serieEntityPetition.withParameters(posId, docTypeId, serie).go();
    }

    /**
     * Removes every Serie row of this POS and type, whatever the serie name. SerieCounters rows
     * are left untouched.
     */
    public void deleteSerieOfPos(int posId, int docTypeId) throws ConnectionException {
        getConnection().execute("DELETE FROM Serie WHERE PosId=? AND DocumentTypeId=?").withParameters(posId, docTypeId).go();
    }
}
