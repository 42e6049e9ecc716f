/*
 * Describes a SOAP authentication header as three string properties for ksoap2 serialization. The
 * index constants tie the methods together: getPropertyInfo gives each index its element name,
 * string type and shared namespace, getProperty reads the matching field and setProperty writes
 * it.
 */
package ralsavio.devices.gateway.webservice.baccredomatic.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CLSAutenticationHeader implements KvmSerializable 
{
	public String password;
	public String sourceIp;
	public String userName;
	
	private final static int PASSWORD=0;
	private final static int SOURCE_IP=1;
	private final static int USER=2;	
	private final static String thisNamespace="http://schemas.datacontract.org/2004/07/CSP.Authorizer.WCF";
	
	@Override
	public int getPropertyCount() {
		// Must match the three index constants, 0 to 2, which are the only indices the switches
		// handle.
		return 3;
	}
	
	@Override
	public Object getProperty(int indexProp) {
		
		String propValue=null;
		
		// An index outside 0 to 2 matches no case and yields null.
		switch (indexProp) {
			case PASSWORD:
				propValue=password;
				// A null password is sent as an empty string rather than null, and a null user
				// name is treated the same way below.
				if (propValue==null)
					propValue="";
				break;
				
			case SOURCE_IP:
				propValue=sourceIp;
				break;
				
			case USER:
				propValue=userName;
				if (propValue==null)
					propValue="";
				break;
				
		}
		
		return propValue;
	}

	@Override
	public void getPropertyInfo(int indexProp, Hashtable prop, PropertyInfo info) {
		
		info.setNamespace(thisNamespace);
		
		switch (indexProp) {
			case PASSWORD:
				info.setName("Password");
				info.type=PropertyInfo.STRING_CLASS;
				break;
				
			case SOURCE_IP:
				info.setName("SourceIp");
				info.type=PropertyInfo.STRING_CLASS;
				break;
				
			case USER:
				info.setName("UserName");
				info.type=PropertyInfo.STRING_CLASS;
				break;
				
		}		
	}	

	@Override
	public void setProperty(int indexProp, Object propValue) {

		switch (indexProp) {
			case PASSWORD:
				// The cast throws ClassCastException if a value that is not a String arrives for
				// any handled index.
				password=(String)propValue;
				break;
				
			case SOURCE_IP:
				sourceIp=(String)propValue;
				break;
				
			case USER:
				userName=(String)propValue;
				break;				
		}
	}
}
