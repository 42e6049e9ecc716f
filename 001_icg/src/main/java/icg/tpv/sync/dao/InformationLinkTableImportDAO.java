/*
 * Applies imported rows to the local InformationLink table, keyed by InformationLinkId. The
 * constructor sets tableInfo so the base TableImportDAO knows which table this DAO serves. Each of
 * insert, delete and update runs the SQL from its matching getSQL method, binding fields of
 * InformationLinkData to it.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.InformationLinkData;

public class InformationLinkTableImportDAO extends TableImportDAO<InformationLinkData>
{
    @Inject
    public InformationLinkTableImportDAO(ITransactionManager transactionManager)
    {
        super(transactionManager);

        tableInfo = ETablesImport.INFORMATION_LINK;
    }
    
    @Override
    protected String getSQLInsert()
    {
        // The insert happens only when the id is not already present. A repeated id is skipped
        // with no error.
        return "INSERT INTO InformationLink (InformationLinkId, ProductId) " +
	   "\t   SELECT ? AS InformationLinkId, ? AS ProductId         " +
	   "WHERE NOT EXISTS(SELECT InformationLinkId FROM InformationLink WHERE InformationLinkId=?)";
    }
    
    @Override
    public void insert(Connection con, InformationLinkData item) 
            throws ConnectionException
    {
        // The id is bound twice: once as the inserted value and once for the NOT EXISTS check.
        // Only ProductId is inserted alongside it.
        con.execute(getSQLInsert()).withParameters(
                item.getId(), 
                item.getProductId(),
                item.getId())
            .go();
    } 

    @Override
    protected String getSQLDelete()
    {
        return "DELETE FROM InformationLink WHERE InformationLinkId=? ";
    }

    @Override
    public void delete(Connection con, InformationLinkData memoryRegister) 
            throws ConnectionException
    {
        // Deletes by id alone. An id with no row changes nothing.
        con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
    }

    @Override
    protected String getSQLUpdate()
    {
        // Updates ProductId and the InformationLink column. The parameter order in update follows
        // these placeholders.
        return "UPDATE InformationLink SET ProductId=?, InformationLink=? " +
               "  WHERE InformationLinkId=? ";
    }

    @Override
    public void update(Connection con, InformationLinkData memoryRegister) 
            throws ConnectionException
    {
        con.execute(getSQLUpdate()).withParameters(
                    memoryRegister.getProductId(),
                    memoryRegister.getInformationLink(),
                    memoryRegister.getId())
                .go();
    }    
}
