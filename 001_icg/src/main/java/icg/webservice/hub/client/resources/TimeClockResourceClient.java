/*
 * Sends the timeClock remote requests named login, logout and getLoggedSellers. Each static method
 * builds a two-entry path starting with "timeClock" and adds "terminalId" and the shop id as
 * decimal text, plus "sellerId" where a seller is involved. It then returns the open
 * ServiceResponseStream from ResourceClient.loadResource, which the caller must read and close.
 */
package icg.webservice.hub.client.resources;

import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.KeyValuePair;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class TimeClockResourceClient 
{		
	/**
	 * login and logout send identical parameters and differ only in the second path entry, so that
	 * string alone decides which operation is requested.
	 */
	public static ServiceResponseStream login(URI url, String tpvId, int shopId, int sellerId, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("timeClock");
		path.add("login");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		paramsPost.add(new KeyValuePair<String>("sellerId", Integer.toString(sellerId)));
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
	}
	
	public static ServiceResponseStream logout(URI url, String tpvId, int shopId, int sellerId, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("timeClock");
		path.add("logout");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		paramsPost.add(new KeyValuePair<String>("sellerId", Integer.toString(sellerId)));
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
	}
	
	/**
	 * No seller id is sent, so the request covers the whole shop for this terminal.
	 */
	public static ServiceResponseStream getLoggedSellers(URI url, String tpvId, int shopId, int secondsTimeOut) throws WsServerException, WsConnectionException
	{
		List<String> path = new ArrayList<String>();
		path.add("timeClock");
		path.add("getLoggedSellers");
		
		List<KeyValuePair<String>> paramsPost = new ArrayList<KeyValuePair<String>>();		
		paramsPost.add(new KeyValuePair<String>("terminalId", tpvId));
		paramsPost.add(new KeyValuePair<String>("shopId", Integer.toString(shopId)));
		
		return ResourceClient.loadResource(url, path, paramsPost, secondsTimeOut);
	}
}
