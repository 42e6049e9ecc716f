/*
 * Reads a list of capture responses from XML; inline = true means each Response element sits
 * directly under the root, with no wrapper element.
 */
package ralsavio.devices.gateway.webservice.nabvelocity.entities;

import icg.android.devices.gateway.webservice.serializers.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)	
public class ArrayOfCaptureResponse extends XMLSerializable{

	@ElementList(name = "ArrayOfResponse", inline = true, entry = "Response")
	public List<BankcardTransactionResponsePro> captureResponses;
}
