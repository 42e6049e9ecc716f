/*
 * Loads, pages, saves and deletes size tables through inherited helpers. Filters and tables are
 * serialized to XML, and ids and paging numbers are sent as they are.
 */
package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;
import icg.tpv.entities.product.SizeTableList;
import java.net.URI;

/**
 * Facade of the central server's "sizes" resource: POST calls to sizes/<action>, terminalId first,
 * entities sent and read as XML. Every call uses a 30 second timeout.
 */
public class SizesRemote extends CentralRemote {

    public SizesRemote(URI url, String tpvId) {
        super(url, tpvId, "sizes");
    }

    public SizeTable loadSizeTable(int sizeTableId) throws WsClientException, WsServerException, WsConnectionException {
        return read(SizeTable.class, "loadSizeTable", "sizeTableId", sizeTableId);
    }

    public SizeTableList loadSizeTables(int pageNumber, int pageSize, SizeTableFilter filter) throws WsClientException, WsServerException, WsConnectionException {
        return read(SizeTableList.class, "loadSizeTables", "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilter", xml(filter));
    }

    public SizeTable saveSizeTable(SizeTable sizeTable) throws WsClientException, WsServerException, WsConnectionException {
        // The saved table is read back from the reply, so callers should use the returned object
        // rather than the one they passed in.
        return read(SizeTable.class, "saveSizeTable", "xmlSizeTable", xml(sizeTable));
    }

    public void deleteSizeTable(int sizeTableId) throws WsServerException, WsConnectionException {
        // Only the id is sent and nothing is serialized, so WsClientException is not declared.
        send("deleteSizeTable", "sizeTableId", sizeTableId);
    }

}
