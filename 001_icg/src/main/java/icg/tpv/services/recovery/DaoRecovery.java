/*
 * Reads and adjusts the point-of-sale data used to recover sales and cash counts: document series
 * per terminal, the cash-count terminal and counter, and the ids of closed sales still waiting for
 * synchronization or accounting. Each method builds one parameterized query, runs it through the
 * connection from DaoBase and returns the mapped result. Only getDocumentTypes passes
 * ConnectionException on; the other methods catch any exception and answer 0, an empty list or
 * nothing, so their callers cannot tell a failure from an empty result.
 */
package icg.tpv.services.recovery;

import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.services.DaoBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DaoRecovery extends DaoBase{

    public DaoRecovery(ITransactionManager transactionManager) {
        super(transactionManager);
    }


    public List<DocumentType> getDocumentTypes(int posId) throws ConnectionException
    {
        String query = "SELECT DocumentTypeId, Serie FROM Serie WHERE PosId = ?";
        // Each Serie row becomes a DocumentType holding only its DocumentTypeId and Serie columns;
        // the other DocumentType fields keep whatever the constructor gives them.
        MapperPetition<DocumentType> petition = getConnection().query(query, (ResultSet resultSet) ->
        {
            DocumentType documentType = new DocumentType();
            documentType.documentTypeId = resultSet.getInt("DocumentTypeId");
            documentType.serie = resultSet.getString("Serie");
            return documentType;
        });
        petition.withParameters(posId);
        return petition.go();
    }

    public int getCashCountPosId(int posId)
    {
        try {
            String query = "SELECT CashCountPosId FROM Pos WHERE PosId = ?";

            GetObjectPetition<Integer> petition = getConnection().getNumber(query, 0);
            petition.withParameters(posId);
            return petition.go();
        } catch (Exception e)
        {
            return 0;
        }
    }

    public int getNextCashCountNumber(int posId, int cashType)
    {
        int number;
        try
        {
            String query = "SELECT Number FROM CashCounters WHERE PosId=? AND CashType=?";
            GetObjectPetition<Integer> petition = getConnection().getNumber(query, 0);
            petition.withParameters(posId, cashType);
            number =  petition.go();
        } catch (Exception e)
        {
            return 0;
        }

        // The next number is the stored counter plus one, e.g. a Number of 41 for this terminal
        // and cash type gives 42; if the query throws, the method returns 0 before this addition.
        return number+1;
    }



    public List<UUID> getNotContabilizedDocIds()
    {
        try {
            // Selects closed sales that are neither synchronized nor counted in a cash count;
            // getNotSynchronizedDocIds drops the last condition, so any sale matched here is also
            // matched there.
            String query = " SELECT SaleId FROM Sale WHERE IsClosed = true AND IsSynchronized = false AND IsCashCountAccounted = false";
            MapperPetition<UUID> petition = getConnection().query(query, (ResultSet resultSet) -> UuidUtils.getUUID(resultSet, "SaleId"));
            return petition.go();
        } catch (Exception e)
        {
            return new ArrayList<>();
        }
    }

    public void updatePosAndZ(UUID saleId, int posId, int z)
    {
        try {
            String query = " UPDATE Sale SET PosId = ? , Z = ? WHERE SaleId = ? ";
            // The sale id is bound as its string form; any exception, including the
            // NullPointerException a null saleId raises inside the try, is caught and dropped, so
            // the caller gets no signal of a failed update.
            getConnection().execute(query).withParameters(posId, z, saleId.toString()).go();
        } catch (Exception e)
        {
        }
    }


    public List<UUID> getNotSynchronizedDocIds()
    {
        try {
            String query = " SELECT SaleId FROM Sale WHERE IsClosed = true AND IsSynchronized = false";
            MapperPetition<UUID> petition = getConnection().query(query, (ResultSet resultSet) -> UuidUtils.getUUID(resultSet, "SaleId"));
            return petition.go();
        } catch (Exception e)
        {
            return new ArrayList<>();
        }
    }

}
