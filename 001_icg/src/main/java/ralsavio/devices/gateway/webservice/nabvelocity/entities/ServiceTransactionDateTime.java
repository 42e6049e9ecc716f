/*
 * Holds a service-side transaction date, time and time zone as raw strings read from XML. Each
 * part is optional, and unknown elements are ignored.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceTransactionDateTime extends XMLSerializable {
	@Element(name = "Date", required = false)
	public String date;
	
	@Element(name = "Time", required = false)
	public String time;
	
	@Element(name = "TimeZone", required = false)
	public String timeZone;
	
}
