/*
 * A product level read from XML: its id, its type, the type of its child levels and its name. The
 * last two are read only through getters.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductLevel extends XMLSerializable {

	@Element(required = false)
	public int levelId;
	@Element(required = false)
	public int type;
	@Element(required = false)
	private int childLevelType;
	@Element(required = false)
	private String name = "";

	public int getChildLevelType() {
		return childLevelType;
	}

	public String getName() {
		return name;
	}
}
