/*
 * Fieldless XMLSerializable subtype with a non-strict root.
 */
package icg.tpv.entities.fileExport;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FileExportFilter extends XMLSerializable {


}
