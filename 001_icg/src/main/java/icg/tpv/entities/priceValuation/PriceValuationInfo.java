/*
 * Declares no fields, so serialize() writes it as an empty element.
 */
package icg.tpv.entities.priceValuation;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PriceValuationInfo extends XMLSerializable {


}
