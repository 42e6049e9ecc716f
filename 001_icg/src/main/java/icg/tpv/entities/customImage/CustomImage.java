/*
 * Declares no fields of its own beyond what XMLSerializable provides.
 */
package icg.tpv.entities.customImage;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomImage extends XMLSerializable {


}
