package icg.tpv.entities.kiosk;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KioskServiceType extends XMLSerializable {


	public static boolean isLocalServiceActive(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static boolean isTableServiceActive(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static boolean isTakeawayServiceActive(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
