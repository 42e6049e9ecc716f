/*
 * Adds no members of its own to XMLSerializable.
 */
package icg.tpv.entities.cashOutReason;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashOutReasonFilter extends XMLSerializable {


}
