package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.UUID;

import org.simpleframework.xml.Root;

/** A line moved to another table, named by its sale line id. */
@Root(strict = false)
public class KitchenScreenChangeTableLine extends XMLSerializable {

	public UUID lineOriginId;

	/** The line as the kitchen screen protocol writes it: unquoted key, quoted id. */
	public String toJson() {
		return "{LineIdOrigin:\"" + lineOriginId + "\"}";
	}
}
