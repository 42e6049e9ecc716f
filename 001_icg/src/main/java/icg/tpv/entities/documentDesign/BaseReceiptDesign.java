/*
 * Adds nothing to BaseEntity except a non-strict Simple XML root mapping.
 */
package icg.tpv.entities.documentDesign;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BaseReceiptDesign extends BaseEntity {
}
