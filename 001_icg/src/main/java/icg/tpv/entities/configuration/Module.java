/*
 * A module id and name read from XML.
 */
package icg.tpv.entities.configuration;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Module extends XMLSerializable {

	@Element(required = false)
	private int moduleId;
	@Element(required = false)
	private String name = "";

	/**
	 * The no-argument constructor lets the XML reader create instances.
	 */
	public Module() {
	}

	/**
	 * Leaves name empty; only XML reading sets it, as there is no setter.
	 */
	public Module(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getModuleId() {
		return moduleId;
	}

	public String getName() {
		return name;
	}
}
