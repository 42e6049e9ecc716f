package icg.android.devices.gateway.webservice.serializers;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Base of the gateway entities that travel as XML (simple-xml): serialize() writes this object by
 * its annotations, deserialize() reads a reply back into the given class.
 */
public abstract class XMLSerializable {

	public String serialize() throws Exception {
		Serializer serializer = new Persister();
		StringWriter writer = new StringWriter();
		serializer.write(this, writer);
		return writer.toString();
	}

	public static <T> T deserialize(String xml, Class<T> type) throws Exception {
		return new Persister().read(type, xml);
	}
}
