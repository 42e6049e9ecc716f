package icg.tpv.entities.sitting;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SittingConfiguration extends XMLSerializable {

	@Element(required = false)
	public int coverMode;
}
