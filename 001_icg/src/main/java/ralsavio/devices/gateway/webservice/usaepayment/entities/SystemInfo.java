/*
 * Holds server information as four strings (API version, environment, data center and time) and
 * exposes them to ksoap2 as KvmSerializable slots 0 to 3. The serializer writes it through
 * getPropertyCount, getPropertyInfo and getProperty, and reads into it through setProperty with
 * the same slot numbers. Every getter returns an empty string in place of null, so serialized
 * values are never null.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SystemInfo implements KvmSerializable
{
	private String ApiVersion;
	private String Environment;
	private String DataCenter;
	private String Time;
	
	/**
	 * Slot numbers, contiguous from 0 and matching the count of 4 and each switch below.
	 */
	private final int API_VERSION = 0;
	private final int ENVIRONMENT = 1;
	private final int DATA_CENTER = 2;
	private final int TIME = 3;
	
	
	public void setApiVersion(String apiVersion)
	{
		this.ApiVersion = apiVersion;
	}
	
	public String getApiVersion()
	{
		return this.ApiVersion == null ? "" : this.ApiVersion;
	}
	
	public void setEnvironment(String environment)
	{
		this.Environment = environment;
	}
	
	public String getEnvironment()
	{
		return this.Environment == null ? "" : this.Environment;
	}
	
	public void setDataCenter(String dataCenter)
	{
		this.DataCenter = dataCenter;
	}
	
	public String getDataCenter()
	{
		return this.DataCenter == null ? "" : this.DataCenter;
	}
	
	public void setTime(String time)
	{
		this.Time = time;
	}
	
	public String getTime()
	{
		return this.Time == null ? "" : this.Time;
	}
	
	@Override
	public Object getProperty(int index) {
		
		// Any index outside 0 to 3 returns null.
		Object res = null;
		
		switch(index) 
	    {
	          case API_VERSION:
	        	res = getApiVersion();
	            break;
	         case ENVIRONMENT:
	            res = getEnvironment();
	            break;
	         case DATA_CENTER:
	            res = getDataCenter();
	            break;
	         case TIME:
	            res = getTime();
	            break;
	    }
		
		return res;
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{
	   // Writes name and type into the caller's info object and never reads the properties table;
	   // unknown indices leave info unchanged.
	   switch (index) {
	    	 case API_VERSION:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "ApiVersion";
	            break;
	         case ENVIRONMENT:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "Environment";
	            break;
	         case DATA_CENTER:
	            info.type = PropertyInfo.STRING_CLASS;
	            // The element name is Datacenter with a lowercase c, unlike the DataCenter field,
	            // and the wire uses this string.
	            info.name = "Datacenter";
	            break;
	         case TIME:
	            info.type = PropertyInfo.STRING_CLASS;
	            info.name = "Time";
	            break;
	   }
	}

	@Override
	public void setProperty(int index, Object value) 
	{
	   // Each slot takes a String; another type throws ClassCastException, a null is stored and
	   // read back as an empty string, and unknown indices are ignored.
	   switch(index) 
       {
	         case API_VERSION:
	            this.setApiVersion((String) value);
	            break;
	        case ENVIRONMENT:
	            this.setEnvironment((String) value);
	            break;
	        case DATA_CENTER:
	             this.setDataCenter((String) value);
	             break;
	         case TIME:
	             	this.setTime((String) value);
	             	break;
       }
	}
}
