/*
 * Builds and sends the client-side requests for the salesOnHold remote operations, with one static
 * method per operation. Every method follows the same pattern: a two-entry path list whose first
 * entry is always "salesOnHold" and whose second names the operation, then a list of string
 * key/value post parameters, then a single call to ResourceClient.loadResource with the caller's
 * timeout in seconds. Methods that return ServiceResponseStream hand the open response to the
 * caller to read. Void methods discard the body and close the stream themselves. No state is kept
 * between calls, so the methods can be called in any order.
 */
package icg.webservice.hub.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields: every method is static and performs one independent request.
 */
public class SalesOnHoldResourceClient 
{	
	//-----------------------------------------------------------------------------------------
	// SalesOnHold WS CALLS
	//-----------------------------------------------------------------------------------------
	
	public static void isServiceActive(URI url, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		// Probe call with no post parameters. Success is signalled only by loadResource returning
		// without throwing WsServerException or WsConnectionException, and the response, if any,
		// is closed unread.
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("isServiceActive");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		
		//Get the normal response from the server
		ServiceResponseStream response = ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
		if (response != null)
			response.close();
	}

    /**
     * The lock description is passed through as an XML string untouched; this method does not
     * parse or check it. The terminal id is sent under the key "terminalId" and the shop id as
     * decimal text, e.g. shopId 12 becomes "12".
     */
    public static ServiceResponseStream loadSales(URI url, String tpvId, int shopId, String xmlLockInfo, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("loadSales");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		paramsPost.add(new KeyValuePair<String>("xmlLockInfo", xmlLockInfo));
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
	}
    
    /**
     * Returns the open response stream, which the caller must read and close, unlike the void
     * methods here that close it themselves.
     */
    public static ServiceResponseStream getSaleHeaders(URI url, String tpvId, int shopId, int secondsTimeOut) throws WsServerException, WsConnectionException
    {
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("getSaleHeaders");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));		
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
    }
    
    /**
     * Sends the same terminal and shop keys as the other calls plus posId as decimal text, so the
     * request is scoped to one point of sale within the shop.
     */
    public static ServiceResponseStream getSaleGuidsOfPos(URI url, String tpvId, int shopId, int posId, int secondsTimeOut) throws WsServerException, WsConnectionException
    {
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("getSaleGuidsOfPos");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));		
		paramsPost.add(new KeyValuePair<String>("posId", Integer.toString(posId)));
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
    }

    /**
     * The xmlData payload is sent as is. Because nothing is returned, a normal return means only
     * that the request completed without an exception, and the response is closed so it is not
     * left open.
     */
    public static void setSalesOnHold(URI url, String tpvId, int shopId, int posId, String xmlData, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("setSalesOnHold");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));		
		paramsPost.add(new KeyValuePair<String>("posId", Integer.toString(posId)));
		paramsPost.add(new KeyValuePair<String>("xmlData", xmlData));
		
		ServiceResponseStream response = ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
		if (response != null)
			response.close();
	}

    /**
     * unlockTable is sent as Boolean.toString text, i.e. "true" or "false". The two System.out
     * lines print the wall-clock Date before the request and after the response is closed, so
     * their difference covers the whole round trip. An exception from loadResource skips the STOP
     * line.
     */
    public static void deleteSales(URI url, String tpvId, int shopId, String xmlData, boolean unlockTable, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("deleteSales");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		paramsPost.add(new KeyValuePair<String>("xmlData", xmlData));
		paramsPost.add(new KeyValuePair<String>("unlockTable", Boolean.toString(unlockTable)));
		
		Date start = new Date();
		System.out.println("NETWORK START: " + start);
		
		ServiceResponseStream response = ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
		if (response != null)
			response.close();

		Date end = new Date();
		System.out.println("NETWORK STOP: " + end);
	}

    /**
     * Requests state for a whole room, sending roomId as decimal text alongside the terminal and
     * shop, and returns the stream unread.
     */
    public static ServiceResponseStream getRoomState(URI url, String tpvId, int shopId, int roomId, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("getRoomState");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		paramsPost.add(new KeyValuePair<String>("roomId", Integer.toString(roomId)));
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
	}

    /**
     * Sends both roomId and tableId, so the request addresses one table within one room; the
     * stream is left open for the caller.
     */
    public static ServiceResponseStream getTableState(URI url, String tpvId, int shopId, int roomId, int tableId, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("getTableState");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		paramsPost.add(new KeyValuePair<String>("roomId", Integer.toString(roomId)));
		paramsPost.add(new KeyValuePair<String>("tableId", Integer.toString(tableId)));
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
	}

    /**
     * Only terminal and shop are sent, and the result is returned unread as a stream.
     */
    public static ServiceResponseStream getSalesCountBySeller(URI url, String tpvId, int shopId, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("getSalesCountBySeller");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
	}

    /**
     * Sends the same four keys as getTableState but closes the response instead of returning it,
     * since no result is read.
     */
    public static void unlockTable(URI url, String tpvId, int shopId, int roomId, int tableId, int secondsTimeOut) throws WsServerException, WsConnectionException
	{		
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("unlockTable");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		paramsPost.add(new KeyValuePair<String>("roomId", Integer.toString(roomId)));		
		paramsPost.add(new KeyValuePair<String>("tableId", Integer.toString(tableId)));
		
		ServiceResponseStream response = ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
		if (response != null)
			response.close();
	}

    /**
     * The alias string is sent unchanged under the key "alias"; no trimming or validation happens
     * here.
     */
    public static ServiceResponseStream getSaleInfoByAlias(URI url, String tpvId, int shopId, String alias, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("getSaleInfoByAlias");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		paramsPost.add(new KeyValuePair<String>("alias", alias));
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
	}

    /**
     * Uses the same keys as getSaleGuidsOfPos, but the response is closed unread because only the
     * request itself matters to this method.
     */
    public static void deletePosLocks(URI url, String tpvId, int shopId, int posId, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("salesOnHold");
		path.add("deletePosLocks");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		paramsPost.add(new KeyValuePair<String>("posId", Integer.toString(posId)));
		
		ServiceResponseStream response = ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
		if (response != null)
			response.close();
	}
}
