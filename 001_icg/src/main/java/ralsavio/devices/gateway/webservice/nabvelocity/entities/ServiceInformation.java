/*
 * Holds the service lists read from XML: bankcard, electronic checking and stored value services,
 * plus workflows, each as an optional element list. strict = false makes the reader skip elements
 * not mapped here instead of failing.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceInformation extends XMLSerializable
{
	@ElementList(name = "BankcardServices", required = false)
	public List<BankcardService > bankcardServices;
	
	@ElementList(name = "ElectronicCheckingServices", required = false)
	public List<ElectronicCheckingService > electronicCheckingServices;
	
	@ElementList(name = "StoredValueServices", required = false)
	public List<StoredValueService > storedValueServices;

	@ElementList(name = "Workflows", required = false)
	public List<Workflow> workflows;
}
