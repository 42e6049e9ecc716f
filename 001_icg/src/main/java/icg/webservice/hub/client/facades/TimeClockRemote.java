/*
 * Talks to the hub's time clock service for one terminal: logging a seller in or out and listing
 * the logged sellers of a shop. Each method calls TimeClockResourceClient with the stored url, the
 * terminal id, the shop id and a timeout of 15, then reads the reply stream and closes it in a
 * finally block. login parses the body as a plain integer, while logout and getLoggedSellers parse
 * XML with a Persister. Any read or parse failure becomes a WsClientException with the code
 * DeserializeServerResponse.
 */
package icg.webservice.hub.client.facades;

import icg.common.utilities.StringUtils;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.timeClock.LoggedSellersList;
import icg.tpv.entities.timeClock.LogoutResponse;
import icg.webservice.hub.client.resources.TimeClockResourceClient;

import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class TimeClockRemote
{
	public TimeClockRemote(URI url, String tpvId)
	{
        this.url = url;
        this.tpvId = tpvId;
	}

    public int login(int shopId, int sellerId) throws WsClientException, WsServerException, WsConnectionException
    {
        ServiceResponseStream responseStream = TimeClockResourceClient.login(url, tpvId, shopId, sellerId, 15);
        
        try
		{
        	InputStream serviceStream = responseStream.getServiceStream();
        	
			// The body must be plain integer text: "42" gives 42, while an empty or non-numeric
			// body throws NumberFormatException, which is rewrapped below.
			return Integer.parseInt(StringUtils.getString(serviceStream));
		}
		catch(Exception ex)
		{
			// Only the cause's message is carried over; its type and stack trace are not passed
			// on.
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			responseStream.close();
		}
    }
    
    public LogoutResponse logout(int shopId, int sellerId) throws WsServerException, WsClientException, WsConnectionException
    {
        ServiceResponseStream responseStream = TimeClockResourceClient.logout(url, tpvId, shopId, sellerId, 15);
        
        try
		{
			InputStream serviceStream = responseStream.getServiceStream();

			Serializer serializer = new Persister();
			// The whole reply maps onto LogoutResponse, which is returned unchanged.
			LogoutResponse logoutResponse = serializer.read(LogoutResponse.class, serviceStream);

			return logoutResponse;
		}
		catch(Exception ex)
		{
			throw new WsClientException("DeserializeServerResponse", null, ex.getMessage());
		}
		finally
		{
			responseStream.close();
		}
    }
    
    public List<Integer> getLoggedSellers(int shopId) throws WsServerException, WsClientException, WsConnectionException
    {
		ServiceResponseStream responseStream = TimeClockResourceClient.getLoggedSellers(url, tpvId, shopId, 15);

		try
		{
			InputStream serviceStream = responseStream.getServiceStream();

			Serializer serializer = new Persister();
			LoggedSellersList sellersList = serializer.read(LoggedSellersList.class, serviceStream);

			// Only the list inside the parsed wrapper is handed to the caller.
			return sellersList.getList();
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
	
	private URI url;
	private String tpvId;
}
