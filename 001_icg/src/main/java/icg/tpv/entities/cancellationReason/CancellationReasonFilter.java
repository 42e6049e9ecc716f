/*
 * Filter for cancellation reasons that carries no criteria, so it maps to a bare element.
 */
package icg.tpv.entities.cancellationReason;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CancellationReasonFilter extends XMLSerializable {


}
