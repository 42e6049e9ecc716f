/*
 * Fieldless XMLSerializable subtype with a non-strict XML root.
 */
package icg.tpv.entities.file.csv;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CSVHeaderColumn extends XMLSerializable {


}
