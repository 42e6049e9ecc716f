/*
 * A configuration-change XML type with no members of its own.
 */
package icg.tpv.entities.hiobot;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioBotConfigurationChangedData extends XMLSerializable {


}
