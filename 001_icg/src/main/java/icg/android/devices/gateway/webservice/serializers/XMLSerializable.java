package icg.android.devices.gateway.webservice.serializers;

import java.io.StringWriter;

import org.simpleframework.xml.core.Persister;

/** Base of the gateway's XML messages: written with simple-xml from their annotations. */
public abstract class XMLSerializable {
    public String serialize() throws Exception {
        StringWriter writer = new StringWriter();
        new Persister().write(this, writer);
        return writer.toString();
    }
}
