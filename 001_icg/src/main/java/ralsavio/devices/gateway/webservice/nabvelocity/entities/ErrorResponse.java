/*
 * Error body returned by the gateway, read from XML with the Simple framework; strict=false makes
 * it ignore extra elements. All elements are optional, and when ErrorId is absent the int field
 * stays 0.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ErrorResponse extends XMLSerializable {
	
	@Element(name="ErrorId", required=false)
	public int errorId;
	
	@ElementList(name="Messages", required=false)
	public List<String> messages;
	
	@Element(name="HelpURL", required=false)
	public String helpURL;
	
	@Element(name="Operation", required=false)
	public String operation;
	
	@Element(name="Reason", required=false)
	public String reason;
	
	@ElementList(name="ValidationErrors", required=false)
	public List<ValidationError> validationErrors;
}
