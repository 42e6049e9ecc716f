/*
 * Holds one entry of a workflow's service list as mapped from XML. Absent optional elements leave
 * the strings null and Ordinal at 0, and strict=false skips unknown elements.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class WorkflowService extends XMLSerializable {

    @Element(name="ServiceId", required=false)
    public String serviceId;

    @Element(name="Ordinal", required=false)
    public int ordinal;

    @Element(name="ServiceName", required=false)
    public String serviceName;

    @Element(name="ServiceType", required=false)
    public String serviceType;
}
