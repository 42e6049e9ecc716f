/*
 * Holds one database Connection for the ICloudConnection interface; it is null until setConnection
 * stores one, and getConnection returns whatever was last stored.
 */
package icg.webservice.hub.server.entities;

import icg.common.datasource.connection.Connection;
import icg.common.webservice.ICloudConnection;

public class RequestParameters implements ICloudConnection
{
	Connection connection = null;
	
	@Override
	public Connection getConnection() 
	{		
		return connection;
	}

	@Override
	public void setConnection(Connection con) {
		this.connection = con;		
	}
}
