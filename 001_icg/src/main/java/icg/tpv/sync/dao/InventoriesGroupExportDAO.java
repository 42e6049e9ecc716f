/*
 * Exports closed inventories that have not been sent. getRecordsToSend lists their ids, oldest by
 * Date and Time first. loadRecordToSend reads one inventory's header and stock lines, builds a
 * Document from them and serializes it. markRecordAsSent deletes the inventory row, so that id is
 * not listed again.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.UuidUtils;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.mappers.InventoryHeaderMapper;
import icg.tpv.mappers.InventoryStockMapper;
import icg.tpv.sync.dao.api.IGroupExportDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class InventoriesGroupExportDAO extends SyncBaseDAO implements IGroupExportDAO
{
    @Inject
    public InventoriesGroupExportDAO(ITransactionManager transactionManager)
    {
        super(transactionManager);
    }   

    @Override
    public List<UUID> getRecordsToSend() throws ConnectionException
    {
        // An inventory is chosen only when it is closed and has IsSynchronized=0.
        List<UUID> result = getConnection().query("SELECT InventoryId FROM Inventory WHERE IsSynchronized=0 AND IsClosed=1 ORDER BY Date, Time ", 
                new RecordMapper<UUID>()
                {
                    @Override
                    public UUID map(ResultSet resultSet) throws SQLException
                    {
                        return UuidUtils.getUUID(resultSet, "InventoryId");
                    }
                })
            .go();
        
        return result;
    }

    @Override
    public String loadRecordToSend(UUID id) throws ConnectionException, ESerializationError, WsClientException
    {
        // The id is bound as a string here, while markRecordAsSent binds the UUID itself.
        List<DocumentHeader> headers = getConnection().query("SELECT * FROM Inventory WHERE InventoryId=? ", InventoryHeaderMapper.INSTANCE)
                .withParameters(id.toString())
                .go();
        
        if (headers.isEmpty())
        {
            // An id that was listed but has since been deleted ends here, with no message
            // parameters.
            throw new WsClientException("RecordNotFound", null, "");
        }
        
        DocumentHeader header = headers.get(0);
        
        Document inventory = new Document();
        inventory.setHeader(header);
        // Lines are looked up by the id stored in the header, not by the id that was asked for.
        inventory.setLines(getLinesOfInventory(header.getDocumentId()));
        
        return inventory.serialize();
    } 

    @Override
    public void markRecordAsSent(UUID id) throws ConnectionException
    {
        //we delete the record because it must not be sent again
        getConnection().execute("DELETE FROM Inventory WHERE InventoryId=? ").withParameters(id).go();
    }
    
    private DocumentLines getLinesOfInventory(UUID id) throws ConnectionException
    {
        // Each line also carries a blank Name and SizeName. Lines come back in ascending
        // LineNumber order.
        List<DocumentLine> inventoryStockList = getConnection().query("SELECT *, '' AS Name, '' AS SizeName FROM InventoryStock WHERE InventoryId = ? ORDER BY LineNumber ASC", 
                InventoryStockMapper.INSTANCE)
            .withParameters(id.toString())
            .go();
        
        // An inventory with no stock lines gets null lines, not an empty DocumentLines.
        return (!inventoryStockList.isEmpty()) ? new DocumentLines(inventoryStockList): null;
    }
}
