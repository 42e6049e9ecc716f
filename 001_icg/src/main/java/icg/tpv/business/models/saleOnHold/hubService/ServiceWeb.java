/*
 * Base class for web service clients, built from connection parameters that subclasses set. It
 * gives them helpers to build the root URI, list path segments and read the POS identifier. It
 * maps any exception into a CommandResult: connection failures, SQL communication errors, timeouts
 * and database migration become CONNECTION_LOST, and anything else becomes KO carrying the
 * exception message.
 */
package icg.tpv.business.models.saleOnHold.hubService;

import icg.cloud.messages.EDetailedMsg;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.business.models.timeout.TimeoutController;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServiceWeb 
{
    protected TimeoutController timeoutController;
    protected ICloudAccessParams params;
    
    /**
     * Gives an empty string, not null, when params or its local configuration id is missing.
     */
    protected String getPosGuid()
    {
    	String posGuid="";
    	
    	if(params!=null && params.getLocalConfigurationId()!=null)
    		posGuid=params.getLocalConfigurationId().toString();
    	
    	return posGuid;
    }
    
    /**
     * Gives null when params is null or when building the URI throws, because the exception is
     * swallowed, so callers must check for null.
     */
    protected URI getUri()
    {
    	URI uri=null;
    	
    	try
    	{
    		if (params!=null)
    			uri = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
    	}
    	catch(Exception ex)
    	{
    	}
    	
    	return uri;
    }
    
    /**
     * Copies the arguments into a new ArrayList, so the list can grow, unlike the fixed-size view
     * that Arrays.asList returns.
     */
    protected List<String> buildSegments(String ... segments)
    {
    	List<String> segmentsList=null;
    	
    	segmentsList=new ArrayList<String>(Arrays.asList(segments));
    	
    	return segmentsList;
    }
    
    public CommandResult getCommandResultFromException(Exception ex)
    {
    	CommandResult result=new CommandResult();

		if(ex instanceof WsConnectionException)
		{
			result.executionResult=ExecutionResult.CONNECTION_LOST;
		}
		else if(ex instanceof EDetailedMsg)
		{
			ServiceErrorType msgType=ServiceErrorType.undefined;
			EDetailedMsg edmsg=(EDetailedMsg)ex;
			
			// The text test runs first, so a MySQL communication failure is classed as
			// sqlCommunication whatever its message id is.
			if(edmsg.getDetailedMessage().contains("com.mysql.jdbc.exceptions.jdbc4.CommunicationsException"))
				msgType=ServiceErrorType.sqlCommunication;
			else if(edmsg.getMessageId().equals("ConnectionTimeout"))
				msgType=ServiceErrorType.timeOut;
			else if(edmsg.getMessageId().equals("MigratingDatabase"))
				msgType=ServiceErrorType.migrating;

			// Every error type except undefined leads to CONNECTION_LOST, so callers see it as an
			// outage to retry rather than as a failed command.
			switch (msgType)
			{
				case sqlCommunication:
				case timeOut:
				case migrating:
					result.executionResult=ExecutionResult.CONNECTION_LOST;
					break;
				case undefined:
					result.executionResult=ExecutionResult.KO;
					result.errorMessage=ex.getMessage();
					break;
			}
		}
		else
		{
			result.executionResult=ExecutionResult.KO;
			result.errorMessage=ex.getMessage();
		}
		
		return result;    
    }
    
	/**
	 * True only when params exist, SSL is on and the address is a valid IPv4 literal. A host name,
	 * plain HTTP or any exception gives false.
	 */
	protected boolean isLocalServer()
	{
		boolean isLocalServer=false;
		
		try
		{
			if(params==null)
				return false;
			
			if(!params.useSSL())
				return false;
			
			isLocalServer=WebserviceUtils.isIPv4ValidAddress(params.getIPAddress());
		} 
		catch (Exception e) 
		{
			isLocalServer=false;
		}
		
		return isLocalServer;
	}
}
