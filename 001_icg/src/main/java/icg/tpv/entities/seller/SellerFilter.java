/*
 * An XML-serializable type that declares no filter fields of its own.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerFilter extends XMLSerializable {


}
