/*
 * A named measuring family in one language, identified by measuringFamilyId and read from XML;
 * name stays empty when absent.
 */
package icg.tpv.entities.measuringFormat;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MeasuringFamily extends XMLSerializable {

	@Element(required = false)
	public int languageId;
	@Element(required = false)
	public int measuringFamilyId;
	@Element(required = false)
	public String name = "";
}
