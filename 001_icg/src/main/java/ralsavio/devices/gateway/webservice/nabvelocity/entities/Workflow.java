/*
 * Holds one workflow read from XML by the Simple framework. strict=false lets unknown elements be
 * skipped, and because every element is optional, an absent one leaves its field null, the
 * WorkflowServices list included.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Workflow extends XMLSerializable {

    @ElementList(name="WorkflowServices", required=false)
    public List<WorkflowService> workflowServices;

    @Element(name="WorkflowId", required=false)
    public String workflowId;

    @Element(name="Name", required=false)
    public String name;

    @Element(name="ServiceId", required=false)
    public String serviceId;
}
