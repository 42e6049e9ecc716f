/*
 * An XML-serializable type with no members; strict = false makes parsing ignore any elements it
 * receives.
 */
package icg.tpv.entities.order.noticer;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderNoticerMessageStatusMap extends XMLSerializable {


}
