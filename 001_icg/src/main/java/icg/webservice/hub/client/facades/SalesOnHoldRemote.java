package icg.webservice.hub.client.facades;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentCountList;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.LoadSalesResponse;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.hub.client.resources.SalesOnHoldResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Client facade for the sales-on-hold hub service. Every call except isServiceActive sends the
 * stored tpvId and passes 15 as the last argument to the resource client.
 */
public class SalesOnHoldRemote
{
	public SalesOnHoldRemote(URI url, String tpvId)
	{
        this.url = url;
        this.tpvId = tpvId;
	}

	public LoadSalesResponse loadSales(int shopId, LockInfo lockInfo) throws ESerializationError, WsServerException, WsClientException, WsConnectionException
    {
        // lockInfo is serialized before the request is made. A serialization failure throws
        // ESerializationError and nothing is sent, and a null lockInfo throws
        // NullPointerException.
        ServiceResponseStream obj = SalesOnHoldResourceClient.loadSales(url, tpvId, shopId,lockInfo.serialize(), 15);

        // Only reading and parsing sit inside the try. Server and connection errors from the
        // request above propagate unchanged. Any failure while reading, including
        // getServiceStream, becomes WsClientException with code DeserializeServerResponse, which
        // carries only the message and not the cause.
        try
		{
        	InputStream serviceStream = obj.getServiceStream();

            Serializer serializer = new Persister();
            LoadSalesResponse loadSalesResponse = serializer.read(LoadSalesResponse.class, serviceStream);

            return loadSalesResponse;
		}
		catch(Exception ex)
		{
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			// This closes the response on both success and failure. The returned object is fully
			// read before it runs.
			obj.close();
		}
    }
	
	public List<DocumentHeader> getSaleHeaders(int shopId) throws WsServerException, WsClientException, WsConnectionException
    {
        ServiceResponseStream obj = SalesOnHoldResourceClient.getSaleHeaders(url, tpvId, shopId, 15);

		try
		{
			InputStream serviceStream = obj.getServiceStream();

			Serializer serializer = new Persister();
			DocumentHeaderList headerList = serializer.read(DocumentHeaderList.class, serviceStream);

			return headerList.getList();
		}
		catch (Exception ex)
		{
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			obj.close();
		}
    }
	
	public List<DocumentGuid> getSaleGuidsOfPos(int shopId, int posId) throws WsServerException, WsClientException, WsConnectionException
    {
		ServiceResponseStream obj = SalesOnHoldResourceClient.getSaleGuidsOfPos(url, tpvId, shopId, posId, 15);

		try
		{
			InputStream serviceStream = obj.getServiceStream();

			Serializer serializer = new Persister();
			DocumentGuidList saleGuidList = serializer.read(DocumentGuidList.class, serviceStream);

			return saleGuidList.getList();
		}
		catch (Exception ex)
		{
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			obj.close();
		}
    }
	
    public void setSalesOnHold(int shopId, int posId, List<Document> saleList) throws WsServerException, ESerializationError, WsConnectionException
    {
    	// This call reads no response, so there is no stream to close. A failure serializing the
    	// list throws ESerializationError before anything is sent.
    	SalesOnHoldResourceClient.setSalesOnHold(url, tpvId, shopId, posId, new DocumentList(saleList).serialize(), 15);
    }

    public void deleteSales(int shopId, List<DocumentHeader> salesToDelete, boolean unlockTables) throws WsServerException, ESerializationError, WsConnectionException
    {
        // The headers are wrapped in a DocumentHeaderList, built with three zeros, only to
        // serialize them. unlockTables is forwarded unchanged.
        SalesOnHoldResourceClient.deleteSales(url, tpvId, shopId, new DocumentHeaderList(0, 0, 0, salesToDelete).serialize(), unlockTables, 15);
    }
    
    public List<RoomElementState> getRoomState(int shopId, int roomId) throws WsServerException, WsClientException, WsConnectionException
    {
		ServiceResponseStream obj = SalesOnHoldResourceClient.getRoomState(url, tpvId, shopId, roomId, 15);

        try
		{
            InputStream serviceStream = obj.getServiceStream();

            Serializer serializer = new Persister();
            RoomElementStateList stateList = serializer.read(RoomElementStateList.class, serviceStream);

            return stateList.getList();
		}
		catch (Exception ex)
		{
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			obj.close();
		}
    }
    
    public TableState getTableState(int shopId, int roomId, int tableId) throws WsServerException, WsClientException, WsConnectionException
    {
		ServiceResponseStream obj = SalesOnHoldResourceClient.getTableState(url, tpvId, shopId, roomId, tableId, 15);

		try
		{
			InputStream serviceStream = obj.getServiceStream();

			Serializer serializer = new Persister();
			TableState tableState = serializer.read(TableState.class, serviceStream);

			return tableState;
		}
		catch (Exception ex)
		{
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			obj.close();
		}
    }
    
    public SaleOnHoldInfo getSaleInfoByAlias(int shopId, String alias) throws WsServerException, WsConnectionException, WsClientException
    {
		ServiceResponseStream obj = SalesOnHoldResourceClient.getSaleInfoByAlias(url, tpvId, shopId, alias, 15);

		try
		{
			InputStream serviceStream = obj.getServiceStream();

			Serializer serializer = new Persister();
			SaleOnHoldInfo saleOnHoldInfo = serializer.read(SaleOnHoldInfo.class, serviceStream);

			// No sale found for the alias when the response carries no sale id
			return saleOnHoldInfo.getSaleId() != null ? saleOnHoldInfo : null;
		}
		catch (Exception ex)
		{
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			obj.close();
		}
    }
    
    public List<DocumentCount> getSalesCountBySeller(int shopId) throws WsClientException, WsServerException, WsConnectionException
    {
		ServiceResponseStream obj = SalesOnHoldResourceClient.getSalesCountBySeller(url, tpvId, shopId, 15);

		try
		{
			InputStream serviceStream = obj.getServiceStream();

			Serializer serializer = new Persister();
			DocumentCountList documentCountList = serializer.read(DocumentCountList.class, serviceStream);

			return documentCountList.getList();
		}
		catch (Exception ex)
		{
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			obj.close();
		}
    }
    
    public void unlockTable(int shopId, int roomId, int tableId) throws WsServerException, WsConnectionException
    {
    	// Like the other calls that read nothing back, errors come only from the resource client.
    	SalesOnHoldResourceClient.unlockTable(url, tpvId, shopId, roomId, tableId, 15);
    }
    
	public void deletePosLocks(int shopId, int posId) throws WsServerException, WsConnectionException
	{
		SalesOnHoldResourceClient.deletePosLocks(url, tpvId, shopId, posId, 15);
	}
	
	public void isServiceActive() throws WsServerException, WsConnectionException
	{
		// Only the URL is sent here, with no tpvId and no shop, and the last argument is 5 instead
		// of 15. Success is signalled by returning without an exception.
		SalesOnHoldResourceClient.isServiceActive(this.url, 5);
	}

	private URI url;
	private String tpvId;
}
