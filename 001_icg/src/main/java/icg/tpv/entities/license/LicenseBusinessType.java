package icg.tpv.entities.license;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LicenseBusinessType extends XMLSerializable {


	public static Object fromInt(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static String getFamilyExample(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
