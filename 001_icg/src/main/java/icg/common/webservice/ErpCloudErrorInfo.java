/*
 * Maps an XML ErrorInfo element, ignoring unknown children, to an optional message and error code.
 */
package icg.common.webservice;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ErrorInfo", strict = false)
public class ErpCloudErrorInfo extends XMLSerializable {

    @Element(required = false)
    public String message;

    @Element(required = false)
    public int errorCode;
}
