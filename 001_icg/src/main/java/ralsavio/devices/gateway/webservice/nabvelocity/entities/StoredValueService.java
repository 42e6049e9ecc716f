/*
 * Describes one stored value service read from XML: its id, name, operations, tender support, and
 * whether secure MSR is allowed. Fields are private with no accessors shown, and an absent element
 * leaves the field's default, such as false.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class StoredValueService extends XMLSerializable {
	@Element(name = "Operations", required = false)
	private Operations operations;
	
	@Element(name = "SecureMSRAllowed", required = false)
	private boolean secureMSRAllowed;
	
	@Element(name = "ServiceId", required = false)
	private String serviceId;
	
	@Element(name = "ServiceName", required = false)
	private String serviceName;
	
	@Element(name = "Tenders", required = false)
	private Tenders tenders;
}
