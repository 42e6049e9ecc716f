/*
 * An empty type read and written as XML; the non-strict root skips unknown elements.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopCustomerVisibility extends XMLSerializable {


}
