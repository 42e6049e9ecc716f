package icg.tpv.entities.configuration;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioPosTypes extends XMLSerializable {

	@Element(required = false)
	private Boolean value;

	public Boolean getValue() {
		return value;
	}

	public static HioPosTypes fromLicenseBusinessType(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
