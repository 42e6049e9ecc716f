package icg.tpv.entities.rfid;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

/**
 * Declares no fields; reading skips any element it cannot match.
 */
@Root(strict = false)
public class RFIDHeader extends XMLSerializable {


}
