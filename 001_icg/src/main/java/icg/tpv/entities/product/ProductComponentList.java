/*
 * Empty XML entity; with strict=false any incoming child element is ignored.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductComponentList extends XMLSerializable {


}
