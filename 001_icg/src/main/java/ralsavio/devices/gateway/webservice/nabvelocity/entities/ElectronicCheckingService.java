/*
 * Description of an electronic checking service read from XML by the Simple framework. Every
 * element is optional, and strict=false lets unknown elements pass without error.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ElectronicCheckingService  extends XMLSerializable{
	@Element(name="Operations", required=false)
	public Operations operations;
	
	@Element(name="ServiceId", required=false)
	public String serviceId;
	
	@Element(name="ServiceName", required=false)
	public String serviceName;
	
	@Element(name="Tenders", required=false)
	public Tenders tenders;
}
