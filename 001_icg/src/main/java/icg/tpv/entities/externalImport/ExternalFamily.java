/*
 * Adds no fields to XMLSerializable; the non-strict root skips unknown XML elements.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ExternalFamily extends XMLSerializable {


}
