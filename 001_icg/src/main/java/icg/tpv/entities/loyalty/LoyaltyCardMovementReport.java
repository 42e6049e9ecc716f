/*
 * Declares no fields, so its XML form holds only what XMLSerializable contributes.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LoyaltyCardMovementReport extends XMLSerializable {


}
