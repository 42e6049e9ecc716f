package icg.tpv.entities.font;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TextAlignment extends XMLSerializable {

	public static final int LEFT = 1; //TODO value
	public static final int RIGHT = 2; //TODO value
}
