/*
 * Declares no members; as a Simple XML root with strict false, it skips any unknown element it is
 * given.
 */
package icg.tpv.entities.discountReason;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DiscountReasonFilter extends XMLSerializable {


}
