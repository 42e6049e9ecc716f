package icg.tpv.entities.barcode;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BarcodeType extends XMLSerializable {

	public static final int EAN_13 = 1; //TODO value
}
