/*
 * Declares no fields and adds nothing to what XMLSerializable provides.
 */
package icg.tpv.entities.currency;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CurrencyFilter extends XMLSerializable {


}
