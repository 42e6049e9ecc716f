/*
 * Supplies fixed gallery parameters that hold no state: the setters and reload do nothing, the
 * server address is an empty string, the port is zero and the root URI is built from an empty
 * string. A URI syntax failure is turned into a WsServerException keyed "IncorrectURI" with one
 * empty parameter.
 */
package icg.guice;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.services.gallery.IGalleryParametersManager;

import java.net.URI;
import java.net.URISyntaxException;

public class MockupGalleryParameters implements IGalleryParametersManager 
{

	@Override
	public void reloadParameters() throws ConnectionException 
	{
	}

	@Override
	public String getServerIp() 
	{
		return "";
	}

	@Override
	public void setServerIp(String serverIp) throws ConnectionException 
	{
	}

	@Override
	public int getServerPort() 
	{
		return 0;
	}

	@Override
	public void setServerPort(int serverPort) throws ConnectionException
	{
	}

	@Override
	public URI getRootURI() throws WsServerException 
	{
		try 
		{
			URI uri = new URI("");
			return uri;
		} 
		catch (URISyntaxException e) 
		{
			String[] params = new String[1];
			params[0] = "";
			throw new WsServerException("IncorrectURI", params, "");	
		}
	}
}
