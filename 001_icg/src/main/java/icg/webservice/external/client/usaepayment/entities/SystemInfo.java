/*
 * Holds four strings describing the remote service, mapped to a four-property ksoap2 object: API
 * version, environment, data center and time. Indexes 0 to 3 bind each field to one case in
 * getProperty, getPropertyInfo and setProperty, and getPropertyCount returns 4 to match.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SystemInfo implements KvmSerializable {
	
	private String ApiVersion;
	private String Environment;
	private String DataCenter;
	/**
	 * Time is kept as a string and is never parsed into a date.
	 */
	private String Time;
	
	private final int API_VERSION = 0;
	private final int ENVIRONMENT = 1;
	private final int DATA_CENTER = 2;
	private final int TIME = 3;
	
	public void setApiVersion(String apiVersion) {
		this.ApiVersion = apiVersion;
	}
	public String getApiVersion() {
		return ApiVersion == null ? "" : ApiVersion;
	}
	public void setEnvironment(String environment) {
		this.Environment = environment;
	}
	public String getEnvironment() {
		return Environment == null ? "" : Environment;
	}
	public void setDataCenter(String dataCenter) {
		this.DataCenter = dataCenter;
	}
	public String getDataCenter() {
		return DataCenter == null ? "" : DataCenter;
	}
	public void setTime(String time) {
		this.Time = time;
	}
	public String getTime() {
		return Time == null ? "" : Time;
	}
	/**
	 * Every field passes through its getter, so an unset value comes out as "". Any index outside
	 * 0 to 3 gives null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case API_VERSION:
			return getApiVersion();
		case ENVIRONMENT:
			return getEnvironment();
		case DATA_CENTER:
			return getDataCenter();
		case TIME:
			return getTime();
		default:
			break;
		}
		return null;
	}
	@Override
	public int getPropertyCount() {
		return 4;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case API_VERSION:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ApiVersion";
			break;
		case ENVIRONMENT:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Environment";
			break;
		// The element name is "Datacenter" with a lowercase c, so matching the wire name depends
		// on this string, not on the DataCenter field name.
		case DATA_CENTER:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Datacenter";
			break;
		case TIME:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Time";
			break;
		default:
			break;
		}
	}
	/**
	 * Each case casts to String, so null is accepted and later read back as "". Unknown indexes
	 * change nothing.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case API_VERSION:
			setApiVersion((String)value);
			break;
		case ENVIRONMENT:
			setEnvironment((String)value);
			break;
		case DATA_CENTER:
			setDataCenter((String)value);
			break;
		case TIME:
			setTime((String)value);
			break;
		default:
			break;
		}
	}
	
}
