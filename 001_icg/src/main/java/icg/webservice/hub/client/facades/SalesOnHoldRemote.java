/*
 * Client for the hub's sales-on-hold web service: each method sends one request and turns the XML
 * reply into entity objects with a Simple XML Persister. The first group passes an explicit shop
 * id to SalesOnHoldResourceClient; the second group goes through call, which always adds the
 * terminal id and targets salesOnHold/<action>, after which read, text or close consume the reply.
 * Every reply stream this class reads is closed in a finally block. Read or parse failures surface
 * as WsClientException with the code DeserializeServerResponse. The only state is the url and
 * terminal id fixed by the constructor.
 */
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

import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.salesOnHold.QrData;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SalesOnHoldRemote
{
	/**
	 * Both values are kept for the life of the object and reused by every request.
	 */
	public SalesOnHoldRemote(URI url, String tpvId)
	{
        this.url = url;
        this.tpvId = tpvId;
	}

	public LoadSalesResponse loadSales(int shopId, LockInfo lockInfo) throws ESerializationError, WsServerException, WsClientException, WsConnectionException
    {
        // The lock info is serialized to XML before the request is sent, so a serialization
        // failure surfaces as ESerializationError and no request is made.
        ServiceResponseStream responseStream = SalesOnHoldResourceClient.loadSales(url, tpvId, shopId,lockInfo.serialize(), 15);

        try
		{
        	InputStream serviceStream = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            LoadSalesResponse loadSalesResponse = serializer.read(LoadSalesResponse.class, serviceStream);

            return loadSalesResponse;
		}
		catch(Exception ex)
		{
			// Only the message of the cause is passed on, under the code
			// DeserializeServerResponse; the finally block still closes the stream.
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			responseStream.close();
		}
    }
	
	public List<DocumentHeader> getSaleHeaders(int shopId) throws WsServerException, WsClientException, WsConnectionException
    {
        ServiceResponseStream responseStream = SalesOnHoldResourceClient.getSaleHeaders(url, tpvId, shopId, 15);

		try
		{
			InputStream serviceStream = responseStream.getServiceStream();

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
			responseStream.close();
		}
    }
	
	public List<DocumentGuid> getSaleGuidsOfPos(int shopId, int posId) throws WsServerException, WsClientException, WsConnectionException
    {
		ServiceResponseStream responseStream = SalesOnHoldResourceClient.getSaleGuidsOfPos(url, tpvId, shopId, posId, 15);

		try
		{
			InputStream serviceStream = responseStream.getServiceStream();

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
			responseStream.close();
		}
    }
	
    public void setSalesOnHold(int shopId, int posId, List<Document> saleList) throws WsServerException, ESerializationError, WsConnectionException
    {
    	// The sales are wrapped in a DocumentList and sent as one XML payload; nothing is read
    	// back, so no stream is handled here.
    	SalesOnHoldResourceClient.setSalesOnHold(url, tpvId, shopId, posId, new DocumentList(saleList).serialize(), 15);
    }

    public void deleteSales(int shopId, List<DocumentHeader> salesToDelete, boolean unlockTables) throws WsServerException, ESerializationError, WsConnectionException
    {
        // The headers to delete are wrapped in a DocumentHeaderList and sent as XML, with
        // unlockTables passed through unchanged.
        SalesOnHoldResourceClient.deleteSales(url, tpvId, shopId, new DocumentHeaderList(0, 0, 0, salesToDelete).serialize(), unlockTables, 15);
    }
    
    public List<RoomElementState> getRoomState(int shopId, int roomId) throws WsServerException, WsClientException, WsConnectionException
    {
		ServiceResponseStream responseStream = SalesOnHoldResourceClient.getRoomState(url, tpvId, shopId, roomId, 15);

        try
		{
            InputStream serviceStream = responseStream.getServiceStream();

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
			responseStream.close();
		}
    }
    
    public TableState getTableState(int shopId, int roomId, int tableId) throws WsServerException, WsClientException, WsConnectionException
    {
		ServiceResponseStream responseStream = SalesOnHoldResourceClient.getTableState(url, tpvId, shopId, roomId, tableId, 15);

		try
		{
			InputStream serviceStream = responseStream.getServiceStream();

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
			responseStream.close();
		}
    }
    
    public SaleOnHoldInfo getSaleInfoByAlias(int shopId, String alias) throws WsServerException, WsConnectionException, WsClientException
    {
		ServiceResponseStream responseStream = SalesOnHoldResourceClient.getSaleInfoByAlias(url, tpvId, shopId, alias, 15);

		try
		{
			InputStream serviceStream = responseStream.getServiceStream();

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
			responseStream.close();
		}
    }
    
    public List<DocumentCount> getSalesCountBySeller(int shopId) throws WsClientException, WsServerException, WsConnectionException
    {
		ServiceResponseStream responseStream = SalesOnHoldResourceClient.getSalesCountBySeller(url, tpvId, shopId, 15);

		try
		{
			InputStream serviceStream = responseStream.getServiceStream();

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
			responseStream.close();
		}
    }
    
    public void unlockTable(int shopId, int roomId, int tableId) throws WsServerException, WsConnectionException
    {
    	SalesOnHoldResourceClient.unlockTable(url, tpvId, shopId, roomId, tableId, 15);
    }
    
	public void deletePosLocks(int shopId, int posId) throws WsServerException, WsConnectionException
	{
		SalesOnHoldResourceClient.deletePosLocks(url, tpvId, shopId, posId, 15);
	}
	
	public void isServiceActive() throws WsServerException, WsConnectionException
	{
		// Liveness check with a fixed timeout of 5 instead of the 15 used elsewhere; only the base
		// url is sent, not the terminal id.
		SalesOnHoldResourceClient.isServiceActive(this.url, 5);
	}

	//-----------------------------------------------------------------------------------------
	// The calls that name no shop: the hub finds the shop from the terminal (terminalId).
	//-----------------------------------------------------------------------------------------

	public void isServiceActive(int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		// Same check, with a timeout in seconds chosen by the caller.
		SalesOnHoldResourceClient.isServiceActive(this.url, secondsTimeOut);
	}

	public LoadSalesResponse loadSales(LockInfo lockInfo) throws ESerializationError, WsServerException, WsClientException, WsConnectionException
	{
		// The serialized lock info goes as the xmlLockInfo field, and the reply is parsed by read.
		return read(LoadSalesResponse.class, call("loadSales", "xmlLockInfo", lockInfo.serialize()));
	}

	public List<DocumentHeader> getSaleHeaders() throws WsServerException, WsClientException, WsConnectionException
	{
		DocumentHeaderList list = read(DocumentHeaderList.class, call("getSaleHeaders"));
		// read yields null when the hub returns no stream, so the wrapper is only unwrapped when
		// one was parsed; callers then get null, not an empty list.
		return list == null ? null : list.list;
	}

	public List<DocumentGuid> getSaleGuidsOfPos(int posId) throws WsServerException, WsClientException, WsConnectionException
	{
		DocumentGuidList list = read(DocumentGuidList.class, call("getSaleGuidsOfPos", "posId", Integer.toString(posId)));
		return list == null ? null : list.list;
	}

	public SaleOnHoldInfo getSaleInfoByAlias(String alias) throws WsServerException, WsClientException, WsConnectionException
	{
		// Unlike the shop-scoped overload, a parsed reply without a sale id is returned as is;
		// null comes back only when there is no reply stream.
		return read(SaleOnHoldInfo.class, call("getSaleInfoByAlias", "alias", alias));
	}

	public SaleOnHoldInfo getSaleInfoByTable(int roomId, int tableId) throws WsServerException, WsClientException, WsConnectionException
	{
		// Ids are sent as decimal text because call takes only strings; room 3 and table 12 give
		// the fields roomId=3 and tableId=12.
		return read(SaleOnHoldInfo.class, call("getSaleInfoByTable", "roomId", Integer.toString(roomId), "tableId", Integer.toString(tableId)));
	}

	public SaleOnHoldInfo getSaleInfoByGuid(String docId) throws WsServerException, WsClientException, WsConnectionException
	{
		return read(SaleOnHoldInfo.class, call("getSaleInfoByGuid", "docId", docId));
	}

	public void setSalesOnHold(int posId, List<Document> saleList) throws WsServerException, ESerializationError, WsConnectionException
	{
		// The reply, if any, is only closed and never read.
		close(call("setSalesOnHold", "posId", Integer.toString(posId), "xmlData", new DocumentList(saleList).serialize()));
	}

	public void deleteSales(List<DocumentHeader> salesToDelete, boolean unlockTables) throws WsServerException, ESerializationError, WsConnectionException
	{
		// The flag goes as the text true or false, under the field name unlockTable.
		close(call("deleteSales", "xmlData", new DocumentHeaderList(0, 0, 0, salesToDelete).serialize(), "unlockTable", Boolean.toString(unlockTables)));
	}

	public void deletePosLocks(int posId) throws WsServerException, WsConnectionException
	{
		close(call("deletePosLocks", "posId", Integer.toString(posId)));
	}

	public List<RoomElementState> getRoomState(int roomId) throws WsServerException, WsClientException, WsConnectionException
	{
		RoomElementStateList list = read(RoomElementStateList.class, call("getRoomState", "roomId", Integer.toString(roomId)));
		return list == null ? null : list.list;
	}

	public List<RoomElementState> getAllRoomsState() throws WsServerException, WsClientException, WsConnectionException
	{
		RoomElementStateList list = read(RoomElementStateList.class, call("getAllRoomsState"));
		// Same handling as getRoomState, but no room id is sent, only the terminal id.
		return list == null ? null : list.list;
	}

	public void unlockTable(int roomId, int tableId) throws WsServerException, WsConnectionException
	{
		close(call("unlockTable", "roomId", Integer.toString(roomId), "tableId", Integer.toString(tableId)));
	}

	public TableStateList getAllTableStates() throws WsServerException, WsClientException, WsConnectionException
	{
		// The parsed wrapper itself is returned here, not its inner list.
		return read(TableStateList.class, call("getAllTableStates"));
	}

	public TableState getTableState(int roomId, int tableId) throws WsServerException, WsClientException, WsConnectionException
	{
		return read(TableState.class, call("getTableState", "roomId", Integer.toString(roomId), "tableId", Integer.toString(tableId)));
	}

	public List<DocumentCount> getSalesCountBySeller() throws WsServerException, WsClientException, WsConnectionException
	{
		DocumentCountList list = read(DocumentCountList.class, call("getSalesCountBySeller"));
		return list == null ? null : list.list;
	}

	public QrData assignQRIdToTableAndGetPricelist(QrData qrData) throws ESerializationError, WsServerException, WsClientException, WsConnectionException
	{
		return read(QrData.class, call("assignQRIdToTableAndGetPricelist", "xmlData", qrData.serialize()));
	}

	public String getNextAlias() throws WsServerException, WsClientException, WsConnectionException
	{
		// The reply body is returned as UTF-8 text rather than parsed as XML.
		return text(call("getNextAlias"));
	}

	public void cancelSubtotal(String docId) throws WsServerException, WsConnectionException
	{
		close(call("cancelSubtotal", "docId", docId));
	}

	public String getQrIdFromTable(int roomId, int tableId) throws WsServerException, WsClientException, WsConnectionException
	{
		return text(call("getQrIdFromTable", "roomId", Integer.toString(roomId), "tableId", Integer.toString(tableId)));
	}

	public void setHubSaleSubtotalized(String documentId) throws WsServerException, WsConnectionException
	{
		// The hub action is named setSaleSubtotalized, not after this method.
		close(call("setSaleSubtotalized", "documentId", documentId));
	}

	public DocumentHeaderList getRoomOccupation2(int roomId, UUID reservationGuidToExclude) throws WsServerException, WsClientException, WsConnectionException
	{
		// A null guid is sent as an empty value, since calling toString on null would throw.
		return read(DocumentHeaderList.class, call("getRoomOccupation2", "roomId", Integer.toString(roomId),
				"reservationGuidToExclude", reservationGuidToExclude == null ? "" : reservationGuidToExclude.toString()));
	}

	public void setHioPayLockRoomElement(int roomId, int elementId, boolean isHioPayLocked) throws WsServerException, WsConnectionException
	{
		close(call("setHioPayLockRoomElement", "roomId", Integer.toString(roomId), "elementId", Integer.toString(elementId), "isHioPayLocked", Boolean.toString(isHioPayLocked)));
	}

	public void setWaiterRequestedRoomElement(int roomId, int elementId, boolean isWaiterRequested) throws WsServerException, WsConnectionException
	{
		close(call("setWaiterRequestedRoomElement", "roomId", Integer.toString(roomId), "elementId", Integer.toString(elementId), "isWaiterRequested", Boolean.toString(isWaiterRequested)));
	}

	/** POST of terminalId and the name/value pairs to salesOnHold/action. */
	private ServiceResponseStream call(String action, String... fields) throws WsServerException, WsConnectionException
	{
		// Builds the fields with terminalId first, then the caller's name/value pairs taken two at
		// a time: call("x", "roomId", "3", "tableId", "12") yields terminalId, roomId=3,
		// tableId=12. An odd number of fields makes fields[i + 1] throw
		// ArrayIndexOutOfBoundsException, so names and values must come in pairs.
		List<KeyValuePair<String>> params = new ArrayList<KeyValuePair<String>>();
		params.add(new KeyValuePair<String>("terminalId", tpvId));
		for (int i = 0; i < fields.length; i += 2)
			params.add(new KeyValuePair<String>(fields[i], fields[i + 1]));
		// The path segments are salesOnHold and the action name, with the same timeout of 15 as
		// the shop-scoped calls.
		return ResourceClient.loadResource(url, Arrays.asList("salesOnHold", action), params, 15);
	}

	/** The reply read as the class given; null when the hub sent none. */
	private static <T> T read(Class<T> type, ServiceResponseStream responseStream) throws WsClientException
	{
		// A missing stream is passed on as null, which the list-returning callers check before
		// unwrapping.
		if (responseStream == null)
			return null;
		try
		{
			// A new Persister is made for each reply, and the stream is closed in finally whether
			// parsing succeeds or fails.
			return new Persister().read(type, responseStream.getServiceStream());
		}
		catch (Exception ex)
		{
			// Any failure, a malformed document included, is reported as
			// DeserializeServerResponse, keeping only the cause's message.
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			responseStream.close();
		}
	}

	private static String text(ServiceResponseStream responseStream) throws WsClientException
	{
		if (responseStream == null)
			return null;
		try
		{
			// Reads the whole body into memory and decodes it as UTF-8; an empty body gives an
			// empty string, not null.
			return new String(responseStream.getServiceStream().readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (Exception ex)
		{
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			responseStream.close();
		}
	}

	/**
	 * Used for calls whose reply is not needed, so the stream is released without being read; a
	 * null stream is ignored.
	 */
	private static void close(ServiceResponseStream responseStream)
	{
		if (responseStream != null)
			responseStream.close();
	}

	/**
	 * Base URI of the hub, passed to every resource call.
	 */
	private URI url;
	/**
	 * Terminal id sent with every request; call adds it under the field name terminalId.
	 */
	private String tpvId;
}
