/*
 * XML wrapper for a list of label designs. list has no initializer, so it stays null when the
 * element is absent.
 */
package icg.tpv.entities.label;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LabelDesignList extends XMLSerializable {

	@ElementList(required = false)
	public List<LabelDesign> list;
}
