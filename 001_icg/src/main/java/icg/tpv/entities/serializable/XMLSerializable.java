package icg.tpv.entities.serializable;

import java.io.StringWriter;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Base of the entities that travel as XML (simple-xml). serialize() writes this object with its
 * annotations; readers parse the text back with a Persister.
 */
public abstract class XMLSerializable {

	public String serialize() throws ESerializationError {
		try {
			Serializer serializer = new Persister();
			StringWriter writer = new StringWriter();
			serializer.write(this, writer);
			return writer.toString();
		} catch (Exception e) {
			throw new ESerializationError(e.getMessage());
		}
	}
}
