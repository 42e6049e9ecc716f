package icg.tpv.entities.salesOnHold;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SaleOrderNumber extends XMLSerializable {


}
